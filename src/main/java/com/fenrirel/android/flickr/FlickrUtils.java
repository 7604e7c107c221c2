/*
 * Parses an RSS group feed into a FlickrGroup. getDomElement builds a DOM from the response text,
 * and parseFlickrGroup reads the first channel's image block for the title and cover image, then
 * turns each item into a FlickrImage. ExtractImageID derives each image id from the item's guid.
 * getValue and getAttributeValue look up the first descendant with a given tag name and return its
 * first text or an attribute, or an empty string when the tag is absent. The parser is not
 * namespace aware, so names like media:title are matched literally, prefix included.
 */
package com.fenrirel.android.flickr;

import android.util.Log;

import com.fenrirel.android.Utils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class FlickrUtils {

	private static String TAG_CHANNEL ="channel";
	private static String TAG_ITEM = "item";
	private static String TAG_TITLE = "media:title";
	private static String TAG_LINK = "media:content";
	private static String TAG_DESRIPTION = "media:description";
	private static String TAG_THUMBNAIL = "media:thumbnail";
	private static String TAG_PUB_DATE = "pubDate";
	private static String TAG_GUID = "guid";
	private static String TAG_PHOTOGRAPHER = "media:credit";

	public static FlickrGroup parseFlickrGroup(String xmlResp) {

		FlickrGroup group = null;
		try {
			Document doc = getDomElement(xmlResp);	
			NodeList nl;
			Element e;

			// Any exception below, including a NullPointerException when the document, channel or
			// image element is missing, makes the method return null.
			nl = doc.getElementsByTagName(TAG_CHANNEL);
			e = (Element) nl.item(0);

			// Extract the group infomation
			String groupDescription    = getValue(e,"description");
			String group_creation_date = getValue(e,TAG_PUB_DATE);

			nl = e.getElementsByTagName("image");
			Element imageElement = (Element) nl.item(0);
			String groupTitle      = getValue(imageElement,"title");
			String groupLinkPath   = getValue(imageElement,"link");
			String groupCoverImage = getValue(imageElement,"url");
			
			NodeList itemNodes = e.getElementsByTagName(TAG_ITEM);
			
			List<FlickrImage> fImages = new ArrayList<FlickrImage>();
			
			for (int i = 0; i < itemNodes.getLength(); i++) {
				
				    Element itemElement = (Element) itemNodes.item(i);
	                String title    = getValue(itemElement,TAG_TITLE);	                
	                String link     = getAttributeValue(itemElement,TAG_LINK,"url");	
	                String thumbnail= getAttributeValue(itemElement,TAG_THUMBNAIL,"url");  
	                String description =getValue(itemElement,TAG_DESRIPTION);
	                
	                getValue(itemElement,TAG_PUB_DATE);
	        		        	       
	                String guid     = getValue(itemElement,TAG_GUID);
	                String photographer = getValue(itemElement,TAG_PHOTOGRAPHER);
	                
	                String imageID = ExtractImageID(guid);
	                FlickrImage fimage = new FlickrImage(imageID,photographer,title,description, link, thumbnail,null, null);	                
	                fImages.add(fimage);	                
            }	
			
			// Only the title, cover image and parsed images are filled in; the other constructor
			// arguments are null or false.
			group = new FlickrGroup(null,groupTitle,null, null, null, null, null,groupCoverImage,fImages, false);

			return group;
		}
		catch( Exception e ){

		}
		return null;
	}
	
	public static String ExtractImageID(String guid) {
		
		// The random id is kept only when split yields no tokens, as for a guid made only of
		// slashes such as "//". For "a/b/123" the tokens are a, b and 123, so the id is 123. A
		// trailing slash, as in "a/b/", drops the empty last token and gives b. An empty guid
		// yields one empty token and so an empty id.
		String imageId = Utils.randomString(10);
		String[] token =	 guid.split("/");
        int len = token.length;
        		
		// The image id is the last path segment of the guid
		if (len > 0) {
			imageId = token[len - 1];
		} 
		return imageId;
		
	}

	public static Document getDomElement(String xml){
		Document doc = null;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Do not resolve entities from the document
		dbf.setExpandEntityReferences(false);
		try {
			// The feature is parser-specific, so a parser that lacks it throws
			// ParserConfigurationException and parsing goes on without it.
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// Feature not supported by this parser
		}
		try {

			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xml));
			doc = db.parse(is); 

		}catch (ParserConfigurationException e) {
			Log.e("Error: ", e.getMessage());
			return null;
		} catch (SAXException e) {
			Log.e("Error: ", e.getMessage());
			return null;
		} catch (IOException e) {
			Log.e("Error: ", e.getMessage());
			return null;
		}
		// return DOM
		return doc;
	}

	public static String getValue(Element item, String str) {		
		NodeList n = item.getElementsByTagName(str);				
		return getElementValue(n.item(0));
	}
	
	public static String getAttributeValue(Element item, String str, String attributeName) {		
		NodeList n = item.getElementsByTagName(str);				
		return getElementAttributeValue(n.item(0),attributeName);
	}

	/**
	 * Returns the value of the first text or CDATA child and skips element children, so
	 * <title><b/>x</title> yields x; a missing element, or one without text children, yields an
	 * empty string.
	 */
	public static String getElementValue( Node elem ) {
		Node child;
		if( elem != null){
			if (elem.hasChildNodes()){
				for( child = elem.getFirstChild(); child != null; child = child.getNextSibling() ){
					if( child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE){
						return child.getNodeValue();
					}
				}
			}
		}
		return "";
	}


	
	/**
	 * The element's own attribute is returned when it has no children or a text child; one whose
	 * children are all elements gives "". A missing attribute makes getNamedItem return null and
	 * this call throw.
	 */
	public final static String getElementAttributeValue(Node elem,String attributeName) {
		Node child;
		if (elem != null) {
			if (elem.hasChildNodes()) {
				for (child = elem.getFirstChild(); child != null; child = child.getNextSibling()) {
					if ((child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) && elem.hasAttributes()) {
						return elem.getAttributes().getNamedItem(attributeName).getNodeValue();
					}
				}
			} else if (elem.hasAttributes()) {
				return elem.getAttributes().getNamedItem(attributeName).getNodeValue();
			}
		}
		return "";
	}
}
