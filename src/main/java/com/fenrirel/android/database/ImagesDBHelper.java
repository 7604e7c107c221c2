/*
 * Defines and creates the single SQLite table of stored images through `SQLiteOpenHelper`. The
 * helper runs `onCreate` the first time the database is opened, and runs `onUpgrade` when the
 * stored version is lower than `DATABASE_VERSION`.
 */
package com.fenrirel.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ImagesDBHelper extends SQLiteOpenHelper {
	
	   public static final String TABLE_IMAGES = "images";
	   public static final String COLUMN_ID = "_id";
	   public static final String COLUMN_IMAGE_PATH = "image_path";
	   public static final String COLUMN_IMAGE_TYPE = "image_type";
	   /**
	    * The table declares this column unique with `ON CONFLICT REPLACE`, so inserting a second
	    * row with an existing image id deletes the old row and adds a new one with a fresh `_id`.
	    */
	   public static final String COLUMN_IMAGE_ID = "image_id";
	 
	   private static final String DATABASE_NAME = "commments.db";
	   /**
	    * Raising this to 2 makes `SQLiteOpenHelper` call `onUpgrade(db, 1, 2)` on devices that
	    * hold version 1.
	    */
	   private static final int DATABASE_VERSION = 1;
	 
	   // Database creation sql statement
	   private static final String DATABASE_CREATE = "create table "
	       + TABLE_IMAGES + "(" + COLUMN_ID
	       + " integer primary key autoincrement, " + COLUMN_IMAGE_PATH
	       + " text not null," + COLUMN_IMAGE_ID
	       + " text unique not null ON CONFLICT REPLACE," + COLUMN_IMAGE_TYPE + " integer"
	       + ");";
	 
	   public ImagesDBHelper(Context context) {
	     super(context, DATABASE_NAME, null, DATABASE_VERSION);
	   }
	 
	   @Override
	   public void onCreate(SQLiteDatabase database) {
	     database.execSQL(DATABASE_CREATE);
	   }
	 
	   @Override
	   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	     Log.w(ImagesDBHelper.class.getName(),
	         "Upgrading database from version " + oldVersion + " to "
	             + newVersion + ", which will destroy all old data");
	     // Upgrades keep no rows: the table is dropped and rebuilt empty by `onCreate`.
	     db.execSQL("DROP TABLE IF EXISTS " + TABLE_IMAGES);
	     onCreate(db);
	   }
}
