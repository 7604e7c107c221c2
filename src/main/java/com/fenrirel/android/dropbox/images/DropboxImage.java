/*
 * Holds one image's file path, display name, added time and bucket name as plain mutable fields;
 * both adaptors read the path to check the file and load the picture from local storage.
 */
package com.fenrirel.android.dropbox.images;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DropboxImage{
	
	
	private String imagePath;
	private String displayName;
	/**
	 * Read as seconds since the epoch by getDateString, which multiplies it by 1000; getDate and
	 * getDate_added return this same field.
	 */
	private Long date_added;
	private String bucketName;

	public DropboxImage(String _imagePath,String _displayName,Long date,String bucket_name){
		
		imagePath = _imagePath;
		displayName = _displayName;
		date_added = date;
		bucketName = bucket_name;
	}
	
	
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public Long getDate() {
		return date_added;
	}
	public void setDate(Long date) {
		this.date_added = date;
	}
	private String getDateString(){
		// The Long is unboxed here, so a null date_added throws NullPointerException; 1000 turns
		// seconds into the milliseconds Date expects.
		Date date = new Date (date_added *1000);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String fd = sdf.format(date);
		return fd;
	}


	public Long getDate_added() {
		return date_added;
	}


	public void setDate_added(Long date_added) {
		this.date_added = date_added;
	}


	public String getBucketName() {
		return bucketName;
	}


	public void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}
	
	
	
}
