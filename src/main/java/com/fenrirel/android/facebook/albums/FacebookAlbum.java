/*
 * Holds one album's metadata as plain fields, plus a list of its photos that starts empty and is
 * filled by whoever fetches them. FacebookAlbumActivity appends fetched images to the list
 * returned by getImagesArray, and the grid adapter reads that same list. Albums sort by their
 * update-time strings, in a direction chosen by a shared cast setting.
 */
package com.fenrirel.android.facebook.albums;

import com.fenrirel.android.facebook.FacebookCastSettings;
import com.fenrirel.android.facebook.Images.FacebookImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FacebookAlbum implements Comparable<FacebookAlbum>{

	private String albumId;
	private String albumName;
	private String coverImageId;
	
	private String createTime;
	private JSONObject imagePlaceJson;
	
	
	private int albumLikes ;
	private String albumOwnerName;
	private String albumOwnerId ;
	
	private String albumDescription;
	private String albumCoverPath;
	
	private int noImages;
	private List<FacebookImage> imagesArray;
	private String updateTime;
	

	/**
	 * Every value is stored exactly as passed. imagesArray always starts as a new empty list,
	 * which is what makes FacebookAlbumActivity fetch the photos the first time the album is
	 * opened.
	 */
	public FacebookAlbum(String albumId, String albumName,
			String coverImageId, String createTime,
			JSONObject imagePlaceJson, int albumLikes, String albumOwnerName,
			String albumOwnerId, String albumDescription, String albumCoverPath,
			int noImages , String updateTime) {
		super();
		this.albumId = albumId;
		this.albumName = albumName;
		this.coverImageId = coverImageId;
		this.createTime = createTime;
		this.imagePlaceJson = imagePlaceJson;
		this.albumLikes = albumLikes;
		this.albumOwnerName = albumOwnerName;
		this.albumOwnerId = albumOwnerId;
		this.albumDescription = albumDescription;
		this.albumCoverPath = albumCoverPath;
		this.noImages = noImages;
		this.updateTime = updateTime;
		imagesArray = new ArrayList<FacebookImage>();
	}

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * Returns the live list rather than a copy, so additions made by the fetch task or the adapter
	 * show up for every holder of this album.
	 */
	public List<FacebookImage> getImagesArray() {
		return imagesArray;
	}

	/**
	 * Replaces the list object itself; holders of the old list keep reading the old one.
	 */
	public void setImagesArray(List<FacebookImage> imagesArray) {
		this.imagesArray = imagesArray;
	}

	public JSONObject getImagePlaceJson() {
		return imagePlaceJson;
	}

	public void setImagePlaceJson(JSONObject imagePlaceJson) {
		this.imagePlaceJson = imagePlaceJson;
	}

	public int getAlbumLikes() {
		return albumLikes;
	}

	public void setAlbumLikes(int albumLikes) {
		this.albumLikes = albumLikes;
	}

	public String getAlbumOwnerName() {
		return albumOwnerName;
	}

	public void setAlbumOwnerName(String albumOwnerName) {
		this.albumOwnerName = albumOwnerName;
	}

	public String getAlbumOwnerId() {
		return albumOwnerId;
	}

	public void setAlbumOwnerId(String albumOwnerId) {
		this.albumOwnerId = albumOwnerId;
	}

	public String getAlbumDescription() {
		return albumDescription;
	}

	public void setAlbumDescription(String albumDescription) {
		this.albumDescription = albumDescription;
	}

	public String getAlbumCoverPath() {
		return albumCoverPath;
	}

	public void setAlbumCoverPath(String albumCoverPath) {
		this.albumCoverPath = albumCoverPath;
	}

	public int getNoImages() {
		return noImages;
	}

	public void setNoImages(int noImages) {
		this.noImages = noImages;
	}

	public String getCoverImageId() {
		return coverImageId;
	}

	public void setCoverImageId(String coverImageId) {
		this.coverImageId = coverImageId;
	}

	/**
	 * Compares update-time strings lexically, ignoring case, and negates the result when
	 * newest-first is on. For example, "b" against "a" gives a positive value, which becomes
	 * negative, so "b" sorts first. Both update times must be non-null, or compareToIgnoreCase
	 * throws NullPointerException. The setting is read on every comparison, so a list has to be
	 * sorted again after it changes.
	 */
	@Override
	public int compareTo(FacebookAlbum another) {
		String date = another.getUpdateTime();
		return FacebookCastSettings.isNewestAlbumsFirst() ? getUpdateTime().compareToIgnoreCase(date) * -1:getUpdateTime().compareToIgnoreCase(date);
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	
}
