package com.fenrirel.android.localfiles.buckets;

import com.fenrirel.android.localfiles.images.LocalImage;

import java.util.ArrayList;
import java.util.List;

/**
 * One bucket (folder) of the device's pictures: its display name and its images.
 */
public class LocalBuckets {
	private String bucketName;
	private List<LocalImage> localImages;

	/**
	 * Starts with an empty, mutable image list, so callers can add images after construction.
	 */
	public LocalBuckets(String bucketName) {
		this.bucketName = bucketName;
		localImages = new ArrayList<LocalImage>();
	}

	public String getBucketName() {
		return bucketName;
	}

	/**
	 * Returns the live list.
	 */
	public List<LocalImage> getLocalImages() {
		return localImages;
	}
}
