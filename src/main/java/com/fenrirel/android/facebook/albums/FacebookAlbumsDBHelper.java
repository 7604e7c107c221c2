/*
 * Creates and versions the local SQLite database that keeps one row per album, keyed by the
 * album's string id, holding its name, cover image, place, likes, owner, description, timestamps
 * and image count.
 */
package com.fenrirel.android.facebook.albums;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class FacebookAlbumsDBHelper extends SQLiteOpenHelper {

	public static final String TABLE_ALBUMS = "fbalbums";
	/**
	 * Local row id; AUTOINCREMENT keeps SQLite from reusing ids of deleted rows.
	 */
	public static final String COLUMN_ID = "_id";
	/**
	 * Declared unique with ON CONFLICT REPLACE in the schema: inserting an album whose id already
	 * exists deletes the old row and inserts the new one, which gets a fresh _id.
	 */
	public static final String COLUMN_ALBUM_ID  = "album_id";
	public static final String COLUMN_ALBUM_NAME  = "album_name";
	public static final String COLUMN_COVER_IMAGE_ID  = "cover_image_id";
	public static final String COLUMN_ALBUM_PLACE_BLOB   = "album_place_blob";
	public static final String COLUMN_ALBUM_LIKES_NUM   = "album_likes";
	public static final String COLUMN_ALBUM_OWNER_NAME   = "album_owner_name";	
	public static final String COLUMN_ALBUM_OWNER_ID   = "album_owner_id";	
	public static final String COLUMN_ALBUM_DECSRIPTION   = "album_desc";	
	public static final String COLUMN_COVER_IMAGE_PATH   = "album_cover_path";	
	public static final String COLUMN_ALBUM_CREATE_TIME   = "album_create_time";
	public static final String COLUMN_ALBUM_NO_IMAGES   = "album_no_images";	
	public static final String COLUMN_ALBUM_UPDATE_TIME   = "album_update_time";	

	// Database creation sql statement
	private static final String DATABASE_CREATE = "create table " + TABLE_ALBUMS
			+ "(" + 
			COLUMN_ID  + " integer primary key autoincrement, " + 
			COLUMN_ALBUM_ID + " text unique not null ON CONFLICT REPLACE," + 
			COLUMN_ALBUM_NAME + " text not null," + 
			COLUMN_COVER_IMAGE_ID + " text," +
			COLUMN_ALBUM_PLACE_BLOB + " text," + 
			COLUMN_ALBUM_LIKES_NUM + " integer," +
			COLUMN_ALBUM_OWNER_NAME + " text," + 
			COLUMN_ALBUM_OWNER_ID + " text," + 
			COLUMN_ALBUM_DECSRIPTION + " text," + 
			COLUMN_COVER_IMAGE_PATH + " text," + 
			COLUMN_ALBUM_CREATE_TIME + " text," + 
			COLUMN_ALBUM_NO_IMAGES + " integer," +
			COLUMN_ALBUM_UPDATE_TIME + " text" +
			");";

	private static final String DATABASE_NAME = "fb_albums.db";
	/**
	 * Raising this makes onUpgrade run on existing installs, which discards the stored albums.
	 */
	private static final int DATABASE_VERSION = 1;

	public FacebookAlbumsDBHelper(Context context) {
		// The file is opened lazily; onCreate or onUpgrade runs on the first getReadableDatabase
		// or getWritableDatabase call.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// Runs only when the database file does not exist yet.
		database.execSQL(DATABASE_CREATE);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(FacebookAlbumsDBHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// Drops instead of migrating, so all stored albums are lost and onCreate rebuilds the
		// table empty.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALBUMS);
		onCreate(db);
	}
}
