/*
 * Keeps the current level, score and elapsed hours, minutes and seconds in static fields and draws
 * them as one status line; the fields are shared by all callers, so the constructor keeps nothing.
 */
package app;

import javax.microedition.lcdui.Graphics;

import unnamed.AdManager;

/**
 * Level and elapsed time of the game, and their status line.
 */
public final class GameStatus {
    public static int level = 1;
    public static int score = 0;
    public static int hours = 0;
    public static int minutes = 0;
    public static int seconds = 0;

    public GameStatus(GameBoardCanvas canvas) {
    }

    public static void drawStatus(Graphics g) {
        // The text starts 5 pixels below the top banner so it clears that banner.
        int baseline = AdManager.topBanner.getHeight() + 5;
        g.setColor(0x000000);
        g.setFont(GameConstants.bodyFont);
        g.drawString("Level: " + String.valueOf(level), 0, baseline, Graphics.TOP | Graphics.LEFT);
        // Each time part is padded to two digits, so 7 seconds becomes "07" while 12 stays "12";
        // the level sits at the left edge and the time at the right.
        String sec = (seconds <= 9) ? "0" + String.valueOf(seconds) : String.valueOf(seconds);
        String min = (minutes <= 9) ? "0" + String.valueOf(minutes) : String.valueOf(minutes);
        String hr = (hours <= 9) ? "0" + String.valueOf(hours) : String.valueOf(hours);
        g.drawString("Time: " + hr + ":" + min + ":" + sec, GameBoardCanvas.screenWidth, baseline, Graphics.TOP | Graphics.RIGHT);
    }

    /**
     * Only level and time are cleared; score keeps its value.
     */
    public static void reset() {
        level = 1;
        hours = 0;
        minutes = 0;
        seconds = 0;
    }

    public static void setLevelTime(int levelValue, int hrs, int mins, int secs) {
        level = levelValue;
        hours = hrs;
        minutes = mins;
        seconds = secs;
    }
}
