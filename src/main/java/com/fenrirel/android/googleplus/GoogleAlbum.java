/*
 * Mutable holder for one album: its id, title, owner id, detail link, two dates, cover image URL,
 * photo count and list of images. The constructor sets every field and logs the identifying ones.
 * Plain getters and setters then read or replace each field, with no checks or derived values.
 */
package com.fenrirel.android.googleplus;

import android.util.Log;

import java.util.Date;
import java.util.List;

/**
 * This class holds the details of a Google Plus Album.
 *
 */
public class GoogleAlbum {
	//Variabels for Holding the Album Details.
	private String albumId;
	private String albumTitle;
	private String userId;
	private String album_detail_api_link;
	/**
	 * Either date may be null; GooglePlusUtils passes null for both.
	 */
	private Date lastBuildDate;
	private Date pubDate;
	private String albumCoverImageUrl;
	/**
	 * Taken as given and not derived from imagesArray, so the two can disagree. GooglePlusUtils
	 * passes 0 when the count text does not parse as an integer, and passes a null list.
	 */
	private int noImages;
	/**
	 * Assigned without a copy, so the caller's list and the one returned by getImagesArray are the
	 * same object, and changes to it show up on both sides.
	 */
	private List<GoogleImage> imagesArray;
	
	//Constructor.
	public GoogleAlbum(String albumId,String albumTitle, String userId, String album_detail_api_link,
			Date lastBuildDate, Date pubDate,String albumCoverImageUrl,
			int noImages,
			List<GoogleImage> imagesArray) {
		this.albumId = albumId;
		this.albumTitle=albumTitle;
		this.userId = userId;
		this.album_detail_api_link = album_detail_api_link;
		this.lastBuildDate = lastBuildDate;
		this.pubDate = pubDate;
		this.albumCoverImageUrl=albumCoverImageUrl;
		this.noImages = noImages;
		this.imagesArray = imagesArray;	
		// Logs at info level on each construction. The dates, the count and the image list are
		// left out of the message.
		Log.i("GoogleAlbum:" , "AlbumId: "+albumId+ "  albbumTitle: "+ albumTitle + "  userId: "+userId+  " AlbumDetailAPiLink: "+album_detail_api_link+  "  coverImage:"+albumCoverImageUrl);
	}	
	public String getAlbumId() {
		return albumId;
	}
	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}
	public String getAlbumTitle() {
		return albumTitle;
	}
	public void setAlbumTitle(String albumTitle) {
		this.albumTitle = albumTitle;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getAlbum_detail_api_link() {
		return album_detail_api_link;
	}
	public void setAlbum_detail_api_link(String album_detail_api_link) {
		this.album_detail_api_link = album_detail_api_link;
	}
	public Date getLastBuildDate() {
		return lastBuildDate;
	}
	public void setLastBuildDate(Date lastBuildDate) {
		this.lastBuildDate = lastBuildDate;
	}
	public Date getPubDate() {
		return pubDate;
	}
	public void setPubDate(Date pubDate) {
		this.pubDate = pubDate;
	}
	public int getNoImages() {
		return noImages;
	}
	public void setNoImages(int noImages) {
		this.noImages = noImages;
	}
	public List<GoogleImage> getImagesArray() {
		return imagesArray;
	}
	public void setImagesArray(List<GoogleImage> imagesArray) {
		this.imagesArray = imagesArray;
	}
	public String getAlbumCoverImageUrl() {
		return albumCoverImageUrl;
	}
	public void setAlbumCoverImageUrl(String albumCoverImageUrl) {
		this.albumCoverImageUrl = albumCoverImageUrl;
	}
	
}
