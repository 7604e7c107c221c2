/*
 * Creates and upgrades the SQLite database that stores fetched Facebook photo records in one table
 * whose columns mirror the fields of FacebookImage. The column name constants are public so that
 * other code can build queries against the same names.
 */
package com.fenrirel.android.facebook.Images;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class FacebookImagesDBHelper extends SQLiteOpenHelper{
	
	public static final String TABLE_IMAGES = "fbimages";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_IMAGE_ID = "image_id";
	public static final String COLUMN_ORIGINAL_IMAGE_PATH = "image_path";
	public static final String COLUMN_IMAGE_ICON_PATH = "image_icon_path";
	public static final String COLUMN_BIG_IMAGE_PATH = "big_image_path";
	public static final String COLUMN_IMAGE_OWNER_NAME = "image_owner_name";
	public static final String COLUMN_IMAGE_OWNER_ID = "image_owner_id";
	public static final String COLUMN_IMAGE_PLACE_BLOB = "image_place_blob";
	public static final String COLUMN_IMAGE_TAGS_BLOB = "image_tags_blob";
	public static final String COLUMN_IMAGE_LIKES_NUM = "image_likes";
	public static final String COLUMN_IMAGE_CREATE_TIME = "create_time";
	
	private static final String DATABASE_NAME = "fb_images.db";

	//INCREMENT THIS IF THE DATABASE SCHEMA CHANGES AND HANDLE THE NEW VERSION IN onUpgrade
	private static final int DATABASE_VERSION = 2;
	
	/**
	 * image_id is unique with ON CONFLICT REPLACE, so inserting a photo that is already stored
	 * deletes the old row and inserts the new one, which gets a new _id; the place and tags JSON
	 * are stored as text.
	 */
	private static final String DATABASE_CREATE = "create table "
			+ TABLE_IMAGES + "(" + COLUMN_ID
			+ " integer primary key autoincrement, " + COLUMN_IMAGE_ID
			+ " text unique not null ON CONFLICT REPLACE,"
            
			+ COLUMN_ORIGINAL_IMAGE_PATH
			+ " text not null,"  + COLUMN_IMAGE_ICON_PATH
			+ " text," + COLUMN_BIG_IMAGE_PATH
			+ " text," + COLUMN_IMAGE_OWNER_NAME
			+ " text," + COLUMN_IMAGE_OWNER_ID
			+ " text," + COLUMN_IMAGE_PLACE_BLOB
			+ " text," + COLUMN_IMAGE_TAGS_BLOB
			+ " text,"+ COLUMN_IMAGE_LIKES_NUM
			+ " integer,"+ COLUMN_IMAGE_CREATE_TIME
		    + " text);";
	

	public FacebookImagesDBHelper(Context context) 
	{

		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) 
	{
		// Runs only when the database file does not exist yet and creates the full current schema,
		// create_time included, so fresh installs never go through onUpgrade.
		database.execSQL(DATABASE_CREATE);
	}

	/*
	 * Upgrades the schema depending on the new version:
	 * version 2 adds the create time column.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		Log.w(FacebookImagesDBHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// Branches on the target version alone: moving to version 2 adds create_time to an
		// existing table, and any other target leaves the schema as it is.
		switch (newVersion) {
        case 2:
            String sql = "ALTER TABLE " + TABLE_IMAGES + " ADD COLUMN "+ COLUMN_IMAGE_CREATE_TIME + " text DEFAULT NONE";
            db.execSQL(sql);
            break;
		default:
			break;
        }
	}
}
