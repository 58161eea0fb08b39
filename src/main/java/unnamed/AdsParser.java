/*
 * Turns an XML ad description into the top and bottom banners held in AdManager's statics. parse
 * runs a SAX parse with an XmlHandler given this parser; the package-level static accessors below
 * let it read and set the section flags and append values to items. Afterwards setTopAdd reads
 * items 0 to 4 and setBottomAdd reads items 5 to 9, each in the order ad value, click URL, user
 * agent, forceClick, ads id. An ad value starting with 'http:' is downloaded as an image, other
 * non-empty values become banner text, and an empty one selects the default image.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

import app.ImageAssets;

final class AdsParser {
	/**
	 * Values sit at fixed positions, so a value that fails to be added shifts every later one.
	 */
	private Vector items;
	private boolean topSection = false;
	private boolean bottomSection = false;
	private boolean resolveRedirects = false;
	private boolean adsEnabled;
	private boolean bottomEnabled;
	private boolean topEnabled;
	private String xmlData;
	
	protected static String topUserAgent = "";
	protected static String topAdsId = "";
	protected static String topForceClick = "";
	protected static String bottomUserAgent = "";
	protected static String bottomForceClick = "";
	protected static String bottomAdsId = "";
	
	AdsParser(String xmlData, AdsListener listener, AdManager adDisplay) {
		this.items = new Vector();
		this.xmlData = new String(xmlData);
	}
	
	/**
	 * Makes one request for an http URL and, on a 302 (temporary redirect) response, returns the
	 * Location header; any other status, a non-http value or an exception returns the input
	 * unchanged. Only one hop is followed.
	 */
	private static String resolveRedirect(String url) {
		try {
			System.out.println("");
			System.out.println("Hit for Actual Ads Image URL: " + url);
			if(!url.startsWith("http")) {
				return url;
			}

			HttpConnection connection = (HttpConnection)Connector.open(url);
			System.out.println("Response code of Image URL:" + connection.getResponseCode());
			if(connection.getResponseCode() == HttpConnection.HTTP_MOVED_TEMP) {
				String location = connection.getHeaderField("location");
				connection.close();
				System.out.println("New Ads Image URL: " + location);
				return location;
			}

			connection.close();
		} catch (Exception e) {
			System.out.println("Exception in getActualUrlForAdsImage = " + e);
		}

		return url;
	}

	/**
	 * Synchronized so two parses cannot interleave on items and the section flags; both are reset
	 * first so each parse starts from an empty list. If parsing throws, the exception is logged
	 * and AdManager is left as it was.
	 */
	protected final synchronized void parse() {
		try {
			SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
			this.items.removeAllElements();
			this.items = null;
			this.items = new Vector();
			this.topSection = false;
			this.bottomSection = false;
			XmlHandler handler = new XmlHandler(this);
			ByteArrayInputStream stream = new ByteArrayInputStream(this.xmlData.getBytes());
			
			parser.parse(new InputSource(stream), handler);
			setTopAdd();
			setBottomAdd();

		} catch (Exception e) {
			System.out.println("Exception in characters Stautus parser " + e);
			System.out.println(e.getMessage());
			e.printStackTrace();
		}

	} 

	/**
	 * Does nothing unless at least five items were parsed. topLoaded is reset and topShown cleared
	 * before any download, and whichever branch applies sets topShown again.
	 */
	private void setTopAdd() {
		try {
			if(this.items.size() < 5) {
				return;
			}
			
			String adValue = this.items.elementAt(0).toString();
			AdManager.topLoaded = false;

			AdsParser.topUserAgent = this.items.elementAt(2).toString();
			AdsParser.topForceClick = this.items.elementAt(3).toString();
			AdsParser.topAdsId = this.items.elementAt(4).toString();
			
			System.out.println("topUserAgent=" + topUserAgent + " \n topForceClick=" + topForceClick + " \n topAdsID=" + topAdsId);
			
			AdManager.topShown = false;
			if(adValue != null && adValue.startsWith("http:")) {
				// A failed download returns null, and the banner then falls back to the text 'VIEW
				// ADS' while keeping the parsed click URL.
				Image image = loadImage(adValue);
				if(image != null) {
					AdManager.topImage = image;
					AdManager.topShown = true;
					AdManager.topClickUrl = this.items.elementAt(1).toString();
				} else {
					AdManager.topImage = null;
					AdManager.topText = "VIEW ADS";
					AdManager.topShown = true;
					AdManager.topClickUrl = this.items.elementAt(1).toString();
				}
			} else if(adValue != null && !adValue.startsWith("http:") && adValue.length() > 0) {
				AdManager.topImage = null;
				AdManager.topText = adValue;
				AdManager.topShown = true;
				AdManager.topClickUrl = this.items.elementAt(1).toString();
			} else {
				// An empty value selects the default image and default click URL; topText is left
				// as it was.
				AdManager.topImage = AdManager.defaultTopImage;
				AdManager.topClickUrl = AdManager.defaultClickUrl;
				AdManager.topShown = true;
			}

			// Scaling applies only when maxAdWidth is below 350. An image taller than the default
			// top image is squeezed to that height with its width capped at maxAdWidth; otherwise
			// only an overwide image is narrowed. With maxAdWidth 240 and a 40 pixel default,
			// 300x60 becomes 240x40, 200x60 becomes 200x40 and 300x30 becomes 240x30, so aspect
			// ratio is not kept.
			if(AdManager.maxAdWidth < 350 && AdManager.topImage != null) {
				try {
					if(AdManager.topImage.getHeight() > AdManager.defaultTopImage.getHeight()) {
						if(AdManager.topImage.getWidth() > AdManager.maxAdWidth) {
							AdManager.topImage = ImageAssets.scaleImage(AdManager.topImage, AdManager.maxAdWidth, AdManager.defaultTopImage.getHeight());
							return;
						}

						AdManager.topImage = ImageAssets.scaleImage(AdManager.topImage, AdManager.topImage.getWidth(), AdManager.defaultTopImage.getHeight());
						return;
					}

					if(AdManager.topImage.getWidth() > AdManager.maxAdWidth) {
						AdManager.topImage = ImageAssets.scaleImage(AdManager.topImage, AdManager.maxAdWidth, AdManager.topImage.getHeight());
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}
		} catch (Exception e) {
			System.out.println("Exception in setTopAdd=" + e.toString());
		}
	}

	/**
	 * Same steps as setTopAdd for items 5 to 9 and the bottom banner; it needs at least ten items
	 * and measures height against the default top image. A scaling failure here reaches the outer
	 * catch.
	 */
	private void setBottomAdd() {
		try {
			if(this.items.size() < 10) {
				return;
			}
			
			String adValue = this.items.elementAt(5).toString();
			AdManager.bottomLoaded = false;

			AdsParser.bottomUserAgent = this.items.elementAt(7).toString();
			AdsParser.bottomForceClick = this.items.elementAt(8).toString();
			AdsParser.bottomAdsId = this.items.elementAt(9).toString();
			
			System.out.println("bottomUserAgent=" + bottomUserAgent + " \n bottomForceClick=" + bottomForceClick + " \n bottomAdsID=" + bottomAdsId);
			
			AdManager.bottomShown = false;
			if(adValue != null && adValue.startsWith("http:")) {
				Image image = loadImage(adValue);
				if(image != null) {
					AdManager.bottomImage = image;
					AdManager.bottomShown = true;
					AdManager.bottomClickUrl = this.items.elementAt(6).toString();
				} else {
					AdManager.bottomImage = null;
					AdManager.bottomText = "VIEW ADS";
					AdManager.bottomShown = true;
					AdManager.bottomClickUrl = this.items.elementAt(6).toString();
				}
			} else if (adValue != null && !adValue.startsWith("http:") && adValue.length() > 0) {
				AdManager.bottomImage = null;
				AdManager.bottomText = adValue;
				AdManager.bottomShown = true;
				AdManager.bottomClickUrl = this.items.elementAt(6).toString();
			} else {
				AdManager.bottomImage = AdManager.defaultBottomImage;
				AdManager.bottomClickUrl = AdManager.defaultClickUrl;
				AdManager.bottomShown = true;
			}

			if(AdManager.maxAdWidth < 350 && AdManager.bottomImage != null) 
			{
				if(AdManager.bottomImage.getHeight() > AdManager.defaultTopImage.getHeight()) 
				{
					if(AdManager.bottomImage.getWidth() > AdManager.maxAdWidth) 
					{
						AdManager.bottomImage = ImageAssets.scaleImage(AdManager.bottomImage, AdManager.maxAdWidth, AdManager.defaultTopImage.getHeight());
						return;
					}

					AdManager.bottomImage = ImageAssets.scaleImage(AdManager.bottomImage, AdManager.bottomImage.getWidth(), AdManager.defaultTopImage.getHeight());
					return;
				}

				if(AdManager.bottomImage.getWidth() > AdManager.maxAdWidth) 
				{
					AdManager.bottomImage = ImageAssets.scaleImage(AdManager.bottomImage, AdManager.maxAdWidth, AdManager.bottomImage.getHeight());
					return;
				}
			}
		} catch (Exception e) {
			System.out.println("Exception in setBottomAdd =" + e.toString());
		}
	}
	
	/**
	 * Reads the whole response before decoding: exactly getLength() bytes when the length is
	 * known, otherwise byte by byte until end of stream. The stream and connection are closed in
	 * finally, then a garbage collection is requested. Any failure, including empty or undecodable
	 * data, yields null.
	 */
	private static Image loadImage(String url) {
	      try {
	    	  DataInputStream input = null;
	    	  ContentConnection connection = (ContentConnection)Connector.open(url);
	    	  input = connection.openDataInputStream();
	    	  ByteArrayOutputStream buffer = null;

	    	  Image image;
	    	  try {
	    		  byte[] data = null;
	    		  int length;
	    		  if((length = (int)connection.getLength()) != -1) {
	    			  data = new byte[length];
	    			  input.readFully(data);
	    		  } else {
	    			  // Unknown length: read until end of stream
	    			  int read = 0;
	    			  buffer = new ByteArrayOutputStream();

	    			  while((read = input.read()) != -1) {
	    				  buffer.write(read);
	    			  }

	    			  data = buffer.toByteArray();
	    			  buffer.close();
	    		  }

	    		  image = Image.createImage(data, 0, data.length);
	    	  } finally {
	    		  if(input != null) {
	    			  input.close();
	    		  }

	    		  if(connection != null) {
	    			  connection.close();
	    		  }

	    		  if(buffer != null) {
	    			  buffer.close();
	    		  }
	    		  System.gc();
	    	  }

	    	  return image;
	      } catch (IOException e) {
	    	  e.printStackTrace();
	      } catch (Exception e) {
	    	  e.printStackTrace();
	      }

	      return null;
	}
	
	static void setTopSection(AdsParser parser, boolean value) {
		parser.topSection = value;
	}

	static void setBottomSection(AdsParser parser, boolean value) {
		parser.bottomSection = value;
	}

	static void setBottomEnabled(AdsParser parser, boolean value) {
		parser.bottomEnabled = value;
	}

	static void setTopEnabled(AdsParser parser, boolean value) {
		parser.topEnabled = value;
	}

	static void setAdsEnabled(AdsParser parser, boolean value) {
		parser.adsEnabled = value;
	}

	static boolean isTopSection(AdsParser parser) {
		return parser.topSection;
	}

	static void setResolveRedirects(AdsParser parser, boolean value) {
		parser.resolveRedirects = value;
	}

	/**
	 * Every '*' becomes '?' and every '^' becomes '@' before storing, so 'a*b^c' is kept as
	 * 'a?b@c'. With resolveRedirects set, each value goes through resolveRedirect, which returns
	 * non-http values as they are. A null value throws inside the try and is dropped.
	 */
	static void addItem(AdsParser parser, String value) {
		try {
			value = value.replace('*','?');
			value = value.replace('^','@');
			if(parser.resolveRedirects) {
				value = resolveRedirect(value);
			}
			
			System.out.println("Data into Vector at:" + (parser.items.size()) + " :: " + value);
			parser.items.addElement(value);
		} catch (Exception e) {
			System.out.println("Exception in  addInVector ------------------    = " + e);
		}
	}

	static boolean isBottomSection(AdsParser parser) {
		return parser.bottomSection;
	}

	static boolean isBottomEnabled(AdsParser parser) {
		return parser.bottomEnabled;
	}

	static boolean isTopEnabled(AdsParser parser) {
		return parser.topEnabled;
	}

	static boolean isAdsEnabled(AdsParser parser) {
		return parser.adsEnabled;
	}

}
