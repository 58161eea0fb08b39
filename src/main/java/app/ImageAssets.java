/*
 * Loads the menu bar, background, icon and game piece images into static fields when constructed,
 * and derives smaller copies of the flower, correct and incorrect images with a nearest-neighbour
 * scaler; other screens read the fields directly. If a load fails, the exception is printed and
 * every field after it stays null.
 */
package app;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Shared image assets and cached small image sets.
 */
public final class ImageAssets {
    public static Image menuBar1;
    public static Image menuBar;
    public static Image transparentImage;
    public static Image pauseIcon;
    public static Image icon;
    public static Image flowerImage;
    public static Image incorrectImage;
    public static Image correctImage;
    public static Image smallFlower;
    public static Image smallIncorrect;
    public static Image smallCorrect;
    public static Image tinyFlower;
    public static Image tinyIncorrect;
    public static Image tinyCorrect;

    public ImageAssets() {
        try {
            menuBar1 = Image.createImage("/menubar1.png");
            menuBar = Image.createImage("/menubar.png");
            transparentImage = Image.createImage("/trans.png");
            icon = Image.createImage("/icon.png");
            icon = scaleImage(icon, 30, 25);
            Image.createImage("/game/animation.png");
            pauseIcon = Image.createImage("/game/Pause.png");
            flowerImage = Image.createImage("/game/flower.png");
            incorrectImage = Image.createImage("/game/incorrect.png");
            correctImage = Image.createImage("/game/correct.png");
            // Small copies are 10 pixels narrower and shorter than the source, tiny ones 20; a 40
            // by 40 flower gives 30 by 30 and 20 by 20. createRGBImage rejects a size of zero or
            // less, so the sources must be larger than 20 pixels each way.
            smallFlower = scaleImage(flowerImage, flowerImage.getWidth() - 10, flowerImage.getHeight() - 10);
            smallIncorrect = scaleImage(incorrectImage, incorrectImage.getWidth() - 10, incorrectImage.getHeight() - 10);
            smallCorrect = scaleImage(correctImage, correctImage.getWidth() - 10, correctImage.getHeight() - 10);
            tinyFlower = scaleImage(flowerImage, flowerImage.getWidth() - 20, flowerImage.getHeight() - 20);
            tinyIncorrect = scaleImage(incorrectImage, incorrectImage.getWidth() - 20, incorrectImage.getHeight() - 20);
            tinyCorrect = scaleImage(correctImage, correctImage.getWidth() - 20, correctImage.getHeight() - 20);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Image scaleImage(Image source, int targetWidth, int targetHeight) {
        // A null source yields a blank mutable image of the requested size instead of failing.
        if (source == null) {
            return Image.createImage(targetWidth, targetHeight);
        }
        int sourceHeight = source.getHeight();
        int sourceWidth = source.getWidth();
        if (sourceHeight == targetHeight && sourceWidth == targetWidth) {
            // Same size returns the source object itself, not a copy.
            return source;
        }
        int[] sourceRGB = new int[sourceWidth * sourceHeight];
        source.getRGB(sourceRGB, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
        int[] targetRGB = new int[targetWidth * targetHeight];
        // Nearest-neighbour resampling
        for (int y = 0; y < targetHeight; y++) {
            int targetOffset = y * targetWidth;
            // Each target row maps to source row y*sourceHeight/targetHeight with integer
            // division; scaling 40 rows to 30, target row 29 reads source row 29*40/30 = 38.
            // Columns are mapped the same way.
            int sourceOffset = (y * sourceHeight / targetHeight) * sourceWidth;
            for (int x = 0; x < targetWidth; x++) {
                targetRGB[targetOffset + x] = sourceRGB[sourceOffset + (x * sourceWidth / targetWidth)];
            }
        }
        // Alpha is kept, since processAlpha is true.
        Image targetImage = Image.createRGBImage(targetRGB, targetWidth, targetHeight, true);
        System.gc();
        return targetImage;
    }
}
