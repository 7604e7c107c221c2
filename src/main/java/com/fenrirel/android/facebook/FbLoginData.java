/*
 * Holds the app's Facebook login state in static fields shared across the app and persists it to a
 * private SharedPreferences file. setActivity must be called before saveLoginData, loadLoginData
 * or logout, which read preferences through that Activity; FacebookFragment does this in
 * onCreateView. The needToFetch methods compare the stored fetch times, in seconds, with fixed
 * intervals to decide when photos or albums are stale.
 */
package com.fenrirel.android.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class FbLoginData {
	
	public static boolean userLoggedIn = false;
	/**
	 * Interval in seconds, about 27.8 hours, after which photos count as stale; it is not
	 * persisted.
	 */
	public static long fetchPhotoAfter = 100000; 	
	/**
	 * Seconds since the epoch of the last photo fetch. It is 0 after logout or when never saved,
	 * which makes needToFetchFacebookImagesData return true.
	 */
	public static long lastTimePhotosFetched;
	public static String username;
	public static Activity activity;
	public static String fbUserId;
	/**
	 * Album counterpart of fetchPhotoAfter, compared with lastTimeAlbumsFetched.
	 */
	public static long fetchAlbumsAfter = 100000; 	
	public static long lastTimeAlbumsFetched;
	

	/**
	 * The file name and keys are the persisted format; renaming any of them makes loadLoginData
	 * miss values saved earlier.
	 */
	public static String SHARED_PREF_NAME = "FacebbokLoginData";
	public static String KEY_LOGGED_IN = "com.imagecast.android.userloggedin";
	public static String KEY_USERNAME  = "com.imagecast.android.username";
    public static String KEY_USERNAME_ID = "com.imagecast.android.userId";
	public static String KEY_LAST_TIME_PHPTOS_FETCHED = "com.imagecast.android.lasttimephotosfetched";
	public static String KEY_LAST_TIME_ALBUMS_FETCHED = "com.imagecast.android.lasttimealbumsfetched";
	
	public static String getUsername() {
		return username;
	}
	public static void setUsername(String username) {
		FbLoginData.username = username;
	}
	public static boolean isUserLoggedIn() {
		return userLoggedIn;
	}
	public static void setUserLoggedIn(boolean userLoggedIn) {
		FbLoginData.userLoggedIn = userLoggedIn;
	}
	
	public static long getLastTimePhotosFetched() {
		return lastTimePhotosFetched;
	}

	public static void setLastTimePhotosFetched(long lastTimePhotosFetched) {
		FbLoginData.lastTimePhotosFetched = lastTimePhotosFetched;
	}
	
	public static Activity getActivity() {
		return activity;
	}
	public static void setActivity(Activity activity) {
		FbLoginData.activity = activity;
	}
	
	 /**
	  * Writes all five values in one commit, which finishes writing before it returns.
	  */
	 public static void saveLoginData() {
	    	SharedPreferences loginData = activity.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
	    	SharedPreferences.Editor editor = loginData.edit();
	    	editor.putBoolean(KEY_LOGGED_IN, userLoggedIn);
	    	editor.putString(KEY_USERNAME, username);
	    	editor.putLong(KEY_LAST_TIME_PHPTOS_FETCHED, lastTimePhotosFetched);
	    	editor.putLong(KEY_LAST_TIME_ALBUMS_FETCHED, lastTimeAlbumsFetched);
	    	editor.putString(KEY_USERNAME_ID, fbUserId);
	    	
	    	editor.commit();
	    }
	    
	 /**
	  * Missing keys fall back to logged out, null names and 0 fetch times; the fetch intervals are
	  * not stored and keep their defaults.
	  */
	 public static void loadLoginData(){
	    	SharedPreferences loginData = activity.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
	    	username = loginData.getString(KEY_USERNAME, null);
	    	fbUserId = loginData.getString(KEY_USERNAME_ID, null);
	    	userLoggedIn  = loginData.getBoolean(KEY_LOGGED_IN, false);
	    	lastTimePhotosFetched = loginData.getLong(KEY_LAST_TIME_PHPTOS_FETCHED, 0);
	    	lastTimeAlbumsFetched = loginData.getLong(KEY_LAST_TIME_ALBUMS_FETCHED, 0);
	    }
	 
	 /**
	  * Clears every persisted field and saves at once, so a restart also sees the logout.
	  */
	 public static void logout(){
		username = null; 
		userLoggedIn  = false;
		lastTimePhotosFetched = 0;
		lastTimeAlbumsFetched = 0;
		fbUserId = null;
	 	saveLoginData();
	 }
	 
	 /**
	  * Stale once at least fetchPhotoAfter seconds have passed: with a last fetch at 1000, a time
	  * of 100999 gives 99999 and false, and 101000 gives 100000 and true.
	  */
	 public static boolean needToFetchFacebookImagesData(){
		 Long currentTs = System.currentTimeMillis() / 1000;
		 return ((currentTs - lastTimePhotosFetched) >= fetchPhotoAfter);
	 }

	public static String getFbUserId() {
		return fbUserId;
	}

	public static void setFbUserId(String fbUserId) {
		FbLoginData.fbUserId = fbUserId;
	}
	 
	 /**
	  * Same rule as for photos, using lastTimeAlbumsFetched and fetchAlbumsAfter.
	  */
	 public static boolean needToFetchFacebookAlbumsData(){
		 Long currentTs = System.currentTimeMillis() / 1000;
		 return ((currentTs - lastTimeAlbumsFetched) >= fetchAlbumsAfter);
	 }

	public static long getLastTimeAlbumsFetched() {
		return lastTimeAlbumsFetched;
	}

	public static void setLastTimeAlbumsFetched(long lastTimeAlbumsFetched) {
		FbLoginData.lastTimeAlbumsFetched = lastTimeAlbumsFetched;
	}

}
