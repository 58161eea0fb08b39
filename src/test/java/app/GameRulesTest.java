package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Form;

import org.junit.Test;

public class GameRulesTest {
    @Test
    public void aWrongPickAtLevelOneStaysAtLevelOne() throws Exception {
        GameHost.home();
        GameHost.newGame();
        GameHost.awaitPicking();
        int[][] grid = GameHost.flowers();
        // Picks the first empty cell among cells 1 and 2 of the 2 by 2 board, where cell 1 is row
        // 0 column 1 and cell 2 is row 1 column 0. It falls back to cell 3 when both are flowers.
        GameHost.pick(grid[0][1] == 0 ? 1 : grid[1][0] == 0 ? 2 : 3);
        GameHost.press(-7);
        assertEquals(1, GameStatus.level);
    }

    @Test
    public void everyLevelHasItsNumberOfFlowersAnywhereOnTheBoard() throws Exception {
        GameHost.home();
        GameBoardCanvas board = GameHost.newGame();
        boolean firstCellEmpty = false;
        for (int level = 1; level <= 10; level++) {
            int next = level;
            // Starts each level directly on the event thread, then sums the grid, since a flower
            // is 1 and an empty cell is 0.
            GameHost.onEventThread(() -> board.startLevel(next));
            int[][] grid = GameHost.flowers();
            int flowers = 0;
            for (int[] row : grid) {
                for (int cell : row) {
                    flowers += cell;
                }
            }
            assertEquals("level " + level, GameConstants.mineCounts[level - 1], flowers);
            // Across ten levels, at least one must leave cell 0,0 empty, showing that placement is
            // not pinned to the first cell.
            firstCellEmpty |= grid[0][0] == 0;
        }
        assertTrue("the first cell is not always a flower", firstCellEmpty);
    }

    @Test
    public void leavingAGameAtLevelOneSavesNothing() throws Exception {
        MainCanvas menu = GameHost.home();
        GameHost.newGame();
        GameHost.awaitPicking();
        GameHost.press(-7, -7);
        GameHost.await(MainCanvas.class);
        menu.scoreStore.loadSettings();
        assertFalse(ScoreStore.hasSavedGame);
    }

    @Test
    public void anEmptyNameIsSavedAsNoNameInPlaceOfTheLowestScore() throws Exception {
        int[] before = enterName("Ok", 1);
        // Expects the four highest earlier scores plus the new 1, which assumes the fifth entry
        // was the lowest. Both arrays are sorted, because the new entry's position may vary.
        int[] expected = {before[0], before[1], before[2], before[3], 1};
        int[] after = ScoreStore.topScores.clone();
        Arrays.sort(expected);
        Arrays.sort(after);
        assertArrayEquals(expected, after);
        for (int i = 0; i < 5; i++) {
            if (ScoreStore.topScores[i] == 1) {
                assertEquals("No Name", ScoreStore.topNames[i]);
            }
        }
    }

    @Test
    public void cancelSavesNoScore() throws Exception {
        int[] before = enterName("Cancel", 99999);
        // Cancel, even with a high score, must leave the list unchanged.
        assertArrayEquals(before, ScoreStore.topScores);
    }

    /** Shows the name form for that score, leaves the field empty, and gives back the scores before. */
    private static int[] enterName(String command, int score) throws Exception {
        MainCanvas menu = GameHost.home();
        menu.scoreStore.loadScores();
        int[] before = ScoreStore.topScores.clone();
        GameStatus.score = score;
        GameHost.onEventThread(() -> menu.scoreStore.showNameEntry());
        GameHost.await(Form.class);
        GameHost.command(command);
        GameHost.await(MainCanvas.class);
        menu.scoreStore.loadScores();
        return before;
    }
}
