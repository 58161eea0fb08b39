/*
 * Lays out and draws a vertical list of menu items with a title bar and a soft-key bar, and tracks
 * which item is selected. setupMenu must run first: it stores the items and computes the item
 * height, the first row position and how many rows fit. paintMenu draws each item at scrollY plus
 * its index times itemHeight. handleKey moves selected and shifts scrollY and firstVisible by one
 * item when the selection leaves the visible rows. drawSoftKeys lets another screen draw just the
 * bottom bar, and it also replaces the stored labels.
 */
package app;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * ********************************
 * Scrollable Menu Component *
 * *******************************
 */
public final class ScrollMenu
{

	/**
	 * Index of the highlighted item, read by the owning screen to act on a choice.
	 */
	public int selected;
	private String[] items;
	private Font font;
	private int left;
	private int top;
	private int right;
	private int bottom;
	private int textX;
	private int itemHeight;
	/**
	 * Number of items shown before scrolling starts, less one.
	 */
	private int visibleCount;
	/**
	 * Y position of item 0; it moves above top as the list scrolls.
	 */
	private int scrollY;
	private int firstVisible;
	private String leftLabel;
	private String rightLabel;

	public ScrollMenu()
	{
		this.itemHeight = 0;
		this.selected = 0;
		this.visibleCount = 0;
		this.scrollY = 0;
		this.firstVisible = 0;
		this.textX = 0;
		this.leftLabel = "";
		this.rightLabel = "";
		this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}

	// top, scrollY and title are not used
	public final void setupMenu(String[] items, int top, int right, int scrollY, int bottom, String title, String cmdLeftText, String cmdRightText)
	{
		this.leftLabel = cmdLeftText;
		this.rightLabel = cmdRightText;
		this.items = items;
		this.left = 0;
		this.right = right;
		this.bottom = bottom;

		if(ImageAssets.menuBar1 != null)
			this.itemHeight = ImageAssets.menuBar1.getHeight() + 1;
		else
		this.itemHeight = this.font.getHeight() + 1;

		// Rows that fit in the menu height, minus one: with top 0, bottom 300 and item height 30,
		// this gives 9.
		this.visibleCount = (this.bottom - this.top) / this.itemHeight;
		this.visibleCount--;

		int yOffset = this.font.getHeight() + 2;
		int maxSpacing = (this.bottom - this.top)/ items.length;

		// The first row sits one even share of the height down when that share is larger than a
		// font line plus 2. With top 0, bottom 300 and 5 items, top becomes 60.
		if(yOffset < maxSpacing)
			this.top = (this.bottom - this.top)/ items.length;
		else this.top = yOffset;

		this.selected = 0;
		this.scrollY = this.top;
		this.firstVisible = 0;

		// calculate horizontal position for centered text
		this.textX = (this.left + this.right) / 2;
	}

	public final void drawSoftKeys(Graphics g, String cmdLeftText, String cmdRightText)
	{
		this.leftLabel = cmdLeftText;
		this.rightLabel = cmdRightText;

		g.setColor(0x990099);//Purple
		g.setFont(MainCanvas.smallFont);
		// A bar one small-font line plus 2 tall along the screen bottom, with a 2-pixel gold line
		// at its top.
		g.fillRect(0, MainCanvas.screenHeight - MainCanvas.smallFont.getHeight() - 2, MainCanvas.screenWidth, MainCanvas.smallFont.getHeight() + 2);

		// Menu Highlight Color
		g.setColor(16763955);//Gold
		g.fillRect(0, MainCanvas.screenHeight - MainCanvas.smallFont.getHeight() - 2, MainCanvas.screenWidth, 2);

		//Reset color for the menu text
		g.setColor(0xFFFFFF);
		// Empty labels are skipped so a side can be left blank.
		if(this.leftLabel.length() > 0)
			g.drawString(this.leftLabel, 0, this.bottom, Graphics.BOTTOM | Graphics.LEFT);

		if(this.rightLabel.length() > 0)
			g.drawString(this.rightLabel, this.right, this.bottom, Graphics.BOTTOM | Graphics.RIGHT);
		
		g.setFont(this.font);
	}

	public final void paintMenu(Graphics g)
	{
		// set menu font
		g.setFont(this.font);

		// draw white background for entire menu area
		g.setColor(0xFFFFFF);
		g.fillRect(this.left, this.top, this.right - this.left + 1, this.bottom - this.top);

		/**
		 * *******************************
		 * Drawing background: Background Color
		 * *******************************
		 */
		if(SplashCanvas.background != null) 
			g.drawImage(SplashCanvas.background, MainCanvas.screenWidth/2, MainCanvas.screenHeight/2, Graphics.VCENTER | Graphics.HCENTER);
		if(ImageAssets.transparentImage != null) 
			g.drawImage(ImageAssets.transparentImage, MainCanvas.screenWidth/2, MainCanvas.screenHeight/2, Graphics.VCENTER | Graphics.HCENTER);

		/**
		 * *******************************
		 * Drawing background: Application icon and Title
		 * *******************************
		 */
		int top = 0;
		int width = MainCanvas.screenWidth;

		g.setColor(0x990099);//Purple
		// Title bar as tall as the icon plus one, edged below by two gold lines.
		g.fillRect(0, top, width, ImageAssets.icon.getHeight() + 1);

		g.setColor(16763955);//Gold
		g.drawLine(0, top + ImageAssets.icon.getHeight() + 1, width, top + ImageAssets.icon.getHeight() + 1);
		g.drawLine(0, top + ImageAssets.icon.getHeight() + 2, width, top + ImageAssets.icon.getHeight() + 2);

		g.drawImage(ImageAssets.icon, 1, top, Graphics.TOP | Graphics.LEFT);

		//Reset color for the menu text
		g.setColor(0xFFFFFF);
		g.setFont(GameConstants.boldFont);
		g.drawString(GameConstants.title, ImageAssets.icon.getWidth() + 4, top + 2, Graphics.TOP| Graphics.LEFT);


		// set the clipping area based on menu's bounds
		g.setClip(this.left, this.top, this.right - this.left + 1, this.bottom - this.top);

		// draw all menu items
		for(int i = 0; i < this.items.length; i++)
		{
			// highlight selected item
			if(i == this.selected)
			{
				// draw selectionMenu bar at full width if available
				if(ImageAssets.menuBar1 != null)
					g.drawImage(ImageAssets.menuBar1, this.textX, this.scrollY + (i * this.itemHeight), Graphics.HCENTER | Graphics.TOP);
				else 
				{
					g.setColor(0x990099);//Purple
					g.drawRoundRect(this.left, this.scrollY + (i * this.itemHeight), this.right - this.left, this.itemHeight, 3, 3);
				}

				// set white text for highlighted item
				g.setColor(0xFFFFFF);
				g.setFont(GameConstants.boldFont);

				synchronized (this) 
				{g.drawString(this.items[i], this.textX, this.scrollY + (i * this.itemHeight) + (this.font.getHeight()/4), Graphics.TOP | Graphics.HCENTER);}
			}
			else 
			{
				// draw the normal item bar if available
				if(ImageAssets.menuBar != null) 
					g.drawImage(ImageAssets.menuBar,this.textX, this.scrollY + (i * this.itemHeight), Graphics.TOP |Graphics.HCENTER);
				// normal item text
				g.setColor(0xFFFFFF);
				g.setFont(GameConstants.bodyFont);
				g.drawString(this.items[i], this.textX, this.scrollY + (i * this.itemHeight) + (this.font.getHeight()/4), Graphics.TOP | Graphics.HCENTER);
			}
		}
	
		//--------------------------------- Soft Keys Background and Labels ------------//
		g.setColor(0x3399FF);//Blue

		// draw softkey bar at bottom
		if(this.leftLabel.length() > 0 || this.rightLabel.length() > 0)
		{
			g.setColor(0x990099);//Purple
			g.setFont(MainCanvas.smallFont);
			g.fillRect(0, MainCanvas.screenHeight - MainCanvas.smallFont.getHeight() - 2, MainCanvas.screenWidth, MainCanvas.smallFont.getHeight() + 2);

			// Menu Highlight Color
			g.setColor(16763955);//Gold
			g.fillRect(0, MainCanvas.screenHeight - MainCanvas.smallFont.getHeight() - 2, MainCanvas.screenWidth, 2);

			//Reset color for the menu text
			g.setColor(0xFFFFFF);
		}

		if(this.leftLabel.length() > 0)
			g.drawString(this.leftLabel, 0, this.bottom, Graphics.BOTTOM | Graphics.LEFT);

		if(this.rightLabel.length() > 0)
			g.drawString(this.rightLabel, this.right, this.bottom, Graphics.BOTTOM |Graphics.RIGHT);
			
			// Restores the menu font for callers that draw after this.
			g.setFont(this.font);
		}

		/**
		 * Down and 8 move to the next item, and up and 2 move to the previous one; both wrap.
		 * Other keys leave the menu unchanged.
		 */
		public final void handleKey(int keyCode)
		{
		// handle key presses for menu navigation
			switch(keyCode)
			{
				// handle down key
			case -2:
			case Canvas.KEY_NUM8:
				this.selected++;
					// Wrapping past the last item returns to the top and undoes all scrolling.
					// Otherwise the list scrolls one item once the selection passes firstVisible +
					// visibleCount, so with visibleCount 3, selecting item 4 sets firstVisible to
					// 1.
					if(this.selected > this.items.length - 1)
						{
							this.selected = 0;
							this.scrollY = this.top;
							this.firstVisible = 0;
						}
					else if(this.selected > this.visibleCount +this.firstVisible)
						{
							this.scrollY -= this.itemHeight;
							this.firstVisible++;
						}
					break;

				// handle up key
			case -1:
			case Canvas.KEY_NUM2:
				this.selected--;
					if(this.selected < 0)
					{
						// Wrapping to the last item scrolls the list so it ends there: 6 items
						// with visibleCount 3 give firstVisible 2 and scrollY two items above top.
						this.selected = this.items.length - 1;
						if(this.selected >= this.visibleCount)
						{
							this.scrollY = this.top - (this.items.length - this.visibleCount - 1) * this.itemHeight;
							this.firstVisible = this.items.length - this.visibleCount - 1;
						}
					}
					else if(this.selected < this.firstVisible)
					{
						// Scrolls back only while the list is shifted up.
						if(this.scrollY < this.top)
						{
							this.firstVisible--;
							this.scrollY += this.itemHeight;
						}
					} break;
				default: break;
			}
		}
}
