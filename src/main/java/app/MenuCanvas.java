package app;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * ********************************
 * Resume / New Game menu screen *
 * *******************************
 */
public final class MenuCanvas extends Canvas
{

    private MainCanvas context;
    private int screenWidth;
    private int screenHeight;

    public MenuCanvas(MainCanvas _context)
	{
		this.screenWidth = 0;
		this.screenHeight = 0;
		this.context = _context;

		this.setFullScreenMode(true);

		// get the display screen's width and height
		this.screenWidth = this.getWidth();
		this.screenHeight = this.getHeight();
    }

    public final void paint(Graphics g)
	{
		// Clear the whole MenuCanvas
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, this.screenWidth, this.screenHeight);
		g.setFont(MainCanvas.font);

		this.context.menuBarView.paintMenu(g);
    }

    public final void keyPressed(int keyCode)
	{
		// The menu handles up and down first, so selected below already reflects this key.
		this.context.menuBarView.handleKey(keyCode);

		switch(keyCode)
		{
			// handle right soft key
		case -7:
			// The right soft key leaves through MainCanvas.startGame.
			this.context.startGame();
			break;

			// handle left soft key, fire or 5
		case -5:
		case -6:
		case Canvas.KEY_NUM5:

			if(this.context.menuBarView.selected == 0) //Continue Option
				{
					// The saved level is restored and then its time, before the clock starts.
					this.context.gameCanvas.startLevel(ScoreStore.savedLevel);
					GameStatus.setLevelTime(ScoreStore.savedLevel, ScoreStore.savedHours, ScoreStore.savedMinutes, ScoreStore.savedSeconds);
					context.gameCanvas.startTimer();
					// Clears the saved progress once it has been loaded into a running game.
					context.scoreStore.saveSettings(false, 1, 0, 0, 0);
					context.splashCanvas.midlet.setScreen(context.gameCanvas);
				}
			else if(this.context.menuBarView.selected == 1) //Play Option
				{
					this.context.gameCanvas.startLevel(1);
					GameStatus.reset();
					context.scoreStore.saveSettings(false, 1, 0, 0, 0);
					context.gameCanvas.startTimer();
					context.splashCanvas.midlet.setScreen(context.gameCanvas);
				} break;
			default: break;
		}

		// repaint the canvas with updated selection
		this.repaint();
    }
}
