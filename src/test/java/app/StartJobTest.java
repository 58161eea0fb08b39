/*
 * Starts the game and checks the splash screen's logo and progress bar frame by pixel colour. It
 * then checks that the menu comes up showing its five entries in order.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartJobTest {
    @Test
    public void splashWithLogoAndProgressBarThenMenu() throws Exception {
        GameHost.start();
        GameHost.await(SplashCanvas.class);
        assertEquals("logo", 0x2E7D32, GameHost.colourAt(120, 160));
        assertEquals("progress bar frame", 3182791, GameHost.colourAt(20, 300));
        MainCanvas menu = GameHost.home();
        assertArrayEquals(new String[] {"Play", "Score", "About", "Help", "Exit"},
            (String[]) GameHost.field(menu.menuBarView, "items"));
        assertTrue(menu.isShown());
    }
}
