/*
 * Entry point that shows the splash screen as soon as it is built, and sets up ad banners when the
 * platform starts the app. Every screen change goes through setScreen.
 */
package app;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import unnamed.AdManager;

/**
 * ********************************
 * App Initialization *
 * *******************************
 */
public class StartMidlet extends MIDlet
{

    private SplashCanvas splashCanvas;
    public Display display;

    public StartMidlet() 
	{
        this.display = Display.getDisplay(this);
        this.splashCanvas = new SplashCanvas(this);
		setScreen(this.splashCanvas);
    }

    public void startApp()
	{
		try
		{
			System.gc();
			new AdManager(this);
			// Starting banner layout for a 240 by 320 screen. Failures here are printed and do not
			// stop the app.
			AdManager.layoutBanners(240, 320, 2, 300);
			AdManager.requestAds();
		}
		catch(Exception e)
		{e.printStackTrace();}
	}

    public void pauseApp() {}

    public void destroyApp(boolean unconditional) 
	{
		try {this.notifyDestroyed();}
		catch(Exception ex) {ex.printStackTrace();}
    }

    public final void setScreen(Displayable s)
	{
		display.setCurrent(s);
    }
}
