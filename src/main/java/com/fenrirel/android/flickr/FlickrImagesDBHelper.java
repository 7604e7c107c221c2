/*
 * Creates and versions the SQLite file flickr_images.db with two tables, one row per image and one
 * per group stored as a collection, linked by the collection_id text. The column order in the
 * create statements fixes the cursor indices that FlickrImagesDBMethods reads by number, so adding
 * or reordering a column here shifts those reads. Raising DATABASE_VERSION makes onUpgrade drop
 * both tables and recreate them empty.
 */
package com.fenrirel.android.flickr;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class FlickrImagesDBHelper extends SQLiteOpenHelper {

	/**
	 *  Table Flickr Images (_id, image_id, collection_id, image_path, image_thumbnail_path, image_title, image_owner_name, description, image_tags)
	 */
	public static final String TABLE_FLICKR_IMAGES = "flickrimages";
	public static final String F_COLUMN_ID = "_id";
	public static final String F_COLUMN_IMAGE_ID = "image_id";
	public static final String F_COLUMN_IMAGE_THUMBNAIL_PATH = "image_thumbnail_path";
	public static final String F_COLUMN_IMAGE_OWNER_NAME = "image_owner_name";
	public static final String F_COLUMN_IMAGE_TITLE = "image_title";
	public static final String F_COLUMN_IMAGE_PATH = "image_path";
	public static final String F_COLUMN_DESCRIPTION = "description";
	public static final String F_COLUMN_IMAGE_TAGS = "image_tags";
	public static final String F_COLUMN_COLLECTION_ID = "collection_id";


	/**
	 * Image columns in index order: 0 _id, 1 image_id, 2 collection_id, 3 image_path, 4
	 * image_thumbnail_path, 5 image_title, 6 image_owner_name, 7 description, 8 image_tags. ON
	 * CONFLICT REPLACE on image_id means inserting an existing image id deletes the old row and
	 * inserts a new one with a fresh _id instead of failing.
	 */
	private static final String TABLE_FLICKR_IMAGES_CREATE =
			"create table " + TABLE_FLICKR_IMAGES +
			"(" +
			F_COLUMN_ID + " integer primary key autoincrement, " +
			F_COLUMN_IMAGE_ID +" text unique not null ON CONFLICT REPLACE," +
			F_COLUMN_COLLECTION_ID + " text," +
			F_COLUMN_IMAGE_PATH + " text not null," +
			F_COLUMN_IMAGE_THUMBNAIL_PATH + " text," +
			F_COLUMN_IMAGE_TITLE + " text," +
			F_COLUMN_IMAGE_OWNER_NAME + " text," +
			F_COLUMN_DESCRIPTION + " text," +
			F_COLUMN_IMAGE_TAGS + " text" +
			");";



	public static final String TABLE_FLICKR_COLLECTIONS = "flickrcollections";
	/**
	 *  Table Flickr Collections (_id, collection_id, image_path, title, detail_api, description, build_date, pub_date, isSubscribed, web_link)
	 */

	public static final String FC_COLUMN_ID = "_id";
	public static final String FC_COLUMN_IMAGE_PATH = "image_path";
	public static final String FC_COLUMN_TITLE = "title";
	public static final String FC_COLUMN_DESCRIPTION = "description";
	public static final String FC_COLUMN_COLLECTION_ID = "collection_id";
	public static final String FC_COLUMN_DETAIL_API = "detail_api";
	public static final String FC_COLUMN_BUILD_DATE = "build_date";
	public static final String FC_COLUMN_PUB_DATE = "pub_date";
	public static final String FC_COLUMN_SUBSCRIBED = "isSubscribed";
	public static final String FC_COLUMN_WEBLINK = "web_link";

	/**
	 * Collection columns in index order: 0 _id, 1 collection_id, 2 image_path, 3 title, 4
	 * detail_api, 5 description, 6 build_date, 7 pub_date, 8 isSubscribed, 9 web_link; a repeated
	 * collection_id likewise replaces the stored row.
	 */
	private static final String TABLE_FLICKR_COLLECTIONS_CREATE =
			"create table " + TABLE_FLICKR_COLLECTIONS +
			"(" +
			FC_COLUMN_ID + " integer primary key autoincrement, " +
			FC_COLUMN_COLLECTION_ID + " text unique not null ON CONFLICT REPLACE," +
			FC_COLUMN_IMAGE_PATH + " text not null," +
			FC_COLUMN_TITLE + " text," +
			FC_COLUMN_DETAIL_API + " text," +
			FC_COLUMN_DESCRIPTION + " text," +
			FC_COLUMN_BUILD_DATE + " text," +
			FC_COLUMN_PUB_DATE + " text," +
			FC_COLUMN_SUBSCRIBED + " int," +
			FC_COLUMN_WEBLINK + " text" +
			");";

	private static final String DATABASE_NAME = "flickr_images.db";
	private static final int DATABASE_VERSION = 1;

	public FlickrImagesDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(TABLE_FLICKR_IMAGES_CREATE);
		database.execSQL(TABLE_FLICKR_COLLECTIONS_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(FlickrImagesDBHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// Every stored image and group is lost here; nothing is migrated.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FLICKR_IMAGES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FLICKR_COLLECTIONS);
		onCreate(db);
	}
}
