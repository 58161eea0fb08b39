package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler of the ads document. Its form:
 * <pre>
 * &lt;ads enabled="true"&gt;
 *   &lt;top enabled="true"&gt;
 *     &lt;ad&gt;image URL, or text&lt;/ad&gt; &lt;click&gt;click URL&lt;/click&gt;
 *     &lt;useragent/&gt; &lt;forceclick/&gt; &lt;adsid/&gt;
 *   &lt;/top&gt;
 *   &lt;bottom enabled="true"&gt; the same five &lt;/bottom&gt;
 * &lt;/ads&gt;
 * </pre>
 * Each value of a section goes into the parser's items in that order.
 * A section switched off, or both when the ads are, gives empty values:
 * the default banner. The redirect of the ad's image URL is resolved.
 */
final class XmlHandler extends DefaultHandler {
	private AdsParser parser;
	private StringBuffer text = new StringBuffer();

	XmlHandler(AdsParser parser) {
		this.parser = parser;
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// A missing attribute counts as enabled; only the exact value "false" switches a part off.
		boolean enabled = !"false".equals(attributes.getValue("enabled"));
		if(qName.equals("ads")) {
			AdsParser.setAdsEnabled(parser, enabled);
		} else if(qName.equals("top")) {
			AdsParser.setTopSection(parser, true);
			AdsParser.setTopEnabled(parser, enabled);
		} else if(qName.equals("bottom")) {
			AdsParser.setBottomSection(parser, true);
			AdsParser.setBottomEnabled(parser, enabled);
		}
		// Cleared at every start tag, so at an end tag the buffer holds only that leaf's own text.
		text.setLength(0);
	}

	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	public void endElement(String uri, String localName, String qName) {
		if(qName.equals("top")) {
			AdsParser.setTopSection(parser, false);
		} else if(qName.equals("bottom")) {
			AdsParser.setBottomSection(parser, false);
		} else if(AdsParser.isTopSection(parser) || AdsParser.isBottomSection(parser)) {
			boolean on = AdsParser.isAdsEnabled(parser)
				&& (AdsParser.isTopSection(parser) ? AdsParser.isTopEnabled(parser) : AdsParser.isBottomEnabled(parser));
			// Redirects are resolved only for the ad value of a part that is switched on.
			AdsParser.setResolveRedirects(parser, on && qName.equals("ad"));
			// A switched-off value still adds an empty item, so each section keeps its five items
			// in order.
			AdsParser.addItem(parser, on ? text.toString().trim() : "");
		}
	}
}
