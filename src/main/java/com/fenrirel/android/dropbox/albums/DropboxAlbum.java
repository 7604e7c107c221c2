/*
 * Holds one album of images: its bucket name, an optional full path and the list of DropboxImage
 * items that the album screens and grid adapters read from.
 */
package com.fenrirel.android.dropbox.albums;

import com.fenrirel.android.dropbox.images.DropboxImage;

import java.util.ArrayList;
import java.util.List;

public class DropboxAlbum {
	private String bucketName;
	private String fullpath;
	private List<DropboxImage> localImages;
	
	public DropboxAlbum(String bucketName, String fullPath)
	{
		this.bucketName = bucketName;
		this.fullpath = fullPath;
		localImages = new ArrayList<DropboxImage>();
	}
	
	/**
	 * Keeps the caller's list itself rather than a copy, and leaves fullpath null, so getFullpath
	 * returns null for albums built this way.
	 */
	public DropboxAlbum(String bucketName, List<DropboxImage> images)
	{
		this.bucketName = bucketName;
		this.localImages=images;
	}
	
	public String getBucketName() {
		return bucketName;
	}

	public void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}

	public List<DropboxImage> getLocalImages() {
		return localImages;
	}

	public void setLocalImages(List<DropboxImage> localImages) {
		this.localImages = localImages;
	}

	public String getFullpath() {
		return fullpath;
	}

	public void setFullpath(String fullpath) {
		this.fullpath = fullpath;
	}

	
}
