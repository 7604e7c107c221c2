/*
 * Holds one local image record: its file path, display name, a timestamp in seconds and a bucket
 * name, each with a getter and setter. getDate/setDate and getDate_added/setDate_added read and
 * write the same date_added field, so either pair can be used. getDateString turns the seconds
 * value into a yyyy-MM-dd string.
 */
package com.fenrirel.android.localfiles.images;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LocalImage {
	private String imagePath;
	private String displayName;
	private Long date_added;
	private String bucketName;

	
	public LocalImage(String imagePath, String displayName, Long date, String bucketName) {
		
		this.imagePath = imagePath;
		this.displayName = displayName;
		this.date_added = date;
		this.bucketName = bucketName;
		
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

	@SuppressLint("SimpleDateFormat")
	private String getDateString(){
		// Unboxing a null date_added here throws NullPointerException; for example 1500000000
		// seconds becomes 1500000000000 milliseconds before formatting.
		Date date = new Date(date_added * 1000L); // *1000 is to convert seconds to milliseconds
		// SimpleDateFormat formats in the device's default time zone, so the same timestamp can
		// give a different day on another device.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); // the format of your date
		
		return sdf.format(date);
		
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
