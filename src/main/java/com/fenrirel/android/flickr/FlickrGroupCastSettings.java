/*
 * Holds the casting options as process-wide statics: loop, metadata and image rotation interval in
 * seconds. The screens read these to fill the settings dialog and write them back on Confirm.
 * loadPreferences and savePreferences use a private SharedPreferences file. Both require
 * setActivity to have been called first, because they reach the preferences through that activity.
 */
package com.fenrirel.android.flickr;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class FlickrGroupCastSettings {
	
	public static boolean loopSetting = true;
	public static boolean metaDataSetting = true;
	
	/**
	 * Seconds. The settings dialogs store at least 1.
	 */
	public static int imageRotationInterval = 3;
	
	/**
	 * Overwritten by each screen's onCreate, so it refers to the most recently created one.
	 */
	public static Activity activity;
	public static String SHARED_PREF_NAME = "FlickrGroupCastSettings";
	
	public static String KEY_CHECK_IMAGE_LOOP = "com.imagecast.android.fkrgrpsettings.loop";
	public static String KEY_CHECK_METADATA_SETTINGS = "com.imagecast.android.fkrgrpsettings.metadata";
	public static String KEY_ROTATION_INTERVAL = "com.imagecast.android.fkrgrpsettings.interval";
	
	
	public static boolean isLoopSetting() {
		return loopSetting;
	}
	public static void setLoopSetting(boolean loopSetting) {
		FlickrGroupCastSettings.loopSetting = loopSetting;
	}
	public static boolean isMetaDataSetting() {
		return metaDataSetting;
	}
	public static void setMetaDataSetting(boolean metaDataSetting) {
		FlickrGroupCastSettings.metaDataSetting = metaDataSetting;
	}
	public static int getImageRotationInterval() {
		return imageRotationInterval;
	}
	public static void setImageRotationInterval(int imageRotationInterval) {
		FlickrGroupCastSettings.imageRotationInterval = imageRotationInterval;
	}
	
	public static void setActivity(Activity _activity){
		activity = _activity;
		
	}
	
	public static void savePreferences(){
	
		// All three values are written together under their keys.
		SharedPreferences settings = activity.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(KEY_CHECK_IMAGE_LOOP, loopSetting);
		editor.putBoolean(KEY_CHECK_METADATA_SETTINGS, metaDataSetting);
		editor.putInt(KEY_ROTATION_INTERVAL, imageRotationInterval);
		// commit writes synchronously before returning.
		editor.commit();
	}
	
	public static void loadPreferences(){
		
		SharedPreferences settings = activity.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		// Missing keys fall back to true, true and 3, the same as the field initializers, so a
		// fresh install sees the same values as before loading.
		loopSetting = settings.getBoolean(KEY_CHECK_IMAGE_LOOP, true);
		metaDataSetting = settings.getBoolean(KEY_CHECK_METADATA_SETTINGS, true);
		imageRotationInterval = settings.getInt(KEY_ROTATION_INTERVAL, 3);
	}
}
