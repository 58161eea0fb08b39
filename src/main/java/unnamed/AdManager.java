/*
 * Holds the top and bottom banner state in static fields that the drawing code and a background
 * loader share. The constructor records the single instance and loads the bundled default image.
 * requestAds then starts a thread on that instance, and its run method downloads the ads document
 * and hands it to AdsParser. Drawing uses the width and y positions that layoutBanners stores, so
 * layoutBanners has to run first. Once closeAds has been called, requestAds starts no more
 * threads.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The top and bottom ad banners: reads the ads XML from the ad server, whose URL
 * is the application property Ads-URL (JAD or manifest), lays out and draws the
 * banners, moves the focus onto them and opens their click URLs.
 */
public final class AdManager implements AdsListener, Runnable {
	/**
	 * Set by the constructor. requestAds does nothing while this is null, and open reads the
	 * MIDlet through it.
	 */
	private static AdManager instance;
	/**
	 * Set only by closeAds and never cleared here, so it permanently stops new requests.
	 */
	private static boolean closed;
	private static int screenWidth;
	private static int topY;
	/**
	 * Bottom edge of the bottom banner. drawBottomBanner subtracts the banner height, so with
	 * bottom 320 and a 30-pixel banner the strip starts at y 290.
	 */
	private static int bottomY;
	private MIDlet midlet;

	public static int maxAdWidth;
	public static Image defaultTopImage;
	public static Image defaultBottomImage;
	public static String defaultClickUrl = "http://www.samplestudio.example";
	public static Image topBanner;
	public static Image bottomBanner;
	/**
	 * The shown flags decide both drawing and focusability. The active flags add the red focus
	 * frame.
	 */
	public static boolean topLoaded, topShown, topAdActive;
	public static boolean bottomLoaded, bottomShown, bottomAdActive;
	public static Image topImage;
	public static Image bottomImage;
	public static String topText;
	public static String bottomText;
	public static String topClickUrl;
	public static String bottomClickUrl;

	public AdManager(MIDlet midlet) {
		this.midlet = midlet;
		instance = this;
		try {
			// Both defaults are the same Image object. The banners start out as this image, so
			// their heights are known before any ad arrives.
			defaultTopImage = defaultBottomImage = Image.createImage("/adbanner.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		topBanner = defaultTopImage;
		bottomBanner = defaultBottomImage;
	}

	/** Reads the ads away from the UI thread; a failed request leaves the banners as they were. */
	public static void requestAds() {
		// Each call starts its own thread, so calls made close together can load at the same time.
		if(instance != null && !closed) {
			new Thread(instance).start();
		}
	}

	public void run() {
		try {
			// Any failure from here on, whether opening, reading or parsing, is caught below and
			// only printed, so the banner fields keep their last values.
			HttpConnection connection = (HttpConnection)Connector.open(midlet.getAppProperty("Ads-URL"));
			try {
				InputStream input = connection.openInputStream();
				ByteArrayOutputStream xml = new ByteArrayOutputStream();
				// The whole body is collected before decoding, so a multi-byte UTF-8 character is
				// never split.
				for(int read; (read = input.read()) != -1;) {
					xml.write(read);
				}
				input.close();
				new AdsParser(new String(xml.toByteArray(), "UTF-8"), this, this).parse();
			} finally {
				// Closed in finally, so the connection is released even when reading or parsing
				// throws.
				connection.close();
			}
		} catch (Exception e) {
			System.out.println("Exception in requestAds = " + e);
		}
	}

	public static void closeAds() {
		closed = true;
	}

	public static void layoutBanners(int width, int height, int top, int bottom) {
		screenWidth = width;
		maxAdWidth = width;
		topY = top;
		bottomY = bottom;
	}

	public static void drawTopBanner(Graphics g) {
		drawBanner(g, topShown, topImage, topText, topY, topBanner.getHeight(), topAdActive);
	}

	public static void drawBottomBanner(Graphics g) {
		drawBanner(g, bottomShown, bottomImage, bottomText, bottomY - bottomBanner.getHeight(), bottomBanner.getHeight(), bottomAdActive);
	}

	private static void drawBanner(Graphics g, boolean shown, Image image, String text, int y, int height, boolean focused) {
		if(!shown) {
			return;
		}
		// Colour and font are saved here and restored at the end, which leaves the caller's
		// drawing state unchanged.
		int color = g.getColor();
		Font font = g.getFont();
		if(image != null) {
			g.drawImage(image, screenWidth / 2, y + height / 2, Graphics.HCENTER | Graphics.VCENTER);
		} else {
			g.setColor(0x333333);
			g.fillRect(0, y, screenWidth, height);
			g.setColor(0xFFFFFF);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
			// Centres the text vertically: for a 30-pixel strip and a 12-pixel font, the text top
			// is y + 9.
			g.drawString(text, screenWidth / 2, y + (height - g.getFont().getHeight()) / 2, Graphics.HCENTER | Graphics.TOP);
		}
		if(focused) {
			g.setColor(0xFF0000);
			// Two nested rectangles form a frame two pixels thick. The -1 and -3 keep the right
			// and bottom edges inside the strip, because drawRect covers width + 1 pixels.
			g.drawRect(0, y, screenWidth - 1, height - 1);
			g.drawRect(1, y + 1, screenWidth - 3, height - 3);
		}
		g.setColor(color);
		g.setFont(font);
	}

	public static boolean isTopFocusable() {
		return topShown;
	}

	public static boolean isBottomFocusable() {
		return bottomShown;
	}

	public static void setTopFocused(boolean focused) {
		topAdActive = focused;
	}

	public static void setBottomFocused(boolean focused) {
		bottomAdActive = focused;
	}

	public static void openTopAd() {
		open(topClickUrl);
	}

	public static void openBottomAd() {
		open(bottomClickUrl);
	}

	private static void open(String url) {
		try {
			// Any exception from the platform request is printed and otherwise ignored.
			instance.midlet.platformRequest(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
