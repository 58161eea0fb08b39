/*
 * Exercises the menu, the score screen and the scrolling text screens with emulator key codes,
 * checking selection, order, line breaking and scroll offsets. ScrollText keeps its offsets in
 * static fields, so they are read directly after each key.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuJobsTest {
    @Test
    public void upAndDownMoveAndWrapAndFireRunsTheEntry() throws Exception {
        MainCanvas menu = GameHost.home();
        GameHost.select(0);
        GameHost.press(-1);
        // With no bottom banner focus in play, up from the first entry wraps to the last, and down
        // from the last wraps back to the first.
        assertEquals("Up from Play wraps to Exit", 4, menu.menuBarView.selected);
        GameHost.press(-2);
        assertEquals("Down from Exit wraps to Play", 0, menu.menuBarView.selected);
        GameHost.press(56, 56, 50);
        assertEquals(1, menu.menuBarView.selected);
        GameHost.press(53);
        // Key 53 runs the selected Score entry, as fire does, and key -6 from the menu reaches the
        // same screen.
        GameHost.await(MainCanvas2.class);
        GameHost.home();
        GameHost.press(-6);
        GameHost.await(MainCanvas2.class);
    }

    @Test
    public void scoreListsTheFiveBestHighestFirstAndBackReturns() throws Exception {
        GameHost.home();
        GameHost.choose(1);
        GameHost.await(MainCanvas2.class);
        assertEquals(5, ScoreStore.topScores.length);
        for (int i = 1; i < 5; i++) {
            assertTrue(ScoreStore.topScores[i - 1] >= ScoreStore.topScores[i]);
        }
        GameHost.press(-7);
        GameHost.await(MainCanvas.class);
    }

    @Test
    public void aboutShowsTheLicenceThatFitsTheScreen() throws Exception {
        // The licence fits on one screen, so scrolling down leaves the offset at 0. Help moves to
        // offset 25 after one down press.
        assertScrollsAndGoesBack(2, "Licence Version 2.0", 0);
    }

    @Test
    public void helpShowsTheRulesAndScrolls() throws Exception {
        assertScrollsAndGoesBack(3, "Rules:", 25);
    }

    @Test
    public void aLineBreakMarkKeepsTheWordsAfterItAndAnEmptyTextScrolls() throws Exception {
        GameHost.home();
        ScrollText text = new ScrollText("Rules: > Play well", 240, 280);
        // A '>' ends a line and is itself dropped, including when it comes last. An empty text
        // must not scroll on key -2.
        assertArrayEquals(new String[] {"Rules:", "Play well"}, (String[]) GameHost.field(text, "lines"));
        text = new ScrollText("Rules: >", 240, 280);
        assertArrayEquals(new String[] {"Rules:"}, (String[]) GameHost.field(text, "lines"));
        text = new ScrollText("", 240, 280);
        text.handleKey(-2);
        assertEquals(0, ScrollText.scrollbarY);
    }

    private static void assertScrollsAndGoesBack(int entry, String text, int scrolled) throws Exception {
        GameHost.home();
        GameHost.choose(entry);
        HelpCanvas help = GameHost.await(HelpCanvas.class);
        String[] lines = (String[]) GameHost.field(GameHost.field(help, "helpView"), "lines");
        assertTrue(String.join("\n", lines).contains(text));
        GameHost.press(-2);
        assertEquals(scrolled, ScrollText.scrollOffset);
        // Two up presses after a single down must stop at offset 0 and go no lower.
        GameHost.press(-1, -1);
        assertEquals(0, ScrollText.scrollOffset);
        GameHost.press(-7);
        GameHost.await(MainCanvas.class);
    }
}
