/*
 * Stores FacebookImage records in the "fbimages" SQLite table and reads them back, through one
 * shared instance built on FacebookImagesDBHelper. Each data method fetches a database handle from
 * the helper itself and keeps it in the shared database field, so calling open() first is not
 * needed. Write and delete failures are caught and printed, while getAllImages lets query errors
 * propagate.
 */
package com.fenrirel.android.facebook.Images;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.fenrirel.android.logger.ELogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookImagesDBMethods
{

	/**
	 * Overwritten by every method with the handle it last fetched.
	 */
	private SQLiteDatabase database;
	private FacebookImagesDBHelper dbHelper;
	private String[] allColumns = { "_id", "image_id", "image_path" };
	private static FacebookImagesDBMethods imagesDBInstance;
	private static final String ActivityTag = "FacebokImagesDBMethods";

	/**
	 * Tagged with ActivityTag in the constructor, so every log line from this class carries that
	 * tag.
	 */
	private ELogger log;

	private FacebookImagesDBMethods(Context context)
	{
		dbHelper = new FacebookImagesDBHelper(context);
		log = new ELogger();
		log.setTag(ActivityTag);
	}

	/**
	 * Get an instance of the FacebookImagesDBMethods class
	 * 
	 * @return FacebookImagesDBMethods
	 */
	public synchronized static FacebookImagesDBMethods getInstance(Context _context)
	{
		// Only the Context from the first call builds the instance; contexts passed on later calls
		// are ignored.
		if (imagesDBInstance == null)
		{
			imagesDBInstance = new FacebookImagesDBMethods(_context);
		}
		return imagesDBInstance;
	}

	/**
	 * Open the Database for Reading and Writing the images data
	 * 
	 * @throws SQLException
	 */
	public void open() throws SQLException
	{
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * Close the Database
	 */
	public void close()
	{
		dbHelper.close();
	}

	/**
	 * Insert a FacebookImage Object
	 * 
	 * @param sImage
	 */
	public boolean insertImage(FacebookImage sImage)
	{
		boolean imageSaved = false;
		try
		{

			database = dbHelper.getWritableDatabase();
			ContentValues contentVal = new ContentValues();

			contentVal.put("image_id", sImage.getImageId());
			contentVal.put("image_path", sImage.getOriginalImagePath());
			contentVal.put("image_icon_path", sImage.getImageIconPath());
			contentVal.put("big_image_path", sImage.getBigImagePath());
			contentVal.put("image_owner_name", sImage.getImageOwnerName());
			contentVal.put("image_owner_id", sImage.getImageOwnerId());
			// Place and tags are stored as JSON text and only when present, so a null JSONObject
			// leaves that column unset rather than failing the insert.
			if (sImage.getImagePlaceJson() != null)
			{
				contentVal.put("image_place_blob", sImage.getImagePlaceJson().toString());
			}
			if (sImage.getImageTagsJson() != null)
			{
				contentVal.put("image_tags_blob", sImage.getImageTagsJson().toString());
			}
			contentVal.put("image_likes", Integer.valueOf(sImage.getImageLikes()));
			contentVal.put("create_time", sImage.getCreateTime());
			long rId = database.insert("fbimages", null, contentVal);
			// SQLiteDatabase.insert returns -1 on failure, so true is returned only when a row id
			// comes back; any exception also leaves the result false.
			if (rId != -1)
			{
				log.info("Image inserted in the DB: " + sImage.getImageId() + " with path: " + sImage.getOriginalImagePath());
				imageSaved = true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return imageSaved;
	}

	/**
	 * Remove an image from the DB
	 * 
	 * @param sImage
	 */
	public void removeImage(FacebookImage sImage)
	{
		try
		{
			database = dbHelper.getWritableDatabase();
			String imageId = sImage.getImageId();
			// Logged before the delete, so it appears even when no row has this image_id; every
			// matching row is removed.
			log.info("Image removed from DB: " + imageId);
			database.delete("fbimages", "image_id = ?", new String[] { imageId });
		}
		catch (SQLiteException se)
		{
			se.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Remove an image from the DB
	 * 
	 * @param imageId
	 */
	public void removeImage(String imageId)
	{
		try
		{
			database = dbHelper.getWritableDatabase();
			log.info("Image removed from DB: " + imageId);
			database.delete("fbimages", "image_id = ?", new String[] { imageId });
		}
		catch (SQLiteException se)
		{
			se.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Remove all images from the DB
	 */
	public void removeAllImage()
	{
		try
		{
			database = dbHelper.getWritableDatabase();
			// The where clause "1" is always true, so every row in the table is deleted.
			database.delete("fbimages", "1", null);
		}
		catch (SQLiteException se)
		{
			se.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Return an array List containing all fb images
	 * 
	 * @return List of <FacebookImage> Objects
	 */
	public List<FacebookImage> getAllImages()
	{
		database = dbHelper.getReadableDatabase();
		List<FacebookImage> sImagesArray = new ArrayList<FacebookImage>();
		// Null columns select every column, and the reads below use positions 1 to 10, so those
		// indices must follow the table's column order.
		Cursor cursor = database.query("fbimages", null, null, null, null,
				null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			JSONObject placesJson = null;
			JSONObject tagsJson = null;
			// Place and tags are parsed in blocks of their own, so a missing or unparsable place
			// leaves valid tags in place.
			try
			{
				// A null or malformed place string throws, which leaves placesJson null.
				String placeString = cursor.getString(7);
				placesJson = new JSONObject(placeString);
			}
			catch (Exception e)
			{
			}
			try
			{

				String tagsString = cursor.getString(8);
				tagsJson = new JSONObject(tagsString);
			}
			catch (JSONException e)
			{
			}
			catch (Exception e)
			{
			}

			String createTime = "";
			try
			{
				// If reading this column throws, createTime stays the empty string.
				createTime = cursor.getString(10);
			}
			catch (Exception e)
			{
			}

			// Columns 1 to 6 and 9 are read without a guard, so an error here stops the load and
			// skips cursor.close().
			FacebookImage sImage = new FacebookImage(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4),
					cursor.getString(5), cursor.getString(6), placesJson, tagsJson, cursor.getInt(9), createTime);
			sImagesArray.add(sImage);
			cursor.moveToNext();
		}
		log.info("Loading Images from the DB Count: " + Integer.toString(sImagesArray.size()));
		cursor.close();
		return sImagesArray;
	}

	public boolean isJSONValid(String test)
	{
		try
		{
			// Only a JSON object counts as valid: "{}" returns true, while "[1]" throws
			// JSONException and returns false.
			new JSONObject(test);
		}
		catch (JSONException ex)
		{
			return false;
		}
		return true;
	}

}
