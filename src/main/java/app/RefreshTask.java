/*
 * Each run calls refresh on the given SplashCanvas, so the Timer schedule sets the splash screen's
 * redraw rate.
 */
package app;

import java.util.TimerTask;

/**
 * ********************************
 * Timer task that refreshes the splash screen *
 * *******************************
 */
final class RefreshTask extends TimerTask
{

    private SplashCanvas screen;

    public RefreshTask(SplashCanvas splashCanvas) 
	{
		this.screen = splashCanvas;
    }

    public final void run()
	{
        screen.refresh();
    }
}
