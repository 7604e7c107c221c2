/*
 * Wraps the images table in one process-wide instance that inserts, deletes and lists
 * `StoredImage` rows. Each method fetches the database from the helper again before using it, so
 * callers need not call `open` first. Write methods catch and print their exceptions and report
 * failure only through a return value or not at all. The read methods let exceptions propagate.
 */
package com.fenrirel.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.fenrirel.android.logger.ELogger;

import java.util.ArrayList;
import java.util.List;

public class ImagesDBMethods {
	private SQLiteDatabase database;
	private ImagesDBHelper dbHelper;
	private ELogger log;
	private static final String ActivityTag = "ImagesDBMethods";
	/**
	 * Holds the single instance created by the first `getInstance` call.
	 */
	private static ImagesDBMethods imagesDBInstance=null;

	  /**
	   * The cursor column indexes used below follow this order: 0 is `_id`, 1 is image id, 2 is
	   * path, 3 is type.
	   */
	  private String[] allColumns = { ImagesDBHelper.COLUMN_ID, ImagesDBHelper.COLUMN_IMAGE_ID,
	      ImagesDBHelper.COLUMN_IMAGE_PATH, ImagesDBHelper.COLUMN_IMAGE_TYPE };
	  private ImagesDBMethods(Context context) {
		    dbHelper = new ImagesDBHelper(context);
		    log = new ELogger();
		    log.setTag(ActivityTag);
		  }
	  
	  /**
	   * Synchronized so that two threads cannot both see null and build two instances; only the
	   * first call's context reaches the helper, and later arguments are ignored.
	   */
	  public static synchronized ImagesDBMethods getInstance(Context _context) {
		    if(imagesDBInstance==null) {
		    	imagesDBInstance = new ImagesDBMethods(_context);
		    }
		    	return imagesDBInstance;
		  }
	  
	  public void open() throws SQLException {
		    database = dbHelper.getWritableDatabase();
		  }

		  public void close() {
		    dbHelper.close();
		  }
		  
	  
	  /**
	   * Stores the image type as its integer `getValue()`. Returns true only when `insert` gives a
	   * row id other than -1. Because image ids replace on conflict, inserting an existing id
	   * still returns true. Any exception is printed and yields false.
	   */
	  public boolean insertImage(StoredImage sImage) {
		    boolean isImageInserted = false;
		    try {
		    	database = dbHelper.getWritableDatabase();
		    	ContentValues values = new ContentValues();
		    	
		    	  values.put(ImagesDBHelper.COLUMN_IMAGE_PATH, sImage.getImagePath());
		    	  values.put(ImagesDBHelper.COLUMN_IMAGE_TYPE, sImage.getImageType().getValue());
		    	  values.put(ImagesDBHelper.COLUMN_IMAGE_ID, sImage.getImageId());
		    	  
		    	 // Inserting Row
		          long id;
				id = database.insert(ImagesDBHelper.TABLE_IMAGES, null, values);
				if(id!=-1){
		    										    
		        log.info("Image inserted in the DB: " + sImage.getImageId()+" with path: "+sImage.getImagePath());
		        isImageInserted = true;
				}
		    } catch (Exception e) {
		    	e.printStackTrace();
		    }
		    	
		    return isImageInserted;   
	  		}
	  /**
	   * Deletes every row whose image id equals the given image's id and returns nothing. The log
	   * line is written before the delete, so it appears even when no row matched. Exceptions are
	   * printed and swallowed.
	   */
	  public void removeImage(StoredImage sImage) {	 
		    try {
		    	database = dbHelper.getWritableDatabase();
		    	
		    	String imageId = sImage.getImageId();
		        log.info("Image removed from DB: " + imageId);
		        database.delete(ImagesDBHelper.TABLE_IMAGES, ImagesDBHelper.COLUMN_IMAGE_ID
		            + " = ?", new String[] { imageId });
		      
		       
		    } 
		    catch (SQLiteException se) {
		    	se.printStackTrace();
		    }
		    catch (Exception e) {
		    	e.printStackTrace();
		    }
		  }
	  
	  public List<StoredImage> getAllImages() {
		    database = dbHelper.getReadableDatabase();
		    List<StoredImage> sImagesArray = new ArrayList<StoredImage>();	
		    StoredImage sImage;

		    Cursor cursor = database.query(ImagesDBHelper.TABLE_IMAGES,
		        allColumns, null, null, null, null, null);

		    // On an empty table `moveToFirst` fails and `isAfterLast` is already true, so the loop
		    // is skipped and an empty list is returned.
		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) {
		       // The constructor takes path, type and id in that order, so indexes 2, 3 and 1 are
		       // read. The type is read as a long and narrowed to int for `fromInt`.
		       sImage = new StoredImage(cursor.getString(2),StoredImage.fromInt((int)cursor.getLong(3)), cursor.getString(1));
		      
		      sImagesArray.add(sImage);
		    
		       cursor.moveToNext();
		    }
		    
		    log.info("Loading Images from the DB Count: " + Integer.toString(sImagesArray.size()));
		    cursor.close();
		    return sImagesArray;
		  }
	  
	  public List<StoredImage> getAllImages(StoredImage.ImageType type)
	  {
		  database = dbHelper.getReadableDatabase();
		    List<StoredImage> sImagesArray = new ArrayList<StoredImage>();	
		    StoredImage sImage;

		    // The selection is built by concatenation; for a type whose `getValue()` is 2 it reads
		    // "image_type = 2", and no selection arguments are passed.
		    Cursor cursor = database.query(ImagesDBHelper.TABLE_IMAGES,
		        allColumns, ImagesDBHelper.COLUMN_IMAGE_TYPE+" = "+Integer.toString(type.getValue()), null, null, null, null);

		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) {
		       sImage = new StoredImage(cursor.getString(2),StoredImage.fromInt((int)cursor.getLong(3)), cursor.getString(1));
		      
		      sImagesArray.add(sImage);
		    
		       cursor.moveToNext();
		    }
		    
		    log.info("Loading Images from the DB Count: " + Integer.toString(sImagesArray.size()));
		    cursor.close();
		    return sImagesArray;
	  }
}
