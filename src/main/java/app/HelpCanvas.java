/*
 * Full-screen text screen used for both Help and About: setHelpText builds a ScrollText sized to
 * the canvas minus the bottom banner, paint draws it over a background with the banner and a Back
 * label, and keys scroll it or leave. setHelpText must run before the screen is shown, since paint
 * and keyPressed use the view without a null check.
 */
package app;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.AdManager;

/**
 * Help and about screen showing scrollable text.
 */
public final class HelpCanvas extends Canvas {
    private MainCanvas mainCanvas;
    private ScrollText helpView;
    private int canvasWidth = 0;
    private int canvasHeight = 0;

    public HelpCanvas(MainCanvas canvas) {
        mainCanvas = canvas;
        setFullScreenMode(true);
        canvasWidth = getWidth();
        canvasHeight = getHeight();
    }

    public final void setHelpText(String text) {
        // Text of length 0 or 1 is replaced by a fallback message.
        if (text.length() > 1) {
            helpView = new ScrollText(text, canvasWidth, canvasHeight - AdManager.bottomBanner.getHeight());
        } else {
            helpView = new ScrollText("No Help file found", canvasWidth, canvasHeight - AdManager.bottomBanner.getHeight());
        }
    }

    public final void paint(Graphics g) {
        g.setFont(MainCanvas.font);
        g.setColor(SplashCanvas.backgroundColor);
        g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
        if (ImageAssets.transparentImage != null) {
            g.drawImage(ImageAssets.transparentImage, SplashCanvas.screenWidth / 2, SplashCanvas.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
        }
        g.setColor(0x000000);
        helpView.render(g);
        g.setColor(0x000000);
        g.setFont(MainCanvas.smallFont);
        // The clip is set back to the whole canvas after the text is drawn, so the banner and the
        // Back label are drawn under the full clip whatever clip the text view left.
        g.setClip(0, 0, getWidth(), getHeight());
        AdManager.layoutBanners(getWidth(), getHeight(), 2, getHeight() - MainCanvas.font.getHeight());
        AdManager.drawBottomBanner(g);
        g.drawString("Back", getWidth(), getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
        g.setFont(MainCanvas.font);
    }

    /**
    * Function keyPressed
    *@purpose
    * Scrolls the text, returns to the main menu on the right soft key
    * and opens the bottom ad when it has focus.
    *@parameters
    * keyCode: the code of the pressed key
    *@returns
    * nothing
    */
    public final void keyPressed(int keyCode) {
        // The view sees every key first, so scrolling keys always work and the branches below only
        // add actions.
        helpView.handleKey(keyCode);
        if (keyCode == -7) {
            // startGame rebuilds the main menu and shows it, which serves as the Back action.
            mainCanvas.startGame();
        } else if (keyCode == -6 || keyCode == -5) {
            if (AdManager.isBottomFocusable()) {
                AdManager.openBottomAd();
            }
        }
        repaint();
    }
}
