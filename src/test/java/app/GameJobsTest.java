/*
 * Plays the game through emulator key codes and checks the board, clock and saved-game behaviour.
 * It compares against GameStatus, ScoreStore and the board's private grids, which GameHost reads
 * by reflection. Each test starts from the menu. Saved games are written straight into the score
 * store where a test needs one.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class GameJobsTest {
    @Test
    public void newGameShowsFlowersThenHidesThemAndEveryFlowerFoundMovesOn() throws Exception {
        GameHost.home();
        GameBoardCanvas board = GameHost.newGame();
        assertEquals(1, GameStatus.level);
        // Level 1 is a 2 by 2 board, and level 2 widens it to 3 columns.
        assertEquals(2, GameHost.flowers().length);
        assertEquals(2, GameHost.flowers()[0].length);
        GameHost.findAllFlowers();
        GameHost.awaitLevel(2);
        assertEquals(3, GameHost.flowers()[0].length);
        int flower = GameHost.firstCell(1);
        // Column c of a 3-column board is found from x = width / 8 × (1 + 2c). For a width of 240,
        // cell 2 gives 30 × 5 = 150, and the + 10 lands inside the cell. Rows split the space
        // between the margins in half.
        int x = GameBoardCanvas.screenWidth / 8 * (1 + 2 * (flower % 3)) + 10;
        int y = GameBoardCanvas.topMargin + (board.getHeight() - GameBoardCanvas.topMargin - GameBoardCanvas.bottomMargin) / 2 * (flower / 3) + 10;
        assertEquals("flowers on show", 0xE91E63, GameHost.colourAt(x, y));
        GameHost.awaitPicking();
        // The flowers are drawn when the level starts, and once picking begins the same pixel must
        // change.
        assertNotEquals("flowers hidden", 0xE91E63, GameHost.colourAt(x, y));
        assertNotNull("level picture", GameHost.field(board, "introImage"));
        GameHost.waitUntil("time runs", () -> GameStatus.seconds > 2);
        GameHost.press(-7);
        // After key -7 the clock is set directly, and a single tick must carry 0:59:59 over to
        // 1:0:0.
        GameStatus.setLevelTime(2, 0, 59, 59);
        board.tick();
        assertEquals("a second after 00:59:59", "1:0:0", GameStatus.hours + ":" + GameStatus.minutes + ":" + GameStatus.seconds);
    }

    @Test
    public void wrongPickIsMarkedAndBackRestartsOneLevelLower() throws Exception {
        GameHost.home();
        GameHost.newGame();
        GameHost.findAllFlowers();
        GameHost.awaitLevel(2);
        GameHost.awaitPicking();
        int wrong = GameHost.firstCell(0);
        GameHost.pick(wrong);
        // A wrong pick is stored as 999 in the player grid, at row wrong / 3 and column wrong % 3
        // of the 3-column board.
        assertEquals(999, ((int[][]) GameHost.field(GameHost.current(), "playerGrid"))[wrong / 3][wrong % 3]);
        GameHost.press(-7);
        assertEquals(1, GameStatus.level);
        // Leaving a failed level restarts one level lower, which is back to the 2-column board.
        assertEquals(2, GameHost.flowers()[0].length);
    }

    @Test
    public void pauseStopsTheClockContinueRunsItAndMainMenuSavesTheGame() throws Exception {
        GameHost.home();
        GameBoardCanvas board = GameHost.newGame();
        GameHost.findAllFlowers();
        GameHost.awaitLevel(2);
        GameHost.awaitPicking();
        GameHost.press(-7);
        assertEquals("pause picture", 0x263238, GameHost.colourAt(120, 160));
        int seconds = GameStatus.seconds;
        Thread.sleep(1500);
        // The seconds stay unchanged across a 1.5-second sleep, which shows the clock stopped
        // while paused.
        assertEquals(seconds, GameStatus.seconds);
        GameHost.press(-6);
        GameHost.waitUntil("time runs again", () -> GameStatus.seconds > seconds);
        // Two presses of -7 return to the menu. The game is saved at level 2, and the paused flag
        // must be cleared on the way out.
        GameHost.press(-7, -7);
        GameHost.await(MainCanvas.class);
        GameHost.menu.scoreStore.loadSettings();
        assertTrue(ScoreStore.hasSavedGame);
        assertEquals(2, ScoreStore.savedLevel);
        assertFalse((Boolean) GameHost.field(board, "paused"));
    }

    /** Saves a game as the board does on leaving it, and plays: Resume / New Game shows. */
    private static MainCanvas playWithSavedGame(int level, int hours, int minutes, int seconds) throws Exception {
        MainCanvas menu = GameHost.home();
        // Writes the saved game straight into the store, so choosing Play shows the Resume / New
        // Game menu.
        menu.scoreStore.saveSettings(true, level, hours, minutes, seconds);
        GameHost.choose(0);
        GameHost.await(MenuCanvas.class);
        return menu;
    }

    @Test
    public void resumeContinuesTheSavedLevelAndTimeAndNewGameStartsLevelOne() throws Exception {
        MainCanvas menu = playWithSavedGame(3, 0, 1, 5);
        GameHost.press(-5);
        GameHost.await(GameBoardCanvas.class);
        assertEquals(3, GameStatus.level);
        assertEquals(1, GameStatus.minutes);
        // The clock keeps running after the resume, so only a lower bound on the seconds holds.
        assertTrue(GameStatus.seconds >= 5);
        menu.scoreStore.loadSettings();
        assertFalse("saved game cleared", ScoreStore.hasSavedGame);

        playWithSavedGame(3, 0, 1, 5);
        // Down then fire picks New Game, which must start from level 1 with the clock reset and
        // clear the saved game.
        GameHost.press(-2, -5);
        GameHost.await(GameBoardCanvas.class);
        assertEquals(1, GameStatus.level);
        assertEquals("the clock starts again", 0, GameStatus.minutes);
        menu.scoreStore.loadSettings();
        assertFalse("saved game cleared", ScoreStore.hasSavedGame);
    }

    @Test
    public void finishingLevelTenAsksTheNameAndOkSavesNameAndScore() throws Exception {
        MainCanvas menu = playWithSavedGame(10, 1, 2, 0);
        GameHost.press(-5);
        GameHost.findAllFlowers();
        Form form = GameHost.await(Form.class);
        // The score formula the test expects: 98765 minus 6543, 654 per minute and 13 per second.
        // A finish at 1:2:3 gives 98765 - (6543 + 1308 + 39) = 90875.
        int score = 98765 - (6543 + GameStatus.minutes * 654 + GameStatus.seconds * 13);
        assertEquals(1, GameStatus.hours);
        assertEquals(score, GameStatus.score);
        ((TextField) form.get(0)).setString("Ruth");
        GameHost.command("Ok");
        GameHost.await(MainCanvas.class);
        menu.scoreStore.loadScores();
        assertEquals("Ruth", ScoreStore.topNames[0]);
        assertEquals(score, ScoreStore.topScores[0]);
    }
}
