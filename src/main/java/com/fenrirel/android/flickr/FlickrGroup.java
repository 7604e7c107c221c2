/*
 * Holds one photo collection: its id, title, web link, detail API link, description, dates, cover
 * image URL, images and subscribed flag. FlickrFragment builds it from JSON with null dates and an
 * empty list. FlickrGroupDetailActivity replaces its image list after each detail fetch and hands
 * that list to the image screen.
 */
package com.fenrirel.android.flickr;

import java.util.Date;
import java.util.List;

public class FlickrGroup {
	
	/**
	 * Used as the key in FlickrFragment.flickrMap for the duplicate check.
	 */
	private String groupId;
	private String groupTitle;
	private String groupWebLink;
	/**
	 * FlickrGroupDetailActivity appends a format parameter to this link and skips the fetch when
	 * it is null or empty.
	 */
	private String group_detail_api_link;
	private String groupDescription;
	private List<FlickrImage> imagesArray;
	/**
	 * May be null; FlickrFragment passes null for both dates.
	 */
	private Date lastBuildDate;
	private Date pubDate;
	private String groupCoverImageUrl;
	private boolean subscribed;
	
	
	/**
	 * Stores each argument as given; the image list is kept by reference, not copied.
	 */
	public FlickrGroup( final String groupId, final String groupTitle,
			final String groupWebLink, final String group_detail_api_link,
			final String groupDescription, final Date lastBuildDate,
			final Date pubDate, final String groupCoverImage,
			final List<FlickrImage> imagesArray, final boolean _subscribed) {
		
		super();
		this.groupId = groupId;
		this.groupTitle = groupTitle;
		this.groupWebLink = groupWebLink;
		this.group_detail_api_link = group_detail_api_link;
		this.groupDescription = groupDescription;
		this.lastBuildDate = lastBuildDate;
		this.pubDate = pubDate;
		this.groupCoverImageUrl = groupCoverImage;
		this.imagesArray = imagesArray;
		this.subscribed = _subscribed;
	}


	public String getGroupId() {
		return groupId;
	}


	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}


	public String getGroupTitle() {
		return groupTitle;
	}


	public void setGroupTitle(String groupTitle) {
		this.groupTitle = groupTitle;
	}


	public String getGroupWebLink() {
		return groupWebLink;
	}


	public void setGroupWebLink(String groupWebLink) {
		this.groupWebLink = groupWebLink;
	}


	public String getGroupDescription() {
		return groupDescription;
	}


	public void setGroupDescription(String groupDescription) {
		this.groupDescription = groupDescription;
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


	public String getGroupCoverImage() {
		return groupCoverImageUrl;
	}


	public void setGroupCoverImage(String groupCoverImage) {
		this.groupCoverImageUrl = groupCoverImage;
	}


	/**
	 * Returns the live list, so callers that modify it change this group.
	 */
	public List<FlickrImage> getImagesArray() {
		return imagesArray;
	}


	public void setImagesArray(List<FlickrImage> imagesArray) {
		this.imagesArray = imagesArray;
	}
	
	/**
	 * Appends rather than replaces, and needs imagesArray to be non-null.
	 */
	public void addImagesArray(List<FlickrImage> imagesArray) {
		this.imagesArray.addAll(imagesArray);
	}


	public String getGroup_detail_api_link() {
		return group_detail_api_link;
	}


	public void setGroup_detail_api_link(String group_detail_api_link) {
		this.group_detail_api_link = group_detail_api_link;
	}


	public boolean isSubscribed() {
		return subscribed;
	}


	public void setSubscribed(boolean subscribed) {
		this.subscribed = subscribed;
	}

}
