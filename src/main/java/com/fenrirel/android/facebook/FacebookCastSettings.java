/*
 * Holds the Facebook cast options in public static fields, so every screen in the process shares
 * one set, read and written either directly or through the paired accessors. savePreferences
 * writes all six to the FacebookCastSettings preference file, and loadPreferences reads them back
 * over the fields.
 */
package com.fenrirel.android.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide Facebook cast settings held in static fields, in the pattern of
 * LocalFileCastSettings. savePreferences and loadPreferences read through activity, so
 * setActivity must be called before either one.
 */
public class FacebookCastSettings {

	/**
	 * Whichever activity was set last. It is used only as the Context that opens the preference
	 * file.
	 */
	public static Activity activity;

	public static boolean loopSetting = true;
	public static boolean photosSetting = true;
	public static boolean metaDataSetting = false;
	public static int imageRotationInterval = 4; //Time between image rotation in seconds
	public static boolean newestImagesFirst = true;
	public static boolean newestAlbumsFirst = true;

	//Shared Preferences File Name
	public static String SHARED_PREF_NAME = "FacebookCastSettings";

	//Shared Preference Keys
	public static String KEY_CHECK_IMAGE_LOOP = "com.imagecast.android.facebook.loop";
	/**
	 * Each key pairs with one field. Changing a key string leaves any value saved under the old
	 * string unread.
	 */
	public static String KEY_CHECK_PHOTOS_SETTINGS = "com.imagecast.android.facebook.photos";
	public static String KEY_CHECK_METADATA_SETTINGS = "com.imagecast.android.facebook.metadata";
	public static String KEY_ROTATION_INTERVAL = "com.imagecast.android.facebook.interval";
	public static String KEY_IMAGES_SORT_PREF = "com.imagecast.android.facebook.newest_first";
	public static String KEY_ALBUMS_SORT_PREF = "com.imagecast.android.facebook.newest_albums_first";

	/**
	 * The accessors only read and write the static fields; nothing is saved until savePreferences
	 * runs.
	 */
	public static boolean isLoopSetting() {
		return loopSetting;
	}

	public static void setLoopSetting(boolean _loop) {
		loopSetting = _loop;
	}

	public static boolean isPhotosSetting() {
		return photosSetting;
	}

	public static void setPhotosSetting(boolean _p) {
		photosSetting = _p;
	}

	public static boolean isMetaDataSetting() {
		return metaDataSetting;
	}

	public static void setMetaDataSetting(boolean _md) {
		metaDataSetting = _md;
	}

	public static int getImageRotationInterval() {
		return imageRotationInterval;
	}

	/**
	 * No range check here. A value below 4 stays in memory until loadPreferences raises it.
	 */
	public static void setImageRotationInterval(int _ri) {
		imageRotationInterval = _ri;
	}

	public static boolean isNewestImagesFirst() {
		return newestImagesFirst;
	}

	public static void setNewestImagesFirst(boolean _newestImagesFirst) {
		newestImagesFirst = _newestImagesFirst;
	}

	public static boolean isNewestAlbumsFirst() {
		return newestAlbumsFirst;
	}

	public static void setNewestAlbumsFirst(boolean _newestAlbumsFirst) {
		newestAlbumsFirst = _newestAlbumsFirst;
	}

	public static void setActivity(Activity _activity) {
		activity = _activity;
	}

	/**
	 * All six fields go through one editor and one commit, so the file gets them together. commit
	 * writes synchronously on the calling thread.
	 */
	public static void savePreferences() {
		SharedPreferences settings = activity.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(KEY_CHECK_IMAGE_LOOP, loopSetting);
		editor.putBoolean(KEY_CHECK_PHOTOS_SETTINGS, photosSetting);
		editor.putBoolean(KEY_CHECK_METADATA_SETTINGS, metaDataSetting);
		editor.putInt(KEY_ROTATION_INTERVAL, imageRotationInterval);
		editor.putBoolean(KEY_IMAGES_SORT_PREF, newestImagesFirst);
		editor.putBoolean(KEY_ALBUMS_SORT_PREF, newestAlbumsFirst);
		editor.commit();
	}

	/**
	 * Each current field value is the default for its key; the interval is raised to at least 4.
	 */
	public static void loadPreferences() {
		SharedPreferences settings = activity.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		// A key missing from the file leaves its field unchanged, so on the first run the static
		// defaults survive.
		loopSetting = settings.getBoolean(KEY_CHECK_IMAGE_LOOP, loopSetting);
		photosSetting = settings.getBoolean(KEY_CHECK_PHOTOS_SETTINGS, photosSetting);
		metaDataSetting = settings.getBoolean(KEY_CHECK_METADATA_SETTINGS, metaDataSetting);
		imageRotationInterval = settings.getInt(KEY_ROTATION_INTERVAL, imageRotationInterval);
		newestImagesFirst = settings.getBoolean(KEY_IMAGES_SORT_PREF, newestImagesFirst);
		newestAlbumsFirst = settings.getBoolean(KEY_ALBUMS_SORT_PREF, newestAlbumsFirst);
		// Example: a stored interval of 2 becomes 4, while 10 stays 10. Because this runs after
		// the read, it also raises a low value that was already in the field when the key was
		// absent.
		imageRotationInterval = Math.max(imageRotationInterval, 4);
	}
}
