/*
 * Holds the cast slideshow options for a group detail screen in static fields shared across the
 * process, and persists them to a private SharedPreferences file. setActivity must be called
 * before savePreferences or loadPreferences, because both read the stored activity and throw
 * NullPointerException while it is null. loadPreferences overwrites all three fields. It falls
 * back to the same defaults the fields start with (loop on, metadata on, interval 3), so a first
 * run with no saved file leaves them unchanged.
 */
package com.fenrirel.android.flickr;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class FlickrGroupDetailCastSettings {

	public static boolean loopSetting = true;
	public static boolean metaDataSetting = true;
	public static int imageRotationInterval = 3;
	/**
	 * Only used as the Context for getSharedPreferences, and held statically until replaced.
	 */
	public static Activity activity;
	public static String SHARED_PREF_NAME = "FlickrGroupDetailCastSettings";
	public static String KEY_CHECK_IMAGE_LOOP = "com.imagecast.android.fkrgrpdetailsettings.loop";
	public static String KEY_CHECK_METADATA_SETTINGS = "com.imagecast.android.fkrgrpdetailsettings.metadata";
	public static String KEY_ROTATION_INTERVAL = "com.imagecast.android.fkrgrpdetailsettings.interval";

	public static boolean isLoopSetting() {
		return loopSetting;
	}

	public static void setLoopSetting(boolean loopSetting) {
		FlickrGroupDetailCastSettings.loopSetting = loopSetting;
	}

	public static boolean isMetaDataSetting() {
		return metaDataSetting;
	}

	public static void setMetaDataSetting(boolean metaDataSetting) {
		FlickrGroupDetailCastSettings.metaDataSetting = metaDataSetting;
	}

	public static int getImageRotationInterval() {
		return imageRotationInterval;
	}

	public static void setImageRotationInterval(int imageRotationInterval) {
		FlickrGroupDetailCastSettings.imageRotationInterval = imageRotationInterval;
	}

	public static void setActivity(Activity _activity) {
		FlickrGroupDetailCastSettings.activity = _activity ;
	}

	public static void savePreferences() {
		SharedPreferences settings =  activity.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(KEY_CHECK_IMAGE_LOOP, loopSetting);
		editor.putBoolean(KEY_CHECK_METADATA_SETTINGS, metaDataSetting);
		editor.putInt(KEY_ROTATION_INTERVAL, imageRotationInterval);
		// commit writes synchronously on the calling thread, so the values are on disk when this
		// returns.
		editor.commit();
	}

	public static void loadPreferences() {
		SharedPreferences settings = activity.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);
		loopSetting = settings.getBoolean(KEY_CHECK_IMAGE_LOOP, true);
		metaDataSetting = settings.getBoolean(KEY_CHECK_METADATA_SETTINGS, true);
		imageRotationInterval = settings.getInt(KEY_ROTATION_INTERVAL, 3);
	}
}
