/*
 * Set once by the constructor from a feed entry's fields; after that there are only getters, and
 * pubDate has none.
 */
package com.fenrirel.android.flickr;

import java.util.List;

/**
 * One picture of a Flickr group feed.
 */
public class FlickrImage {
	private String imageId;
	private String author;
	private String title;
	private String description;
	private String url;
	private String thumbnail_url;
	/**
	 * Stored as given without a copy, so getTags hands back the caller's own list.
	 */
	private List<String> tags;
	private String pubDate;

	public FlickrImage(String imageId, String author, String title, String description, String url,
			String thumbnail_url, List<String> tags, String pubDate) {
		this.imageId = imageId;
		this.author = author;
		this.title = title;
		this.description = description;
		this.url = url;
		this.thumbnail_url = thumbnail_url;
		this.tags = tags;
		this.pubDate = pubDate;
	}

	public String getImageId() {
		return imageId;
	}

	public String getAuthor() {
		return author;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getUrl() {
		return url;
	}

	public String getThumbnail_url() {
		return thumbnail_url;
	}

	public List<String> getTags() {
		return tags;
	}
}
