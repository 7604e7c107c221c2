package com.fenrirel.android.xmlAtomParser;

import com.fenrirel.android.flickr.FlickrUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * DOM helpers for Atom feeds; the same parsing that FlickrUtils does for its feeds.
 */
public class XMLParser {

	public static Document getDomElement(String xml) {
		return FlickrUtils.getDomElement(xml);
	}

	public static String getValue(Element item, String tag) {
		return FlickrUtils.getValue(item, tag);
	}

	public static String getAttributeValue(Element item, String tag, String attributeName) {
		return FlickrUtils.getAttributeValue(item, tag, attributeName);
	}
}
