/*
 * Gathers compile-time values shared across the app: intent extra keys, grid column counts and
 * padding, Facebook app settings, action strings for play, pause and stop messages, the count of
 * cast images tied to rating, and the store URI. Being static final primitives and strings, they
 * are inlined wherever they are used.
 */
package com.fenrirel.android;

public class Constants {
	/**
	 * Extra keys work only if sender and receiver read the same constant, so renaming a value here
	 * changes both sides at once.
	 */
	public static final String INTENT_IMAGE_PATH = "full_image_path";
	public static final String INTENT_IMAGE_POSITION = "position";
	public static final int GRID_PADDING = 7; 
	public static final int NUM_OF_COLUMNS = 3;
	public static final String REQUEST_URL = "com.imagecast.android.url";
	public static final String REQUEST_RESPONSE_STRING = "com.imagecast.android.response";
	public static final String Fb_APP_SECRET = "YOUR_FACEBOOK_APP_SECRET";
	public static final String Fb_APP_ID = "YOUR_FACEBOOK_APP_ID";
	public static final int FACEBOOK_ALBUMS_NUM_OF_COLUMNS = 2;
	public static final int FLICKR_NUM_OF_COLUMNS = 2;
	public static final int FLICKR_GRID_PADDING = 7;
	/**
	 * Each screen and action gets its own package-prefixed string, so a receiver can tell a pause
	 * on local photos from a pause on Facebook photos.
	 */
	public static final String LOCAL_PHOTOS_PAUSE_NOTIFCATION = "com.imagecast.android.local_photos:pause";
	public static final String LOCAL_PHOTO_DETAIL_STOP_NOTIFCATION = "com.imagecast.android.local_photo_detail:stop";
	public static final String FB_PHOTOS_PAUSE_NOTIFCATION = "com.imagecast.android.fb_photos:pause";
	public static final String LOCAL_PHOTOS_PLAY_NOTIFCATION = "com.imagecast.android.local_photos:start";
	public static final String FB_PHOTOS_PLAY_NOTIFCATION = "com.imagecast.android.fb_photos:start";
	public static final String FB_PHOTO_DETAIL_STOP_NOTIFCATION = "com.imagecast.android.fb_photo_detail:stop";
	public static final String STOP_CASTING_MESSAGE = "com.imagecast.android.stop_casting";
	public static final int NUMBER_OF_IMAGES_CASTED_SHOW_RATING = 20;
	public static final String GOOGLE_PLAY_URL = "market://details?id=com.fenrirel.android";
}
