/*
 * Lays text out in a bordered box with a vertical scrollbar: the constructor wraps the text into
 * lines that fit the text column and sizes the scrollbar thumb, render draws the visible part
 * through a clip, and handleKey moves the view 25 pixels per up or down press. The scroll offset
 * and thumb position are static, so every instance shares them and each construction resets both
 * to zero.
 */
package app;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class ScrollText {
    private int scrollbarWidth;
    private int scrollbarHeight;
    public static int scrollbarY;
    private int scrollbarColor;
    private int lineHeight;
    private int borderColor;
    private int backgroundColor;
    private Font font;
    private int extraSpacing;
    private int padding;
    private int lineSpacing;
    private int width;
    private int height;
    private int textWidth;
    private int viewHeight;
    public static int scrollOffset;
    private int contentHeight;
    private int borderInset;
    private String[] lines;

    public ScrollText(String text, int boxWidth, int boxHeight) {
        scrollbarWidth = 4;
        scrollbarHeight = 0;
        scrollbarColor = 4754119;
        lineHeight = 1;
        borderColor = 13012503;
        backgroundColor = 16777215;
        extraSpacing = 0;
        padding = 1;
        lineSpacing = 2;
        width = 0;
        height = 0;
        textWidth = 0;
        viewHeight = 0;
        contentHeight = 0;
        borderInset = 0;
        lines = null;
        width = boxWidth;
        height = boxHeight;
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        lineHeight = font.getHeight();
        // One pixel less than lineHeight, so the border colour shows as a one pixel ring around
        // the white area that render fills at lineHeight.
        borderInset = lineHeight - 1;
        // With boxWidth 240 and a 14 pixel font, textWidth = 240-28-2-4-10 = 196; the 10 pixels
        // and scrollbarWidth leave room for the scrollbar beside the text.
        textWidth = boxWidth - 2 * lineHeight - 2 * padding - scrollbarWidth - 10;
        viewHeight = boxHeight - 2 * lineHeight - 2 * padding;

        try {
            this.lines = wrapText(text, this.font, this.textWidth);
            this.contentHeight = this.lines.length * (this.lineSpacing + this.font.getHeight());
            // With 30 lines of 16 pixels, contentHeight is 480 and a 270 pixel view gets a thumb
            // of 270*270/480 = 151; content shorter than the view gets a full-height thumb.
            this.scrollbarHeight = Math.min(this.viewHeight, this.viewHeight * this.viewHeight / Math.max(1, this.contentHeight));
            scrollbarY = 0;
            scrollOffset = 0;
        } catch (Exception e) {
            System.out.println("Exception in SetText = " + e);
        }

    }

    /**
     * Clamps the offset to 0..contentHeight-viewHeight, or to 0 when the content fits, then scales
     * the thumb: with content 480 and view 270 the top offset 210 puts it at 270*210/480 = 118.
     */
    private void scroll(int delta) {
        scrollOffset += delta;
        if (scrollOffset < 0) {
            scrollOffset = 0;
        } else if (scrollOffset > this.contentHeight - this.viewHeight) {
            scrollOffset = Math.max(0, this.contentHeight - this.viewHeight);
        }

        scrollbarY = this.viewHeight * scrollOffset / Math.max(1, this.contentHeight);
    }

    /**
     * Greedy wrap on single spaces, counting one space width between words; a word wider than
     * maxWidth is never broken and ends up alone on its line. Empty text returns an empty array.
     */
    private static String[] wrapText(String text, Font font, int maxWidth) {
        Vector result = new Vector();
        StringBuffer line = new StringBuffer();
        int start = 0;
        int end;
        if ((end = text.indexOf(' ')) == -1) {
            end = text.length();
        }
        int lineWidth = 0;
        int spaceWidth = font.stringWidth(" ");

        while (end != -1) {
            String word = text.substring(start, end);
            int wordWidth = font.stringWidth(word);
            // A ">" word forces a line break
            if (word.equals(">")) {
                word = text.substring(start + 1, end);
                while (end + 1 < text.length() && text.charAt(end + 1) == ' ') {
                    end++;
                }
                result.addElement(line.toString());
                line.delete(0, line.length());
                line.setLength(0);
                lineWidth = 0;
            }

            lineWidth += wordWidth;
            if (line.length() > 0) {
                lineWidth += spaceWidth;
            }

            if (line.length() > 0 && lineWidth > maxWidth) {
                result.addElement(line.toString());
                line.setLength(0);
                line.append(word);
                lineWidth = wordWidth;
            } else {
                if (line.length() > 0) {
                    line.append(' ');
                }
                line.append(word);
            }

            if (end == text.length()) {
                break;
            }

            start = end + 1;
            if ((end = text.indexOf(' ', start)) == -1) {
                end = text.length();
            }
        }

        if (line.length() > 0) {
            result.addElement(line.toString());
        }

        String[] wrapped = new String[result.size()];
        result.copyInto(wrapped);
        return wrapped;
    }

    public final void render(Graphics g) {
        g.setColor(this.borderColor);
        g.fillRect(this.borderInset, this.borderInset, this.width - (this.borderInset << 1), this.height - (this.borderInset << 1));
        g.setColor(this.backgroundColor);
        g.fillRect(this.lineHeight, this.lineHeight, this.width - 2 * this.lineHeight, this.height - 2 * this.lineHeight);
        g.setColor(0);
        g.setFont(this.font);
        g.translate(this.lineHeight + this.padding, this.lineHeight + this.padding);
        // Lines are drawn at i*(fontHeight+lineSpacing) minus the offset; the clip cuts lines
        // scrolled partly out of the view.
        g.setClip(0, 0, this.textWidth + 10, this.viewHeight);
        if (this.lines != null) {
            for(int i = 0; i < this.lines.length; ++i) {
                g.drawString(this.lines[i], 0, i * (this.font.getHeight() + this.lineSpacing) - scrollOffset, Graphics.TOP | Graphics.LEFT);
            }
        }

        g.setClip(0, 0, this.width, this.height);
        g.setColor(this.scrollbarColor);
        g.fillRect(this.textWidth + 10, scrollbarY, this.scrollbarWidth, this.scrollbarHeight);
        g.translate(-(this.lineHeight + this.padding), -(this.lineHeight + this.padding));
    }
    
    protected final void handleKey(int keyCode) {
        switch(keyCode) {
        case -2:
            this.scroll(25);
        break;
        case -1:
            this.scroll(-25);
        }

    }
}
