/*
 * Runs once per process before any activity: creates the analytics tracker for this package and
 * sets up the shared ImageLoader with defaults that cache in memory and on disk and fall back to
 * default_image2 when a load fails. The visibility flag is a static that callers flip through
 * activityResumed and activityPaused and read through isActivityVisible.
 */
package com.fenrirel.android;

import android.app.Application;

import com.google.analytics.tracking.android.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up the image loader and the analytics tracker, and knows whether one of the app's screens
 * is in front.
 */
public class FenriRelApplication extends Application {

	/**
	 * Holds only the last call made: whichever of activityResumed or activityPaused ran most
	 * recently.
	 */
	private static boolean activityVisible;
	private static Tracker gaTracker;

	@Override
	public void onCreate() {
		super.onCreate();
		gaTracker = new Tracker(getPackageName());
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.showImageOnFail(R.drawable.default_image2).build();
		// ImageLoader's singleton has to be initialised before any display call, so it is done
		// here at process start.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).build());
	}

	/**
	 * Null until onCreate has run.
	 */
	public static Tracker getGaTracker() {
		return gaTracker;
	}

	public static boolean isActivityVisible() {
		return activityVisible;
	}

	public static void activityResumed() {
		activityVisible = true;
	}

	public static void activityPaused() {
		activityVisible = false;
	}
}
