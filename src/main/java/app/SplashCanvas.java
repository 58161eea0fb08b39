/*
 * Shows a logo over a progress bar while a timer drives repaints, then hands over to the main
 * screen. Each paint advances progress by one; once it reaches progressSteps the timer is
 * cancelled and MainCanvas.startGame is called. The screen size and background image are kept in
 * statics that other screens read, MainCanvas2 among them.
 */
package app;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas {
    public StartMidlet midlet;
    private MainCanvas mainScreen;
    private Timer timer;

    public static int screenWidth;
    public static int screenHeight;
    
    private static Image logo;
    public static Image background;
    private int progress = 0;
    public static int backgroundColor = 16777215;
    private int progressSteps = 4;

    public SplashCanvas(StartMidlet midlet) {
        super();
        this.setFullScreenMode(true);
        this.midlet = midlet;
        
        // Initialize images
        new ImageAssets();
        
        screenWidth = getWidth();
        screenHeight = getHeight();
        
        try {
            logo = Image.createImage("/logo.png");
            background = Image.createImage("/background.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        this.mainScreen = new MainCanvas(this);
        if (this.timer == null) {
            this.timer = new Timer();
            // RefreshTask is scheduled 100 ms after start and then every 1000 ms.
            this.timer.schedule(new RefreshTask(this), 100L, 1000L);
        }
    }
    
    public final void paint(Graphics g) {
        g.setColor(backgroundColor);
        g.fillRect(0, 0, screenWidth, screenHeight);
        // Show the logo for a few ticks, then hand over to the main screen
        if (progress < 0 || progress >= progressSteps) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            mainScreen.startGame();
        } else {
            g.drawImage(logo, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
        }
        g.setColor(3182791);
        // With a 240 pixel wide screen the bar is 200 pixels and each of the 4 steps is 50, so
        // when progress is 2 the fill is 100 pixels wide.
        int barRight = getWidth() - 20;
        int barWidth = barRight - 20;
        int step = barWidth / progressSteps;
        g.drawRect(20, getHeight() - 20, barWidth, 15);
        g.setColor(13408512);
        g.fillRect(21, getHeight() - 20 + 1, step * progress, 14);
        progress++;
    }
    
    public final void refresh() {
        repaint();
    }
}
