/*
 * Holds the local slideshow options as process-wide static fields and stores them in a private
 * SharedPreferences file. setActivity must supply an Activity before savePreferences or
 * loadPreferences is called, because both use it to open the file. loadPreferences replaces each
 * field with its stored value and falls back to the field's current value. savePreferences writes
 * the fields back under the same keys.
 */
package com.fenrirel.android.localfiles;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class LocalFileCastSettings {

	/**
	 * Used only to open the preference file, so it must be set before either save or load runs.
	 */
	public static Activity activity;

	/**
	 * These initial values act as defaults: loadPreferences passes each current value as the
	 * fallback, so they stay in effect until a value has been stored.
	 */
	public static boolean loopSetting = true;
    public static boolean photosSetting = true;
    public static boolean metaDataSetting = false;
	public static int imageRotationInterval = 4; //Time between image rotation in seconds
	public static boolean newestImagesFirst = true;
	
	
	//Shared Preferences File Name
	public static String SHARED_PREF_NAME = "LocalFilesCastSettings";
	
	//Shared Preference Keys
	public static String KEY_CHECK_IMAGE_LOOP = "com.imagecast.android.localfiles.loop";
	public static String KEY_CHECK_PHOTOS_SETTINGS = "com.imagecast.android.localfiles.photos";
	public static String KEY_CHECK_METADATA_SETTINGS = "com.imagecast.android.localfiles.metadata";
	public static String KEY_ROTATION_INTERVAL = "com.imagecast.android.localfiles.interval";
	public static String KEY_IMAGES_SORT_PREF = "com.imagecast.android.localfiles.newest_first";
	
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
	
	public static void setImageRotationInterval(int _ri) {
		imageRotationInterval = _ri;
	}
	
	public static void setActivity(Activity _activity) {
		activity = _activity;
	}
	
	/**
	 * Writes all five fields to the preference file in private mode. commit writes
	 * synchronously before returning.
	 */
	public static void savePreferences() {
		
		//Get Shared Preferences
		SharedPreferences settings = activity.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = settings.edit();
		
		//Store Preference Values
		editor.putBoolean(KEY_CHECK_IMAGE_LOOP, loopSetting);
		editor.putBoolean(KEY_CHECK_PHOTOS_SETTINGS, photosSetting);
		editor.putBoolean(KEY_CHECK_METADATA_SETTINGS, metaDataSetting);
		editor.putInt(KEY_ROTATION_INTERVAL, imageRotationInterval);
		editor.putBoolean(KEY_IMAGES_SORT_PREF, newestImagesFirst);
		
		//Save the preferences
		editor.commit();
	}
	
	/**
	 * Refreshes the fields from the preference file and then applies the interval floor.
	 */
	public static void loadPreferences() {
		
		//Get Shared Preferences
		SharedPreferences settings = activity.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		
		// A key that was never stored, or whose constant has been renamed, keeps the in-memory
		// value because that value is the fallback.
		loopSetting = settings.getBoolean(KEY_CHECK_IMAGE_LOOP, loopSetting);
		photosSetting = settings.getBoolean(KEY_CHECK_PHOTOS_SETTINGS, photosSetting);
		metaDataSetting = settings.getBoolean(KEY_CHECK_METADATA_SETTINGS, metaDataSetting);
		imageRotationInterval = settings.getInt(KEY_ROTATION_INTERVAL, imageRotationInterval);
		newestImagesFirst = settings.getBoolean(KEY_IMAGES_SORT_PREF, newestImagesFirst);

		// Applies the same 4-second floor as the settings dialog: a stored 2 becomes 4, while a
		// stored 10 stays 10.
		imageRotationInterval = Math.max(imageRotationInterval, 4);
	}

	public static boolean isNewestImagesFirst() {
		return newestImagesFirst;
	}

	public static void setNewestImagesFirst(boolean _newestImagesFirst) {
		LocalFileCastSettings.newestImagesFirst = _newestImagesFirst;
	}
	
}
