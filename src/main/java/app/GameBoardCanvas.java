/*
 * Runs the play screen of a memory game on a grid. startLevel sizes the grid for the level and
 * places mines at random. paint shows the mines for a few ticks and then hides them. keyPressed
 * moves a cursor and records picks. mineGrid holds 1 on mine cells, and playerGrid holds 1 for a
 * correct pick and 999 for a wrong one. paint compares the two grids on every frame to detect a
 * cleared level and move to the next. tick advances the shared clock in GameStatus, counts intro
 * ticks and repaints. startTimer schedules a BoardRefreshTask once per second. startLevel must run
 * before the first paint, because paint and the key handler read both grids.
 */
package app;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import unnamed.AdManager;

/**
 * ********************************
 * GameBoardCanvas Initialization *
 * *******************************
 */
public final class GameBoardCanvas extends Canvas
{

	/**
	 * Owner of the shared fonts, the score store and the soft-key bar used while drawing.
	 */
	private MainCanvas context;
	private static int screenHeight;
	public static int screenWidth;
	private Timer timer;
	private Random random;
	/**
	 * Flat indices (row * cols + col) of the mines placed for the current level, all distinct.
	 */
	private int[] mineIndices;
	/**
	 * cursor is a flat cell index. elapsedTicks counts ticks since the level started and ends the
	 * intro. adTicks counts ticks for ad refresh and is never reset here.
	 */
	private int cursor, mineCount, placedMines, elapsedTicks, adTicks;
	private static int rows, cols;

	/**
	 * Static, so the static drawGrid can use it alongside rows and cols; 1 marks a mine and 0 an
	 * empty cell.
	 */
	private static int[][] mineGrid;
	/**
	 * 0 for unpicked, 1 for a correctly picked mine, 999 for a wrong pick. It matches mineGrid
	 * exactly only when every mine is picked and no miss has been made.
	 */
	private int[][] playerGrid;

	private Image introImage;
	public GameStatus gameState;

	public static int topMargin;
	public static int bottomMargin;

	/**
	 * True from startLevel until the intro period ends; while it is set, the movement and picking
	 * keys are ignored.
	 */
	private boolean showingIntro;

	/**
	 * False after a wrong pick. The right soft key then replays one level down instead of pausing.
	 */
	private boolean alive;
	private boolean paused;

	public GameBoardCanvas(MainCanvas mainAppCanvas)
	{
		this.screenHeight = 0;
		this.screenWidth = 0;

		this.cursor = 0;
		this.mineCount = 0;
		this.placedMines = 0;
		this.elapsedTicks = 0;
		this.adTicks = 0;
		this.showingIntro = false;
		this.alive = false;
		this.paused = false;
		this.topMargin = this.bottomMargin = 0;

		this.context = mainAppCanvas;
		this.setFullScreenMode(true);
		this.screenWidth = this.getWidth();
		this.screenHeight = this.getHeight();
		// Starting margins of three small-font lines; paint replaces them on every frame with
		// values based on the banners.
		this.bottomMargin = topMargin = (MainCanvas.smallFont.getHeight() * 3) ;
		// Fixed seed, so mine layouts come out in the same sequence on every launch.
		this.random = new Random(1L);

		gameState = new GameStatus(this);
	}

	/**
	 * ************************
	 * Start repaint the screen *
	 * ************************
	 */
	public final void paint(Graphics g)
	{
		g.setFont(MainCanvas.font);

		// Margins leave room for each ad banner plus two small-font lines, and every cell size
		// below is derived from them.
		topMargin = AdManager.topBanner.getHeight() + (MainCanvas.smallFont.getHeight() << 1);
        bottomMargin = AdManager.bottomBanner.getHeight() + (MainCanvas.smallFont.getHeight() << 1);

		g.setColor(0x3399FF);//Blue
		g.fillRect(0, 0, screenWidth, screenHeight);

		/**
		 * *******************************
		 * Drawing background: level picture
		 * *******************************
		 */
		if(this.introImage != null)
			g.drawImage(this.introImage, screenWidth/2, screenHeight/2, Graphics.VCENTER | Graphics.HCENTER);

		/**
		 * *******************************
		 * Drawing background: Background Color
		 * *******************************
		 */
		g.drawImage(ImageAssets.transparentImage, screenWidth/2, screenHeight/2, Graphics.VCENTER | Graphics.HCENTER);


		/**
		 * *******************************
		 * Drawing background: Background Color
		 * *******************************
		 */
		g.drawImage(ImageAssets.transparentImage, screenWidth/2, screenHeight/2, Graphics.VCENTER | Graphics.HCENTER);

		// Starts at 1 and drops to 0 at the first cell where the grids differ. A level with 2
		// mines is won only when both mine cells hold 1 in playerGrid and every other cell still
		// holds 0.
		int allMatch = 1;
		for(int tempX = 0; tempX < rows; tempX++)
		{
			for(int tempY = 0; tempY < cols; tempY++)
			{
				if(this.mineGrid[tempX][tempY] == this.playerGrid[tempX][tempY])
					{
						allMatch |= 1;
					}
				else
				{
					allMatch = 0;
					break;
				}
			}

			if(allMatch == 0)
				break;
		}

		boolean win = false;
		if(allMatch != 0)
			win = true;

		// Did the player clear the level?

		if(win)
		{
			this.drawGrid(g);
			this.drawRevealed(g);
			// Grids are cleared before startLevel builds new ones for the next level.
			resetBoard();
			++GameStatus.level;
			if(GameStatus.level <= 10)
			{
				this.startLevel(GameStatus.level);
			}
			else
				{
					this.stopTimer();
					// Score falls with play time: 0 h 2 min 30 s gives 98765 - (1308 + 390) =
					// 97067.
					GameStatus.score = 98765 -(GameStatus.hours*6543 + GameStatus.minutes*654 +GameStatus.seconds*13);
					this.context.scoreStore.showNameEntry();
				}
		}
		else
			{
				GameStatus.drawStatus(g);

				// draw grid
				this.drawGrid(g);

				// Mines stay visible for one tick per level number, capped at 6, so level 3 shows
				// them for 3 ticks and level 9 for 6.
				int introDuration = (GameStatus.level > 6) ? 6: GameStatus.level;

				//----------------------------- Show Mines logic ---------------------------------//

				// The mines are shown for a few ticks at the start of a level
				if((this.showingIntro && elapsedTicks < introDuration))
				{
					// Show all the mines
					int minFontSpace = MainCanvas.smallFont.getHeight() + 2;
					// Cells split the height between the margins into rows and the width into cols
					// + 1, leaving half a cell on each side. Width 240 with cols 3 gives 60-pixel
					// cells starting at x = 30. Either size is raised to at least one small-font
					// line plus 2.
					int cellHeight = ((screenHeight - (topMargin + bottomMargin))/rows);
					int cellWidth = ((screenWidth)/(cols + 1)) ;
					int leftPadding = (cellWidth)/2;

					if(minFontSpace > cellHeight)
						cellHeight = minFontSpace;
						
					if(minFontSpace > cellWidth)
						cellWidth = minFontSpace;

					// draw grid cells for Player
					for(int i = 0; i < rows;i++)
					{
						for(int j = 0; j < cols; j++)
						{
							if(this.mineGrid[i][j] == 1)
							{
								// Smaller flower images for later levels, where the grid has more
								// cells.
								if(GameStatus.level > 0 && GameStatus.level < 5)
									g.drawImage(ImageAssets.flowerImage, (leftPadding + (cellWidth*j) + 2), topMargin + (cellHeight * i + 2), Graphics.TOP | Graphics.LEFT);
								else if(GameStatus.level >= 5 && GameStatus.level < 8)
										g.drawImage(ImageAssets.smallFlower, (leftPadding + (cellWidth*j) + 2), topMargin + (cellHeight * i + 2), Graphics.TOP | Graphics.LEFT);
										else if(GameStatus.level >= 8 && GameStatus.level <= 10)
												g.drawImage(ImageAssets.tinyFlower, (leftPadding + (cellWidth*j) + 2), topMargin + (cellHeight * i + 2), Graphics.TOP | Graphics.LEFT);
							}
						}
					}
				}
				else // mines are hidden, the player is playing
				{
					// The grid and cursor are drawn only while neither topAdActive nor
					// bottomAdActive is set.
					if(!AdManager.topAdActive && !AdManager.bottomAdActive) 
					{
						// draw the grid with the cursor
						int minFontSpace = MainCanvas.smallFont.getHeight() + 2;
						int cellHeight = ((screenHeight - (topMargin + bottomMargin))/rows);
						int cellWidth = ((screenWidth)/(cols + 1)) ;
						int leftPadding = (cellWidth)/2;

						if(minFontSpace > cellHeight)
							cellHeight = minFontSpace;

						if(minFontSpace > cellWidth)
							cellWidth = minFontSpace;

						// draw grid cells for Player
						for(int i = 0; i < rows;i++)
						{
							for(int j = 0; j < cols; j++)
							{
								// draw fixed cursor to rectangular box
								if(rows == cols)
								{
									// In a square grid, j + i * rows is the same flat index that
									// keyPressed decodes with cols. Cells without the cursor take
									// the continue after their outline.
									if(this.cursor == (j + (i * rows)) )
									{
										// set color for selection highlight
										g.setColor(200, 250, 250);
										g.fillRect((leftPadding + (cellWidth*j)), topMargin + (cellHeight * i), cellWidth -1, cellHeight -1);
									}
									else
									{
										g.setColor(0x3399FF);//Blue
										g.drawRect((leftPadding + (cellWidth*j)), topMargin + (cellHeight * i), cellWidth, cellHeight);
										continue;
									}
								}
								else
									{
										// In every level size set by startLevel, cols is at least
										// rows, so this stride equals cols and matches the row/col
										// decoding in keyPressed.
										int maxRC = (rows > cols)? rows : cols;

										if(this.cursor == (j + (i * maxRC)) )
										{
											// set color for selection highlight
											g.setColor(200, 250, 250);
											g.fillRect((leftPadding + (cellWidth*j)), topMargin + (cellHeight * i), cellWidth -1, cellHeight -1);
										}
									}

								// Draw cell's rectangle
								g.setColor(0x3399FF);//Blue
								g.drawRect((leftPadding + (cellWidth*j)), topMargin + (cellHeight * i), cellWidth, cellHeight);

							}
						}
					}
				}

				// Picks stay hidden during the intro so only the mine preview shows.
				if(!this.showingIntro)
					{
						// draw revealed cells
						this.drawRevealed(g);
					}

				if(this.paused)
				{
					g.drawImage(ImageAssets.transparentImage, screenWidth/2, screenHeight/2, Graphics.VCENTER | Graphics.HCENTER);
					g.drawImage(ImageAssets.pauseIcon, screenWidth/2, screenHeight/2, Graphics.VCENTER | Graphics.HCENTER);
					this.context.menuBarView.drawSoftKeys(g, "Continue", "Main Menu");
				}

				// The right soft key reads Back after a wrong pick and Pause during live play.
				if(!this.alive)
					this.context.menuBarView.drawSoftKeys(g, "Select", "Back");
				else if(this.alive && !this.paused)
						this.context.menuBarView.drawSoftKeys(g, "Select", "Pause");

			/**
			 * ********************************
			 * END OF LEVEL GFX *
			 * *******************************
			 */

			if((this.elapsedTicks >= introDuration) && this.showingIntro)
			{
				// Background images are numbered from 0, so level 3 loads /game/images/2.jpg. If
				// loading throws, introImage stays null and no background is drawn.
				int level = GameStatus.level - 1;
				try
				{
					if(this.introImage != null)
						this.introImage = null;
					this.introImage = Image.createImage("/game/images/" + level + ".jpg");
				}
				catch(IOException e)
				{e.printStackTrace();}

				if(this.introImage != null) 
					g.drawImage(this.introImage, screenWidth/2, screenHeight/2, Graphics.VCENTER | Graphics.HCENTER);

				// Ending the intro here lets the next key presses move the cursor and pick cells.
				this.showingIntro = false;
			}
	//--------------------------------- AD Code ----------------------------------------//

			AdManager.layoutBanners(this.getWidth(), this.getHeight(), 2, this.getHeight() - MainCanvas.smallFont.getHeight());
			AdManager.drawTopBanner(g);
			AdManager.drawBottomBanner(g);

		}
	}

	/**
	 * Draws the correct or wrong image on every picked cell, using the same geometry as paint and
	 * the same image size bands: levels 1 to 4 full size, 5 to 7 small, 8 to 10 tiny.
	 */
	private void drawRevealed(Graphics g)
	{
		// draw revealed cells
		int spaceForFont =  MainCanvas.smallFont.getHeight() + 2;
		int cellHeight = ((screenHeight - (topMargin + bottomMargin))/rows);
		int cellWidth = ((screenWidth)/(cols + 1)) ;
		int leftPadding = (cellWidth)/2;

		if(spaceForFont > cellHeight)
			cellHeight = spaceForFont;

		if(spaceForFont > cellWidth)
			cellWidth = spaceForFont;

		for(int i = 0; i < rows;i++)
		{
			for(int j = 0; j < cols; j++)
			{
				if(this.playerGrid[i][j] == 1)
				{
					// fill revealed correct cell
					if(GameStatus.level > 0 && GameStatus.level < 5)
						g.drawImage(ImageAssets.correctImage, (leftPadding + (cellWidth*j) + 2), topMargin + (cellHeight * i + 2), Graphics.TOP | Graphics.LEFT);
					else if(GameStatus.level >= 5 && GameStatus.level < 8)
							g.drawImage(ImageAssets.smallCorrect, (leftPadding + (cellWidth*j) + 2), topMargin + (cellHeight * i + 2), Graphics.TOP | Graphics.LEFT);
							else if(GameStatus.level >= 8 && GameStatus.level <= 10)
									g.drawImage(ImageAssets.tinyCorrect, (leftPadding + (cellWidth*j) + 2), topMargin + (cellHeight * i + 2), Graphics.TOP | Graphics.LEFT);
				}
				else if(this.playerGrid[i][j] == 999)
						{
							// fill revealed wrong cell
							if(GameStatus.level > 0 && GameStatus.level < 5)
								g.drawImage(ImageAssets.incorrectImage, (leftPadding + (cellWidth*j) + 2), topMargin + (cellHeight * i + 2), Graphics.TOP | Graphics.LEFT);
							else if(GameStatus.level >= 5 && GameStatus.level < 8)
									g.drawImage(ImageAssets.smallIncorrect, (leftPadding + (cellWidth*j) + 2), topMargin + (cellHeight * i + 2), Graphics.TOP | Graphics.LEFT);
									else if(GameStatus.level >= 8 && GameStatus.level <= 10)
											g.drawImage(ImageAssets.tinyIncorrect, (leftPadding + (cellWidth*j) + 2), topMargin + (cellHeight * i + 2), Graphics.TOP | Graphics.LEFT);
						}
			}
		}
	}

	/**
	 * Sets the level and resets the cursor, intro and pause state. It then picks the grid size:
	 * 2x2 at level 1, with even levels adding a column and odd levels adding a row, up to 6x7 at
	 * level 10. Finally it fills a new mineGrid. Levels outside 1..10 keep the previous rows and
	 * cols.
	 */
	public final void startLevel(int level)
	{
		GameStatus.level = level;
		this.showingIntro = true;
		this.cursor = 0;
		this.elapsedTicks = 0;
		this.alive = true;
		this.paused = false;

		if(level == 1)
		{
			cols = 2;
			rows = 2;
		}
		else if(level == 2)
		{
			rows = 2;
			cols = 3;
		}
		else if(level == 3)
		{
			cols = 3;
			rows = 3;
		}
		else if(level == 4)
		{
			rows = 3;
			cols = 4;
		}
		else if(level == 5)
		{
			cols = 4;
			rows = 4;
		}
		else if(level == 6)
		{
			rows = 4;
			cols = 5;
		}
		else if(level == 7)
		{
			cols = 5;
			rows = 5;
		}
		else if(level == 8)
			{
				rows = 5;
				cols = 6;
			}
		else if(level == 9)
			{
				cols = 6;
				rows = 6;
			}
		else if(level == 10)
			{
				rows = 6;
				cols = 7;
			}

			this.placedMines = 0;
			this.mineGrid = new int[rows][cols];

		this.playerGrid = new int[rows][cols];
		level = GameStatus.level;
		int numCells = rows * cols;
		// Needs mineCount no greater than rows * cols, otherwise the draw loop below cannot
		// finish.
		this.mineCount = GameConstants.mineCounts[level - 1];

		this.mineIndices = new int[this.mineCount];
		// Rejection sampling: each random index is kept only if no earlier mine has it, so
		// mineIndices ends with mineCount distinct values.
		while(this.placedMines < this.mineCount)
		{
			int newNumber = this.random.nextInt(numCells);
			int repeated = 0;
			for(int i = 0; i < this.placedMines; i++)
			{
				if(this.mineIndices[i] == newNumber)
					{
						repeated = 1;
						break;
					}
			}
			if(repeated == 0)
			{
				this.mineIndices[this.placedMines] = newNumber;
				this.placedMines++;
			}
		}

		for(int mineIndex: mineIndices)
		{
			// Converts a flat index back to row and column: with cols 3, index 5 gives row 1,
			// column 2.
			int i = mineIndex / cols;
			int j = mineIndex % cols;

			if( i > rows - 1) i = rows - 1;
			if(j > cols - 1) j = cols - 1;

			this.mineGrid[i][j] = 1;
		}

		for(int n = 0; n < mineCount;n++) // debug output
		{
			System.out.println("Number:=" + this.mineIndices[n]);
		}
	}

	/**
	 * Outlines every cell with the same geometry as paint; it is static because it reads only the
	 * static size fields.
	 */
	private static void drawGrid(Graphics g)
	{
		//------------------------------------------------------------
		// background grid
		int spaceForFont =  MainCanvas.smallFont.getHeight() + 2;
		int cellHeight = ((screenHeight - (topMargin + bottomMargin))/rows);

		int cellWidth = ((screenWidth)/(cols + 1)) ;
		int leftPadding = (cellWidth)/2;

		if(spaceForFont > cellHeight)
			cellHeight = spaceForFont;

		if(spaceForFont > cellWidth)
			cellWidth = spaceForFont;

		// draw grid cells
		for(int i = 0; i < rows;i++)
		{
			for(int j = 0; j < cols; j++)
			{
				g.setColor(0x3399FF);//Blue
				g.drawRect((leftPadding + (cellWidth*j)), topMargin + (cellHeight * i), cellWidth, cellHeight);
			}
		}
	}

	/**
	 * *************************
	 * Timer tick: advances the clock and repaints. *
	 * *************************
	 */
	public final void tick()
	{
			// Seconds roll into minutes at 60 and minutes into hours at 60, so 59 s plus one tick
			// shows 1 min 0 s.
			GameStatus.seconds++;
		 if(GameStatus.seconds >= 60)
			{
				GameStatus.minutes++;
				GameStatus.seconds = 0;
			}
			if(GameStatus.minutes >= 60)
				{
					GameStatus.hours++;
					GameStatus.minutes = 0;
				}
			this.elapsedTicks++;

			// Every 60th tick, ads are requested again.
			this.adTicks++;
			if(this.adTicks % 60 == 0)
			{
				System.out.println("-------Requestinf for updated Ads-------------");
				AdManager.requestAds();
			}

			this.repaint();
	}

	/**
	 * Nothing is saved while the player is on level 1.
	 */
	private void saveScore()
	{
		if(GameStatus.level > 1)
		{
			this.context.scoreStore.saveSettings(true, GameStatus.level, GameStatus.hours, GameStatus.minutes, GameStatus.seconds);
		}
	}

	/**
	 * ******************************
	 * Capture the KEYBOARD Event *
	 * ****************************
	 */
	public final void keyPressed(int keyCode)
	{
		// Key codes follow the code's own comments: -1 up, -2 down, -3 left, -4 right, -5 fire, -6
		// left soft key, -7 right soft key. Every branch ends in a repaint.
		switch(keyCode)
		{
			// handle up key
		case -1:
			if(!this.showingIntro)
			{
				if(!this.paused)
				{
					// Row stride; with the level sizes set in startLevel it equals cols.
					int columns = (rows > cols)? rows: cols; // the larger side is used as the row stride
					// The cursor moves only while neither banner is active.
					if(!AdManager.topAdActive && !AdManager.bottomAdActive)
						this.cursor -= columns;

					// Moving above row 0 either wraps to the same column in the bottom row or
					// hands focus to a banner. On a 3x3 grid, cursor 1 becomes -2 and wraps to 9 -
					// 2 = 7. When focus goes to a banner, the cursor is left negative, so a later
					// wrap still lands in the column it left.
					if(this.cursor < 0)
					{
						if(AdManager.bottomAdActive)
						{
							AdManager.setTopFocused(false);
							AdManager.setBottomFocused(false);
							this.cursor = (rows * cols) + this.cursor;
						}
						else if(!AdManager.topAdActive)
						{
							if(AdManager.isTopFocusable())
							{
								AdManager.setTopFocused(true);
								AdManager.setBottomFocused(false);
							}
							else if(AdManager.isBottomFocusable())
							{
								AdManager.setTopFocused(false);
								AdManager.setBottomFocused(true);
							}
							else
							{
								AdManager.setTopFocused(false);
								AdManager.setBottomFocused(false);
								this.cursor = (rows * cols) + this.cursor;
							}
						}
						else if(AdManager.topAdActive)
						{
							if(AdManager.isBottomFocusable())
								{
									AdManager.setTopFocused(false);
									AdManager.setBottomFocused(true);
								}
							else
							{
								AdManager.setTopFocused(false);
								AdManager.setBottomFocused(false);
								this.cursor = (rows * cols) + this.cursor;
							}
						}
					}
				}
			}
			break;

			// handle down key
		case -2:
			if(!this.showingIntro)
				{
					if(!this.paused)
						{
							int columns = (rows > cols)? rows: cols; // the larger side is used as the row stride
							if(!AdManager.topAdActive && !AdManager.bottomAdActive)
								this.cursor += columns;

							// Mirrors the up key. Past the last cell the cursor either wraps to
							// the top row (on 3x3, cursor 7 becomes 10, then 10 - 9 = 1) or focus
							// moves to a banner, with the bottom banner tried first.
							if(this.cursor > (rows * cols) -1)
							{
								if(AdManager.topAdActive)
								{
									AdManager.setTopFocused(false);
									AdManager.setBottomFocused(false);
									this.cursor = this.cursor -(rows * cols);
								}
								else if(!AdManager.bottomAdActive)
								{
									if(AdManager.isBottomFocusable())
									{
										AdManager.setTopFocused(false);
										AdManager.setBottomFocused(true);
									}
									else if(AdManager.isTopFocusable())
									{
										AdManager.setTopFocused(true);
										AdManager.setBottomFocused(false);
									}
									else
									{
										AdManager.setTopFocused(false);
										AdManager.setBottomFocused(false);
										this.cursor = this.cursor -(rows * cols);
									}
								}
								else if(AdManager.bottomAdActive)
								{
									if(AdManager.isTopFocusable())
									{
										AdManager.setTopFocused(true);
										AdManager.setBottomFocused(false);
									}
									else
									{
										AdManager.setTopFocused(false);
										AdManager.setBottomFocused(false);
										this.cursor = this.cursor -(rows * cols);
									}
								}
							}

						}
				}
			break;

			// handle left key
		case -3:
			if(!this.showingIntro)
			{
				if(!this.paused)
					{
						// Left and right run through the flat index, so they wrap across rows and
						// from the first cell to the last.
						this.cursor--;
						if(this.cursor < 0)		this.cursor = (rows * cols) -1;
					}
			}
			break;

			// handle right key
		case -4:
			if(!this.showingIntro)
			{
				if(!this.paused)
				{
					this.cursor++;
					if(this.cursor > (rows * cols -1))		this.cursor = 0;
				}
			}
			break;

			// handle right soft key: pause, quit or go back a level
		case -7:
			if(!this.showingIntro)
			{
				// During live play, the first press pauses and stops the clock; the second press
				// saves and leaves to the menu.
				if(this.alive)
				{
					if(!this.paused)
					{
						this.paused = true;
						this.stopTimer();
					}
					else if(this.paused)
						{
							this.saveScore();
							this.quitToMenu();
						}
				} // after a wrong pick, drop back one level
				else if(!this.alive)
				{
					// After a wrong pick, the player replays one level lower, never below 1.
					// resetBoard runs first so startLevel gets fresh grids.
					int level = GameStatus.level;
					resetBoard();
					--level;
					if(level <= 0) level = 1;
					this.startLevel(level);
				}
			}
			break;

			// handle left soft key or fire: resume, open an ad or pick a cell
		case -6:
		case -5:
			// Resuming from pause is checked first, so fire or the left soft key never picks a
			// cell while paused.
			if(this.paused)
			{
				this.paused = false;
				this.startTimer();
			}
			else if(!this.showingIntro)
				{
					// With a banner active, fire saves progress and opens that ad instead of
					// picking a cell.
					if(AdManager.topAdActive)
					{
						this.saveScore();
						AdManager.openTopAd();
					}
					else if(AdManager.bottomAdActive)
					{
						this.saveScore();
						AdManager.openBottomAd();
					}
					else
					{
						// Decodes the cursor with cols. A mine marks the cell correct; any other
						// cell marks it wrong and ends the round.
						int row = this.cursor / cols;
						int col = this.cursor % cols;
						if(this.mineGrid[row][col] == 1)	this.playerGrid[row][col] = 1;
						else
						{
							this.playerGrid[row][col] = 999;
							this.alive = false;
						}
					}
			}
			break;
		default: break;
		}
		this.repaint();
	}


	/**
	 * Stops the clock, clears the board and the banner focus, then hands control to
	 * context.startGame.
	 */
	public final void quitToMenu()
	{
		this.stopTimer();
		resetBoard();
		AdManager.setTopFocused(false);
		AdManager.setBottomFocused(false);
		context.startGame();
	}

	/**
	 * The grids become null, so startLevel must run before the next paint.
	 */
	private void resetBoard()
	{
		this.mineGrid = null;
		this.playerGrid = null;
		this.elapsedTicks = 0;
		this.cursor = 0;
		this.alive = true;
		this.paused = false;
	}

	public final void startTimer()
	{
		// At most one timer runs; a second call while one exists does nothing.
		if(this.timer == null)
		{
			this.timer = new Timer();
			// First run after 500 ms, then every 1000 ms.
			this.timer.schedule(new BoardRefreshTask(this), 500L, 1000L);
		}
	}

	/**
	 * Stopping the timer while hidden keeps the clock from advancing while another screen is
	 * shown.
	 */
	protected final void hideNotify()
	{
        this.stopTimer();
        super.hideNotify();
    }

	/**
	 * Restarts the clock whenever the canvas becomes visible again.
	 */
	protected final void showNotify()
	{
        this.startTimer();
        super.showNotify();
    }

	public final void stopTimer()
	{
		// destroy the Timer
		if(this.timer != null)
		{
			this.timer.cancel();
			// Cleared so startTimer can create a new Timer, since a cancelled Timer cannot
			// schedule again.
			this.timer = null;
		}
	}

	public final void refresh() {repaint();}
}
