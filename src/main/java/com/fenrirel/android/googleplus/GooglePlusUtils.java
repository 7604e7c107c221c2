package com.fenrirel.android.googleplus;

import android.util.Log;

import com.fenrirel.android.xmlAtomParser.XMLParser;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class will be given the Google Plus APi Response XML and returns the list of GoogleAlbums
 *
 */
public class GooglePlusUtils {
	private static String TAG_FEED ="feed";	
	private static String TAG_ENTRY ="entry";
	private static String TAG_TITLE ="title";
	/**
	 * The prefixed names are matched literally as tag names, so the feed must use exactly these
	 * prefixes.
	 */
	private static String TAG_ALBUMID="gphoto:id";
	private static String TAG_USERID="gphoto:user";
	private static String TAG_LINK ="link";
	private static String TAG_NO_IMAGES="gphoto:numphotos";
	private static String TAG_DESRIPTION="media:description";
	private static String TAG_THUMBNAIL="media:thumbnail";	
	private static String TAG_PUB_DATE="published";
	
	/**
	 * This function will be given the XML parses it and populate the list of Google Albums and return the array.
	 * Currently there are only limited number of field populated as more as number of data is required they can be added.
	 * @param xml
	 * @return albums
	 */
	public static List<GoogleAlbum> parseGoogleAlbumResponse(String xml){
		List<GoogleAlbum> gAlbums = new ArrayList<GoogleAlbum>();
		try{
			Document doc = XMLParser.getDomElement(xml);
			NodeList nl = doc.getElementsByTagName(TAG_FEED);
			// Only the first feed element is read. If there is none, the exception handler makes
			// the whole call return null.
			Element e = (Element)nl.item(0);
			NodeList itemsList = e.getElementsByTagName(TAG_ENTRY) ;
			int length = itemsList.getLength();
			Log.i("GoogleAlbum:","No fo Albums: "+ Integer.toString(length));
			// Albums are returned in feed order.
			for (int i = 0; i < itemsList.getLength(); i++) {
				Element entry = (Element) itemsList.item(i);
				String title = XMLParser.getValue(entry, TAG_TITLE);
				String albumId = XMLParser.getValue(entry, TAG_ALBUMID);
				String userId = XMLParser.getValue(entry, TAG_USERID);
				String link = XMLParser.getAttributeValue(entry, TAG_LINK,"href");
				String noIma = XMLParser.getValue(entry, TAG_NO_IMAGES);
				int noImages =0;
				try{
					// A count that is missing or not an integer leaves noImages at 0.
					noImages = Integer.parseInt(noIma);
				}catch (Exception ex){}
				XMLParser.getValue(entry, TAG_PUB_DATE);
				NodeList nls = entry.getElementsByTagName("media:group");
				// The thumbnail comes only from the entry's first media:group.
				Element mediaGroup = (Element)nls.item(0);
				XMLParser.getValue(mediaGroup, TAG_DESRIPTION);
				String thumbnail = XMLParser.getAttributeValue(mediaGroup, TAG_THUMBNAIL, "url");
				// Dates and the image list stay null, so callers must handle null for those
				// fields.
				GoogleAlbum gAlbum=new GoogleAlbum(albumId, title, userId, link, null, null, thumbnail, noImages, null);
				gAlbums.add(gAlbum);
			}
			return gAlbums;
		}catch(Exception e){
			e.printStackTrace();
			Log.i("GoogleAlbum:","Exception: "+e.getMessage());
		}
		// Any exception yields null rather than a partial list. An empty list means the feed had
		// no entries.
		return null;
	}
}
