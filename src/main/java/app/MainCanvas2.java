/*
 * Paints the high score screen: a background, a purple header with icon and title, the stored
 * names and scores in two aligned columns, a soft key bar and the top and bottom ad banners. Each
 * key press moves ad focus, opens the focused ad or returns to the owner through startGame, and
 * then repaints. All ad state is read from and written to AdManager's static members, so this
 * canvas only routes keys and draws.
 */
package app;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.AdManager;

/**
 * Canvas showing the high score table, with the ad banners and soft keys.
 */
public final class MainCanvas2 extends Canvas {
    private MainCanvas owner;
    /**
     * Cached once in the constructor; paint uses them for the clear and the score rows, while the
     * soft key bar and banner layout read getWidth and getHeight on each call.
     */
    private int width;
    private int height;

    public MainCanvas2(MainCanvas owner) {
        this.owner = owner;
        setFullScreenMode(true);
        // Cache the screen size
        this.width = getWidth();
        this.height = getHeight();
    }

    public final void paint(Graphics g) {
        // Clear screen
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, this.width, this.height);

        // Draw background image
        if (SplashCanvas.background != null) {
            g.drawImage(SplashCanvas.background, 0, 0, Graphics.LEFT | Graphics.TOP);
        }
        
        if (ImageAssets.transparentImage != null) {
            g.drawImage(ImageAssets.transparentImage, 0, 0, Graphics.LEFT | Graphics.TOP);
            g.drawImage(ImageAssets.transparentImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        }

        // Header bar
        // Purple header background
        g.setColor(0x990099);
        // The bar is one pixel taller than the icon and the two orange rows sit right below it, so
        // the header is icon height plus 3 pixels tall.
        g.fillRect(0, 0, this.width, ImageAssets.icon.getHeight() + 1);
        // Orange line
        g.setColor(0xFFCC33);
        g.drawLine(0, ImageAssets.icon.getHeight() + 1, this.width, ImageAssets.icon.getHeight() + 1);
        g.drawLine(0, ImageAssets.icon.getHeight() + 2, this.width, ImageAssets.icon.getHeight() + 2);

        // Draw icon
        g.drawImage(ImageAssets.icon, 1, 0, Graphics.LEFT | Graphics.TOP);
        
        // Header text
        g.setColor(0xFFFFFF); // White text
        g.setFont(MainCanvas.smallFont);
        g.drawString(GameConstants.title, ImageAssets.icon.getWidth() + 4, 2, Graphics.LEFT | Graphics.TOP);

        // Draw high scores
        g.setFont(MainCanvas.font);
        int lineH = MainCanvas.font.getHeight();
        g.setColor(0x000000);
        
        for (int i = 0; i < ScoreStore.topScores.length; i++) {
        	// Row y is height/5 + (2i+1)*lineH, so rows are two line heights apart: with height
        	// 320 and lineH 16, row 0 is at 80 and row 1 at 112.
        	g.drawString(ScoreStore.topNames[i], 0, (i * lineH) + height / 5 + (i + 1) * lineH, Graphics.LEFT | Graphics.TOP);
        	g.drawString(ScoreStore.topScores[i] + "", width, (i * lineH) + height / 5 + (i + 1) * lineH, Graphics.RIGHT | Graphics.TOP);
        }

        // Soft keys
        if (AdManager.topAdActive || AdManager.bottomAdActive) {
        	drawSoftKeys(g, "Ok", "Back");
        } else {
            drawSoftKeys(g, "", "Back");
        }

        // Draw ads
        AdManager.layoutBanners(getWidth(), getHeight(), 2, getHeight() - MainCanvas.font.getHeight());
        AdManager.drawTopBanner(g);
        AdManager.drawBottomBanner(g);
    }

    /**
     * The bar is the small font height plus 2 pixels, in the header purple (0x990099) with a 2
     * pixel orange (0xFFCC33) strip on top; labels are white and anchored to the bottom corners.
     */
    private void drawSoftKeys(Graphics g, String left, String right) {
        g.setColor(10027161);
        g.setFont(MainCanvas.smallFont);
        g.fillRect(0, this.getHeight() - MainCanvas.smallFont.getHeight() - 2, this.getWidth(),
                MainCanvas.smallFont.getHeight() + 2);
        g.setColor(16763955);
        g.fillRect(0, this.getHeight() - MainCanvas.smallFont.getHeight() - 2, this.getWidth(), 2);
        g.setColor(16777215);

        if (left.length() > 0) {
            g.drawString(left, 0, this.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
        }
        if (right.length() > 0) {
            g.drawString(right, this.getWidth(), this.getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    public final void keyPressed(int keyCode) {
        switch (keyCode) {
            // Up and down do the same thing: focus the top banner if it is active, otherwise the
            // bottom one.
            case Canvas.KEY_NUM2:
            case -1:
                // Up
                if (AdManager.topAdActive) {
                    AdManager.setTopFocused(true);
                    AdManager.setBottomFocused(false);
                } else {
                    AdManager.setTopFocused(false);
                    AdManager.setBottomFocused(true);
                }
                break;
            case Canvas.KEY_NUM8:
            case -2:
                // Down
                if (AdManager.topAdActive) {
                    AdManager.setTopFocused(true);
                    AdManager.setBottomFocused(false);
                } else {
                    AdManager.setTopFocused(false);
                    AdManager.setBottomFocused(true);
                }
                break;
            // Prefers an active, focusable top banner, then an active, focusable bottom one, then
            // whichever is focusable, top first; if none is, nothing opens.
            case Canvas.KEY_NUM5:
            case -5:
            case -6:
                // Select focused ad
                if (AdManager.topAdActive && AdManager.isTopFocusable()) {
                    AdManager.openTopAd();
                } else if (AdManager.bottomAdActive && AdManager.isBottomFocusable()) {
                    AdManager.openBottomAd();
                } else if (AdManager.isTopFocusable()) {
                    AdManager.openTopAd();
                } else if (AdManager.isBottomFocusable()) {
                    AdManager.openBottomAd();
                }
                break;
            case -7:
                // Back to main menu
                AdManager.setTopFocused(false);
                AdManager.setBottomFocused(false);
                owner.startGame();
                break;
            default:
                break;
        }
        repaint();
    }
}
