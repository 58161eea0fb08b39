/*
 * Main menu screen and hub of the app: its constructor builds the score store and the other
 * screens, each given this canvas, and other code calls back into it, notably startGame to return
 * here. The menu selection doubles as ad focus: -1 means the top banner and menuItems.length the
 * bottom one, so Up and Down move through both the items and the banners, and Select opens an ad
 * or runs an item. A Timer, alive only while this canvas is shown, repaints every second and now
 * and then asks for new ads.
 */
package app;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.AdManager;

/**
 * Main menu screen.
 */
public final class MainCanvas extends Canvas {
    /**
     * Set in the constructor and read by other screens, such as HelpCanvas for its text and Back
     * label.
     */
    public static Font font;
    public static Font smallFont;
    public SplashCanvas splashCanvas;
    public GameBoardCanvas gameCanvas;
    public ScrollMenu menuBarView;
    private MenuCanvas gameMenuCanvas;
    public ScoreStore scoreStore;
    private MainCanvas2 scoreCanvas;
    private HelpCanvas helpCanvas;
    public static int screenWidth;
    public static int screenHeight;

    /**
     * Static so the last chosen entry survives rebuilding the menu; startGame puts the selection
     * back here.
     */
    private static int lastSelection = 0;
    /**
     * Null whenever no timer is running; startTimer and stopTimer rely on that.
     */
    private Timer timer;
    private int tickCount = 0;

    public MainCanvas(SplashCanvas splashCanvas) {
        // Full-screen mode is set before getWidth and getHeight are read so the stored size covers
        // the whole display.
        setFullScreenMode(true);
        this.splashCanvas = splashCanvas;
        screenWidth = getWidth();
        screenHeight = getHeight();
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        // Created before the other screens; the ScoreStore constructor already fills an empty
        // score store with five placeholder entries.
        menuBarView = new ScrollMenu();
        scoreStore = new ScoreStore(this);
        gameMenuCanvas = new MenuCanvas(this);
        gameCanvas = new GameBoardCanvas(this);
        scoreCanvas = new MainCanvas2(this);
        helpCanvas = new HelpCanvas(this);
    }

    /**
     * Serves as the return path from other screens, such as the Help screen's Back key; the game
     * board timer is stopped so only this screen's timer runs.
     */
    public final void startGame() {
        menuBarView.setupMenu(GameConstants.menuItems, 0, screenWidth, 0, screenHeight,
            GameConstants.title,
            "", "");
        menuBarView.selected = lastSelection;
        gameCanvas.stopTimer();
        startTimer();
        splashCanvas.midlet.setScreen(this);
    }

    public final void paint(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setFont(font);
        menuBarView.paintMenu(g);
        // The clip is reset to the whole canvas after the menu paints, so both banners draw in
        // full.
        g.setClip(0, 0, getWidth(), getHeight());
        AdManager.layoutBanners(getWidth(), getHeight(), 2, getHeight() - 2);
        AdManager.drawTopBanner(g);
        AdManager.drawBottomBanner(g);
    }

    /**
    * Function keyPressed
    *@purpose
    * Moves the menu selection and the ad focus, and runs the selected entry.
    *@parameters
    * keyCode: the code of the pressed key
    *@returns
    * nothing
    */
    public final void keyPressed(int keyCode) {
        switch (keyCode) {
            case -2:
            case Canvas.KEY_NUM8:
                // Down
                if (menuBarView.selected == GameConstants.menuItems.length - 1) {
                    if (AdManager.isBottomFocusable()) {
                        AdManager.setBottomFocused(true);
                        AdManager.setTopFocused(false);
                        menuBarView.selected = GameConstants.menuItems.length;
                    } else if (AdManager.isTopFocusable()) {
                        AdManager.setTopFocused(true);
                        AdManager.setBottomFocused(false);
                        menuBarView.selected = -1;
                    } else {
                        AdManager.setTopFocused(false);
                        AdManager.setBottomFocused(false);
                        menuBarView.handleKey(keyCode);
                    }
                } else if (menuBarView.selected == GameConstants.menuItems.length) {
                    if (AdManager.isTopFocusable()) {
                        AdManager.setTopFocused(true);
                        AdManager.setBottomFocused(false);
                        menuBarView.selected = -1;
                    } else {
                        AdManager.setTopFocused(false);
                        AdManager.setBottomFocused(false);
                        menuBarView.selected = 0;
                    }
                } else {
                    // Any other position, including the top banner, clears both ad focuses and
                    // lets the menu move.
                    AdManager.setBottomFocused(false);
                    AdManager.setTopFocused(false);
                    menuBarView.handleKey(keyCode);
                }
                break;
            case -1:
            case Canvas.KEY_NUM2:
                // UP
                if (menuBarView.selected == 0) {
                    if (AdManager.isTopFocusable()) {
                        menuBarView.selected = -1;
                        AdManager.setTopFocused(true);
                        AdManager.setBottomFocused(false);
                    } else if (AdManager.isBottomFocusable()) {
                        AdManager.setBottomFocused(true);
                        AdManager.setTopFocused(false);
                        menuBarView.selected = GameConstants.menuItems.length;
                    } else {
                        AdManager.setBottomFocused(false);
                        AdManager.setTopFocused(false);
                        menuBarView.handleKey(keyCode);
                    }
                } else if (menuBarView.selected == -1) {
                    if (AdManager.isBottomFocusable()) {
                        AdManager.setBottomFocused(true);
                        AdManager.setTopFocused(false);
                        menuBarView.selected = GameConstants.menuItems.length;
                    } else {
                        AdManager.setBottomFocused(false);
                        AdManager.setTopFocused(false);
                        menuBarView.handleKey(keyCode);
                    }
                } else {
                    AdManager.setBottomFocused(false);
                    AdManager.setTopFocused(false);
                    menuBarView.handleKey(keyCode);
                }
                break;
            case -5:
            case Canvas.KEY_NUM5:
            case -6:
                int selection = menuBarView.selected;
                // Recorded before the branches, so ad selections are remembered too.
                lastSelection = selection;
                if (selection == -1) {
                    AdManager.openTopAd();
                    break;
                }
                if (selection == GameConstants.menuItems.length) {
                    AdManager.openBottomAd();
                    break;
                }
                if (selection == 0) {
                    stopTimer();
                    // Each board margin is the banner height plus two small-font lines (the shift
                    // by one doubles); a 20-pixel banner with a 12-pixel font gives 44.
                    GameBoardCanvas.topMargin = AdManager.topBanner.getHeight() + (smallFont.getHeight() << 1);
                    GameBoardCanvas.bottomMargin = AdManager.bottomBanner.getHeight() + (smallFont.getHeight() << 1);
                    // Settings are loaded first because hasSavedGame decides between offering
                    // Resume/New Game and starting a fresh game at level 1.
                    scoreStore.loadSettings();
                    if (ScoreStore.hasSavedGame) {
                        // The shared menu view is set to Resume and New Game before switching to
                        // the game menu screen.
                        menuBarView.setupMenu(GameConstants.gameMenuItems, 0, screenWidth, 0, screenHeight,
                            GameConstants.title,
                            "Select", "Back");
                        splashCanvas.midlet.setScreen(gameMenuCanvas);
                    } else if (!ScoreStore.hasSavedGame) {
                        gameCanvas.startLevel(1);
                        GameStatus.reset();
                        gameCanvas.startTimer();
                        splashCanvas.midlet.setScreen(gameCanvas);
                    }
                } else if (selection == 1) {
                    // Scores are read into the static arrays before the score screen is shown.
                    scoreStore.loadScores();
                    splashCanvas.midlet.setScreen(scoreCanvas);
                } else if (selection == 2) {
                    // The scroll position is static in ScrollText, so it is reset before each new
                    // text to start that text at the top.
                    ScrollText.scrollbarY = 0;
                    ScrollText.scrollOffset = 0;
                    helpCanvas.setHelpText(GameConstants.licenseText);
                    splashCanvas.midlet.setScreen(helpCanvas);
                } else if (selection == 3) {
                    ScrollText.scrollbarY = 0;
                    ScrollText.scrollOffset = 0;
                    helpCanvas.setHelpText(" >      Brain Teasers is a game or puzzle that you solve with your memory power. This game will help you to increase your Memory. In this game an image will appear on screen for some seconds at different places, and after that the image will disappear. You have to find out the correct image places. >      >     Rules: >     - Correct selection will move you in next Level and incorrect selection will move you in previous Level. >     - To move in boxes press Up, Down, Left and Right keys. >     - The faster you finish the game, the higher your score. >      >     Features: >     -There are Ten levels and different Beautiful Images for each level. >     -As Level increased, the numbers of boxes and randomly generated images will also increased.  >        ");
                    splashCanvas.midlet.setScreen(helpCanvas);
                } else if (selection == 4) {
                    AdManager.closeAds();
                    splashCanvas.midlet.destroyApp(true);
                }
                break;
            default:
                break;
        }
        // Repaints after every key, handled or not.
        repaint();
    }

    private void startTimer() {
        // The null check keeps a second Timer from starting; the first tick comes after 5 seconds,
        // then one per second.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new RepaintTask(this), 5000, 1000);
        }
    }

    /**
     * Stops the timer while another screen is shown; showNotify restarts it on return.
     */
    protected final void hideNotify() {
        stopTimer();
        super.hideNotify();
    }

    protected final void showNotify() {
        startTimer();
        super.showNotify();
    }

    public final void onTick() {
        tickCount++;
        // Ads are requested on ticks past 50 that are multiples of 45, so ticks 90, 135, 180 and
        // on, about every 45 seconds once roughly 95 seconds have passed on screen; tickCount is
        // not reset when the timer restarts.
        if (tickCount > 50 && tickCount % 45 == 0) {
            System.out.println("---In Mainmenu Requesting for updated Ads----");
            AdManager.requestAds();
        }
        repaint();
    }

    private void stopTimer() {
        if (timer != null) {
            // A cancelled Timer cannot be reused, so it is dropped and startTimer creates a new
            // one.
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Called by RepaintTask right after onTick, so each tick requests a repaint twice.
     */
    protected final void refreshScreen() {
        repaint();
    }
}
