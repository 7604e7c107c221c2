/*
 * Wraps the helper's database with insert, delete and load calls for images and groups, turning
 * model objects into rows and rows back into model objects. A single lazily built instance is
 * shared, created under synchronization. Every method fetches the database from the helper itself,
 * so calling open is not required first. The write methods catch every exception and report
 * failure through a false return or not at all, while the two load methods let query errors
 * propagate. The tags column is written but never read back.
 */
package com.fenrirel.android.flickr;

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

public class FlickrImagesDBMethods {

	private SQLiteDatabase database;
	private FlickrImagesDBHelper dbHelper; 
	private static final String ActivityTag = "FacebokImagesDBMethods";
	private ELogger log;


	private static FlickrImagesDBMethods imagesDBInstance = null;


	private FlickrImagesDBMethods(Context context) {
		dbHelper = new FlickrImagesDBHelper(context);
		this.log = new ELogger();
		log.setTag(ActivityTag);

	}

	/**
	 * The Context from the first call is the one the helper keeps; later calls ignore their
	 * argument.
	 */
	public static synchronized FlickrImagesDBMethods getInstance(Context _context) {
		if (imagesDBInstance == null) {
			imagesDBInstance = new FlickrImagesDBMethods(_context);
		}

		return imagesDBInstance ;
	}

	/**
	 * Optional, since every query method below calls getWritableDatabase or getReadableDatabase
	 * itself.
	 */
	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * Closes the helper's open database; a later call in this class reopens it through the helper.
	 */
	public void close() {
		dbHelper.close();
	}

	public boolean insertFlickrImage(FlickrImage fImage,String collectionId) {

		boolean success = false;

		try {

			database = dbHelper.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put(FlickrImagesDBHelper.F_COLUMN_IMAGE_ID, fImage.getImageId());

			String imagethumbnail_path = fImage.getThumbnail_url();
			// Null or empty thumbnail, owner, tags and description are left out, so those columns
			// stay NULL rather than holding an empty string.
			if ( imagethumbnail_path != null && imagethumbnail_path.length() > 0)
				values.put(FlickrImagesDBHelper.F_COLUMN_IMAGE_THUMBNAIL_PATH, fImage.getThumbnail_url());
			String ownerName = fImage.getAuthor();
			if ( ownerName != null && ownerName.length() > 0)
				values.put(FlickrImagesDBHelper.F_COLUMN_IMAGE_OWNER_NAME, fImage.getAuthor());
			values.put(FlickrImagesDBHelper.F_COLUMN_COLLECTION_ID,collectionId);
		    values.put(FlickrImagesDBHelper.F_COLUMN_IMAGE_TITLE, fImage.getTitle());
			List<String> tagsString = fImage.getTags();
			if (tagsString != null && tagsString.size() > 0)
				values.put(FlickrImagesDBHelper.F_COLUMN_IMAGE_TAGS,fImage.getTags().toString());
			// image_path is NOT NULL, so a null URL makes insert fail and return -1, giving false.
			values.put(FlickrImagesDBHelper.F_COLUMN_IMAGE_PATH, fImage.getUrl());			
			String description = fImage.getDescription();
			if (description != null && description.length() > 0)
				values.put(FlickrImagesDBHelper.F_COLUMN_DESCRIPTION, fImage.getDescription());
			// Because image_id replaces on conflict, inserting the same image again rewrites its
			// row and still returns a row id.
			long con = database.insert(FlickrImagesDBHelper.TABLE_FLICKR_IMAGES, null, values);

			if (con != -1 ) {
				success = true;
				log.info("Image inserted in the DB: "+fImage.getImageId()+" with path: "+fImage.getUrl());
			}

		} catch (Exception e) {
			success = false;
			e.printStackTrace();
		}
		return success;
	}


	public void removeImage(FlickrImage fImage) {

		try {
			database = dbHelper.getWritableDatabase();
			
			String imageID = fImage.getImageId();
			log.info("Image removed from DB: "+imageID);
			database.delete(FlickrImagesDBHelper.TABLE_FLICKR_IMAGES, FlickrImagesDBHelper.F_COLUMN_IMAGE_ID + " = ?", new String[] { String.valueOf(imageID) });
			
		} catch (SQLiteException se ) {
			se.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}


	}
	
	public void removeImage(String imageID) {

		try {
			database = dbHelper.getWritableDatabase();

			log.info("Image removed from DB: "+imageID);
			database.delete(FlickrImagesDBHelper.TABLE_FLICKR_IMAGES, FlickrImagesDBHelper.F_COLUMN_IMAGE_ID + " = ?", new String[] { String.valueOf(imageID) });

		} catch (SQLiteException se ) {
			se.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}


	}


	public List<FlickrImage> getAllImages(String collectionId){

		database = dbHelper.getReadableDatabase();
		List<FlickrImage> fImagesArray = new ArrayList<FlickrImage>();

		// No ORDER BY is given, so rows come back in no guaranteed order.
		Cursor cursor = database.query(FlickrImagesDBHelper.TABLE_FLICKR_IMAGES, null, FlickrImagesDBHelper.F_COLUMN_COLLECTION_ID+" = ?", new String[] { String.valueOf(collectionId) }, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {

			// Reads by column index: 1 image_id, 6 owner, 5 title, 7 description, 3 path, 4
			// thumbnail, the same argument order FlickrUtils uses when parsing a feed.
			FlickrImage fImage = new FlickrImage( cursor.getString(1),
					cursor.getString(6), // Owner
					cursor.getString(5), // title
					cursor.getString(7),
					cursor.getString(3), cursor.getString(4),
					null,
					null);				

			fImagesArray.add(fImage);
			cursor.moveToNext();
		}
		log.info("Loading Images from the DB Count: "+Integer.toString(fImagesArray.size()));

		cursor.close();
		return fImagesArray;
	}
	
	
	public boolean insertFlickrCollection(FlickrGroup fGroup) {

		boolean success = false;

		try {

			database = dbHelper.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put(FlickrImagesDBHelper.FC_COLUMN_COLLECTION_ID, fGroup.getGroupId());
			String detailAPIPath = fGroup.getGroup_detail_api_link();
			values.put(FlickrImagesDBHelper.FC_COLUMN_DETAIL_API, detailAPIPath);
			// Build and publication dates are always stored as empty strings.
			values.put(FlickrImagesDBHelper.FC_COLUMN_BUILD_DATE, "");
			values.put(FlickrImagesDBHelper.FC_COLUMN_PUB_DATE, "");
			values.put(FlickrImagesDBHelper.FC_COLUMN_WEBLINK, fGroup.getGroupWebLink());
			// Stored as 1 or 0 in the int column.
			int subscribed = fGroup.isSubscribed() ? 1 : 0;
			values.put(FlickrImagesDBHelper.FC_COLUMN_SUBSCRIBED, subscribed);
		    values.put(FlickrImagesDBHelper.FC_COLUMN_TITLE, fGroup.getGroupTitle());
		    String imagePath = fGroup.getGroupCoverImage();
			values.put(FlickrImagesDBHelper.FC_COLUMN_IMAGE_PATH,imagePath);
			
			String description = fGroup.getGroupDescription();
			if (description != null && description.length() > 0)
				values.put(FlickrImagesDBHelper.FC_COLUMN_DESCRIPTION, description);
			long con = database.insert(FlickrImagesDBHelper.TABLE_FLICKR_COLLECTIONS, null, values);

			if (con != -1 ) {
				success = true;
			}

		} catch (Exception e) {
			success = false;
			e.printStackTrace();
		}
		return success;
		

	}
	
	// Loads all stored Flickr groups
	public List<FlickrGroup> getAllFlickrgroups(){
		database = dbHelper.getReadableDatabase();
		List<FlickrGroup> fGroups = new ArrayList<FlickrGroup>();
		
		Cursor cursor = database.query(FlickrImagesDBHelper.TABLE_FLICKR_COLLECTIONS, null, null, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {	
			
			// Reads by index: 1 collection_id, 3 title, 8 isSubscribed, 4 detail_api, 5
			// description, 2 image_path; web_link and the dates are not read, and each group
			// starts with an empty image list.
			FlickrGroup fgroup = new FlickrGroup(cursor.getString(1),    // collectionID
												cursor.getString(3),    // Title
												cursor.getString(8),
												cursor.getString(4),
												cursor.getString(5),
												null,
												null,
												cursor.getString(2),    // ImagePath,
												new ArrayList<FlickrImage>(), false);
									

			fGroups.add(fgroup);
			cursor.moveToNext();
		}
		log.info("Loading Images from the DB Count: "+Integer.toString(fGroups.size()));

		cursor.close();
		return fGroups;
	}
	
	
	
	/**
	 * Returns true only when the text parses as a JSON object; a JSON array or malformed text
	 * gives false.
	 */
	public boolean isJSONValid(String test) {
		try {
			new JSONObject(test);
		} catch (JSONException ex) {            
			return false;
		}
		return true;
	}
}
