package com.fenrirel.android.facebook.albums;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.fenrirel.android.logger.ELogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This helper class manages the addition and removal of entries from
 * the database.
 */
public class FacebookAlbumsDBMethods {

	private static FacebookAlbumsDBMethods imagesDBInstance = null;
	private static final String ActivityTag = "FacebokImagesDBMethods";
	/**
	 * An object that facilitates all work on connections to the SQLite
	 * database. It gives an access to getWritableDatabase() and
	 * getReadableDatabase() methods.
	 * */
	private FacebookAlbumsDBHelper dbHelper;
	/**
	 * Holds a connection to the SQLite Database of the application.
	 */
	private SQLiteDatabase database;

	private ELogger log;

	private FacebookAlbumsDBMethods(Context context) {
		dbHelper = new FacebookAlbumsDBHelper(context);
		log = new ELogger();
		log.setTag(ActivityTag);
	}

	/**
	 * Lazily creates one shared instance under the class lock. The helper keeps the Context from
	 * the first call, and contexts passed later are ignored.
	 */
	public synchronized static FacebookAlbumsDBMethods getInstance(
			Context _context) {
		if (imagesDBInstance == null) {
			imagesDBInstance = new FacebookAlbumsDBMethods(_context);
		}
		return imagesDBInstance;
	}

	/**
	 * This method is called for opening the connection to the database.
	 * 
	 * @return void
	 * @throws SQLException
	 */
	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * This method is called for closing the connection to the database. After
	 * the database has been closed, no operations with it can be done.
	 * 
	 * @return void
	 */
	public void close() {
		dbHelper.close();
	}

	/**
	 * This method is used for adding an album to the database
	 * 
	 * @param fAlbum
	 *            - the album that will be added to the database
	 * @return boolean - true for failure and false for success
	 */
	public boolean insertAlbum(FacebookAlbum fAlbum) {
		// The result is inverted: true means the insert failed. An exception is caught and
		// printed, and the method then still returns false.
		boolean failure = false;
		try {
			database = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();

			values.put("album_id", fAlbum.getAlbumId());
			values.put("album_name", fAlbum.getAlbumName());
			values.put("cover_image_id",
					fAlbum.getCoverImageId());
			values.put("album_create_time",
					fAlbum.getCreateTime());
			// The place column is set only when there is place JSON; otherwise it is left out of
			// the inserted row.
			if (fAlbum.getImagePlaceJson() != null) {
				String place = fAlbum.getImagePlaceJson().toString();
				values.put("album_place_blob", place);
			}
			values.put("album_likes",
					fAlbum.getAlbumLikes());
			values.put("album_owner_name",
					fAlbum.getAlbumOwnerName());
			values.put("album_owner_id",
					fAlbum.getAlbumOwnerId());
			values.put("album_desc",
					fAlbum.getAlbumDescription());
			values.put("album_cover_path",
					fAlbum.getAlbumCoverPath());
			values.put("album_cover_path", fAlbum.getAlbumCoverPath());
			
			values.put("album_no_images",fAlbum.getNoImages());
			
			values.put("album_update_time",
					fAlbum.getUpdateTime());
			
			long res = -1;
			// SQLiteDatabase.insert reports errors by returning -1 rather than throwing, which is
			// why the result is checked here.
			res = database.insert("fbalbums",
					null, values);
			if (res == -1) {
				failure = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return failure;
	}

	/**
	 * Method used for removing a certain album from the database
	 * 
	 * @param sImage
	 *            - the album that is about to be deleted from the database
	 * @return void
	 */
	public void removeAlbum(FacebookAlbum sImage) {

		try {
			database = dbHelper.getWritableDatabase();
			String imageId = sImage.getAlbumId();
			log.info("Image removed from DB: " + imageId);
			// Errors are printed and swallowed, so the caller gets no sign of whether any row was
			// removed.
			database.delete("fbalbums",
					"album_id = ?",
					new String[] { imageId });
		} catch (SQLiteException se) {
			se.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void removeAlbum(String imageId) {

		try {
			database = dbHelper.getWritableDatabase();
			log.info("Image removed from DB: " + imageId);
			database.delete("fbalbums",
					"album_id = ?",
					new String[] { imageId });
		} catch (SQLiteException se) {
			se.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void removeAllAlbums() {

		try {
			database = dbHelper.getWritableDatabase();
		
			// A where clause of "1" matches every row and makes delete return the number of rows
			// removed. That count is not used here.
			database.delete("fbalbums",
					"1",
					null);
		} catch (SQLiteException se) {
			se.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public List<FacebookAlbum> getAllAlbums() {
		// Unlike the write methods, this read catches nothing, so query failures reach the caller.
		database = dbHelper.getReadableDatabase();
		List<FacebookAlbum> sImagesArray = new ArrayList<FacebookAlbum>();

		

		// Columns are read by position, so the constructor arguments below depend on the column
		// order of fbalbums; reordering or inserting a column silently shifts every field.
		Cursor cursor = database.query(
				"fbalbums", null,
				null, null, null, null, null);
		// On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
		// skipped and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			JSONObject placesJson = null;
			// Get Place Json Object
			try {
				// A null or non-JSON place value ends in one of the catches and leaves placesJson
				// null. The album is still loaded.
				String placeString = cursor.getString(4);
				placesJson = new JSONObject(placeString);
			} catch (JSONException e) {
				// Not logging this since this is expected
				placesJson = null;
			} catch (Exception e) {
				placesJson = null;
			}

			
			Log.i("FacebookAlbum", "Album Name: "+cursor.getString(2)+"  UpdateTime:"+cursor.getString(12));
			
			FacebookAlbum sImage = new FacebookAlbum(cursor.getString(1),
					cursor.getString(2), cursor.getString(3),
					cursor.getString(10), placesJson, cursor.getInt(5),cursor.getString(6),
					cursor.getString(7), cursor.getString(8), cursor.getString(9),cursor.getInt(11),cursor.getString(12));
			
			sImagesArray.add(sImage);
			cursor.moveToNext();
		}
		log.info("Loading Images from the DB Count: "
				+ Integer.toString(sImagesArray.size()));
		cursor.close();
		return sImagesArray;
	}
	
	/**
	 * Returns true only when the whole string parses as a JSON object.
	 */
	public boolean isJSONValid( String test ) {
	    boolean valid = false;
		try {
	        new JSONObject( test );
	        valid = true;
	    } catch ( JSONException ex ) {
	        valid = false;
	    }
	    return valid;
	}
}
