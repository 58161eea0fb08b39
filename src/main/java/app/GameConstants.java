/*
 * Holds the app's shared static data: the title, two medium proportional fonts, a table of counts,
 * the labels of the main and in-game menus, and the about text.
 */
package app;

import javax.microedition.lcdui.Font;

/**
 * Shared constants for menus, fonts, and grid settings.
 */
public final class GameConstants {
    public static String title = "Devotional Brain Teasers";
    public static final Font bodyFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static final Font boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    public static int[] mineCounts = {2, 3, 4, 5, 6, 7, 8, 10, 12, 14, 16, 18};
    public static final String[] menuItems = {"Play", "Score", "About", "Help", "Exit"};
    public static final String[] gameMenuItems = {"Resume", "New Game"};
    /**
     * Built once at class load from the title and fixed segments, each starting with " >" like the
     * help text in MainCanvas; MainCanvas passes it to HelpCanvas for the About entry.
     */
    public static final String licenseText = new StringBuffer(" >    ").append(title).append(" >    Licence Version 2.0 ").append(" >    Powered by Sample Studio ").append(" >    ").append(" >    Email: info@samplestudio.example  ").append(" >    Support: support@samplestudio.example ").append(" >    Sales: sales@samplestudio.example ").append(" >    ").append(" >    Copyright(c)2009-2011 ").append(" >    All Rights Reserved ").append(" >    www.samplestudio.example").append(" >    ").toString();
}
