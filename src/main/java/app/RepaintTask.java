package app;

import java.util.TimerTask;

/**
 * Timer task used to refresh the main canvas UI.
 */
final class RepaintTask extends TimerTask {
    private MainCanvas canvas;

    public RepaintTask(MainCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Runs on the Timer thread; onTick counts the tick and may request new ads before repainting.
     */
    public final void run() {
        canvas.onTick();
        canvas.refreshScreen();
    }
}
