/*
 * Drives the ad banners end to end through the emulated game. Each test serves an ads document
 * from GameHost's local server, calls requestAds and polls until the background thread has set the
 * banner fields. It then checks those fields, painted pixels and opened URLs. AdManager's state is
 * static and shared across tests, so each load first clears the flags it waits on.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.AdManager;

public class AdJobsTest {
    /**
     * The top ad is an image URL and the bottom ad is plain text, so one document exercises both
     * drawing paths. The bottom section has no enabled attribute, which XmlHandler treats as on.
     */
    private static String document(String topSwitch, String topAd, String bottomAd) {
        return "<ads enabled=\"true\">"
            + "<top enabled=\"" + topSwitch + "\"><ad>" + topAd + "</ad><click>" + GameHost.base + "/top</click>"
            + "<useragent>MIDP-2.0</useragent><forceclick>false</forceclick><adsid>1</adsid></top>"
            + "<bottom><ad>" + bottomAd + "</ad><click>" + GameHost.base + "/bottom</click>"
            + "<useragent>MIDP-2.0</useragent><forceclick>false</forceclick><adsid>2</adsid></bottom></ads>";
    }

    /** Serves the document, requests the ads and waits until both banners are set from it. */
    private static void load(String xml) throws Exception {
        GameHost.adsXml = xml;
        // Clearing both flags means the wait below only passes once this load has set them again.
        // Clearing topImage keeps a stale image from satisfying later checks.
        AdManager.topShown = AdManager.bottomShown = false;
        AdManager.topImage = null;
        AdManager.requestAds();
        GameHost.waitUntil("both banners set", () -> AdManager.topShown && AdManager.bottomShown);
    }

    @Test
    public void requestAdsShowsTheTopImageAdAndTheBottomTextAd() throws Exception {
        GameHost.home();
        load(document("true", GameHost.base + "/banner.png", "Read a psalm a day"));
        assertEquals("image capped to the banner's room", AdManager.topBanner.getHeight(), AdManager.topImage.getHeight());
        assertEquals("Read a psalm a day", AdManager.bottomText);
        // Pixels come from a fresh paint of the screen on show: (120, 17) lies in the top strip,
        // and (5, 313) lies near the bottom of the 320-high screen, where the text ad's grey fill
        // is drawn.
        assertEquals("top image ad", 0xFF6F00, GameHost.colourAt(120, 17));
        assertEquals("bottom text ad", 0x333333, GameHost.colourAt(5, 313));
    }

    @Test
    public void keysFocusTheBannersAndFireOpensTheirClickUrls() throws Exception {
        load(document("true", GameHost.base + "/banner.png", "Read a psalm a day"));
        GameHost.home();
        // With a bottom banner shown, down from the last entry moves focus onto the banner instead
        // of wrapping.
        GameHost.select(4);
        GameHost.press(-2);
        assertTrue(AdManager.bottomAdActive);
        assertEquals("focus mark", 0xFF0000, GameHost.colourAt(0, 300));
        assertOpens("/bottom");

        GameHost.home();
        GameHost.newGame();
        GameHost.awaitPicking();
        // On the board, once picking is allowed, key -1 moves the focus up onto the top banner.
        GameHost.press(-1);
        assertTrue(AdManager.topAdActive);
        assertOpens("/top");

        GameHost.home();
        GameHost.choose(1);
        GameHost.await(MainCanvas2.class);
        GameHost.press(-2);
        assertTrue(AdManager.bottomAdActive);
        assertOpens("/bottom");
        // The focus flag is static, so it is cleared to keep later tests starting unfocused.
        AdManager.setBottomFocused(false);
    }

    private static void assertOpens(String path) throws Exception {
        GameHost.messages.clear();
        GameHost.press(-5);
        // The test expects the emulator to report the opened URL through the message listener that
        // GameHost records, so old messages are cleared first.
        GameHost.waitUntil("opens " + path, () -> GameHost.messages.toString().contains(GameHost.base + path));
    }

    @Test
    public void aSwitchedOffSectionOrAnEmptyAdShowsTheDefaultBanner() throws Exception {
        // With the top section switched off, the default image and default click URL must remain,
        // while the bottom text ad still loads.
        load(document("false", GameHost.base + "/banner.png", "Read a psalm a day"));
        assertSame(AdManager.defaultTopImage, AdManager.topImage);
        assertEquals(AdManager.defaultClickUrl, AdManager.topClickUrl);
        assertEquals("Read a psalm a day", AdManager.bottomText);
        // An empty ad in an enabled section also falls back to the default image.
        load(document("true", "", "Read a psalm a day"));
        assertSame(AdManager.defaultTopImage, AdManager.topImage);
    }

    @Test
    public void aMalformedDocumentOrAnUnreachableServerLeavesTheBannersAndTheGameRunning() throws Exception {
        load(document("true", GameHost.base + "/banner.png", "Read a psalm a day"));
        Image top = AdManager.topImage;
        int requests = GameHost.adsRequests;
        // A truncated document makes parsing fail inside run. The wait only checks that the server
        // answered, since a failed parse changes no field.
        GameHost.adsXml = "<ads><top><ad>";
        AdManager.requestAds();
        GameHost.waitUntil("served", () -> GameHost.adsRequests > requests);
        int port = GameHost.server.getAddress().getPort();
        // Stopping the server makes the next request fail to connect. The sleep lets that thread
        // fail before the server restarts on the same port, which base and the JAD URL still name.
        GameHost.server.stop(0);
        AdManager.requestAds();
        Thread.sleep(500);
        GameHost.serve(port);
        assertSame(top, AdManager.topImage);
        assertEquals("Read a psalm a day", AdManager.bottomText);
        MainCanvas menu = GameHost.home();
        GameHost.select(1);
        // The game must still answer keys afterwards: down from entry 1 selects entry 2.
        GameHost.press(-2);
        assertEquals(2, menu.menuBarView.selected);
    }
}
