package app;

import java.util.TimerTask;

/**
 * Timer task that advances and refreshes the game board.
 */
final class BoardRefreshTask extends TimerTask {
    private GameBoardCanvas owner;

    public BoardRefreshTask(GameBoardCanvas canvas) {
        owner = canvas;
    }

    /**
     * Advances the state before refreshing, so each drawn frame shows the latest tick.
     */
    public final void run() {
        owner.tick();
        owner.refresh();
    }
}
