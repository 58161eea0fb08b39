/*
 * Runs last in the suite. Choosing Exit ends the MIDlet, and after that requestAds must not reach
 * the ads server, which the unchanged request count shows after half a second.
 */
package app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.AdManager;

public class ExitJobTest {
    @Test
    public void exitClosesTheAdsAndEndsTheMidlet() throws Exception {
        GameHost.home();
        GameHost.select(4);
        GameHost.display().keyPressed(-5);
        GameHost.waitUntil("MIDlet ended", () -> MIDletBridge.getCurrentMIDlet() != GameHost.midlet);
        int requests = GameHost.adsRequests;
        AdManager.requestAds();
        Thread.sleep(500);
        assertEquals(requests, GameHost.adsRequests);
    }
}
