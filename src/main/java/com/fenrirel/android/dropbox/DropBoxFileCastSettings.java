/*
 * Holds the Dropbox casting options as static fields with built-in defaults, and copies them to
 * and from one private SharedPreferences file. `setActivity` must run before `savePreferences` or
 * `loadPreferences`, since both get the preferences from that activity. The getters and setters
 * only touch the in-memory fields; nothing is written until `savePreferences` is called.
 */
package com.fenrirel.android.dropbox;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class DropBoxFileCastSettings {

	/**
	 * Both save and load go through this reference; while it is null they throw a
	 * `NullPointerException`.
	 */
	public static Activity activity;
	public static boolean loopSetting = true;
	public static boolean photosSetting = true;
	public static boolean metaDataSetting = false;
	/**
	 * Seconds or other unit is not shown here; `loadPreferences` raises any loaded value below 4
	 * to 4.
	 */
	public static int imageRotationInterval = 4;
	public static boolean newestImagesFirst = true;
	

		
	   public static String SHARED_PREF_NAME = "DropboxFilesCastSettings";
	   public static String KEY_CHECK_IMAGE_LOOP = "com.imagecast.android.dropbox.loop";
	   public static String KEY_CHECK_PHOTOS_SETTINGS = "com.imagecast.android.dropbox.photos";
	   public static String KEY_CHECK_METADATA_SETTINGS = "com.imagecast.android.dropbox.metadata";
	   public static String KEY_ROTATION_INTERVAL= "com.imagecast.android.dropbox.interval";
	   public static String KEY_IMAGES_SORT_PREF= "com.imagecast.android.dropbox.newest_first";
	
	
	public static boolean isLoopSetting() {
		return loopSetting;
	}
	public static void setLoopSetting(boolean loopSetting) {
		DropBoxFileCastSettings.loopSetting = loopSetting;
	}
	public static boolean isPhotosSetting() {
		return photosSetting;
	}
	public static void setPhotosSetting(boolean photosSetting) {
		DropBoxFileCastSettings.photosSetting = photosSetting;
	}
	public static boolean isMetaDataSetting() {
		return metaDataSetting;
	}
	public static void setMetaDataSetting(boolean metaDataSetting) {
		DropBoxFileCastSettings.metaDataSetting = metaDataSetting;
	}
	public static int getImageRotationInterval() {
		return imageRotationInterval;
	}
	/**
	 * No lower bound is applied here. A value of 2 is kept and saved as 2, and becomes 4 only on
	 * the next `loadPreferences`.
	 */
	public static void setImageRotationInterval(int imageRotationInterval) {
		DropBoxFileCastSettings.imageRotationInterval = imageRotationInterval;
	}
	
	public static void setActivity(Activity _activity){
		activity = _activity;
	}
	
	/**
	 * Writes all five fields, including `newestImagesFirst`, under their keys and commits
	 * synchronously.
	 */
	public static void savePreferences() {
	    //Get preferences object 
	    SharedPreferences settings = activity.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
	    //Get preferences editor
	    SharedPreferences.Editor editor = settings.edit();

	    //Set preferences
	    editor.putBoolean(KEY_CHECK_IMAGE_LOOP, loopSetting);
	    editor.putBoolean(KEY_CHECK_PHOTOS_SETTINGS, photosSetting);
	    editor.putBoolean(KEY_CHECK_METADATA_SETTINGS, metaDataSetting);
	    editor.putInt(KEY_ROTATION_INTERVAL, imageRotationInterval);
	    editor.putBoolean(KEY_IMAGES_SORT_PREF, newestImagesFirst);

	    //Save user preferences
	    editor.commit();
	  }

	  public static void loadPreferences() {
	    //Get preferences object 
	    SharedPreferences settings = activity.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
	   
	    //Read preferences
	    loopSetting = settings.getBoolean(KEY_CHECK_IMAGE_LOOP, loopSetting);
	    // Each read falls back to the field's current in-memory value, so a key that was never
	    // saved leaves that setting unchanged.
	    photosSetting= settings.getBoolean(KEY_CHECK_PHOTOS_SETTINGS, photosSetting);
	    metaDataSetting = settings.getBoolean(KEY_CHECK_METADATA_SETTINGS, metaDataSetting);
	    imageRotationInterval = settings.getInt(KEY_ROTATION_INTERVAL, imageRotationInterval);
	    // After these reads the interval is clamped to at least 4: a stored 3 loads as 4, and a
	    // stored 10 stays 10.
	    newestImagesFirst = settings.getBoolean(KEY_IMAGES_SORT_PREF, newestImagesFirst);
	    // Rotation interval is never shorter than 4
	    imageRotationInterval=Math.max(imageRotationInterval, 4);
	   
	    
	  }
	public static boolean isNewestImagesFirst() {
		return newestImagesFirst;
	}
	public static void setNewestImagesFirst(boolean newestImagesFirst) {
		DropBoxFileCastSettings.newestImagesFirst = newestImagesFirst;
	}
}
