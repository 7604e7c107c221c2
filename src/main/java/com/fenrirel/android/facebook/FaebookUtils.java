/*
 * Turns Graph API JSON objects for albums and photos into FacebookAlbum and FacebookImage values,
 * and reads a photo's source URL. Both parsers return null for null input, or when a required key
 * is missing (id and name for albums, id and source for photos), because the thrown exception is
 * caught and the result stays null. Optional fields fall back to empty strings, nulls or zero.
 */
package com.fenrirel.android.facebook;

import android.util.Log;

import com.fenrirel.android.facebook.Images.FacebookImage;
import com.fenrirel.android.facebook.albums.FacebookAlbum;

import org.json.JSONArray;
import org.json.JSONObject;

public class FaebookUtils {


	/**
	 * Likes are the length of the likes.data array, so three entries give 3; without that array
	 * the count stays 0. Place is passed on as the raw JSONObject.
	 */
	public static FacebookAlbum getFacebookAlbumData(JSONObject albumObject){
		FacebookAlbum fbAlbum = null;
		
		if(albumObject != null){
			
		try {			
			
			String id = albumObject.getString("id");
			String name = albumObject.getString("name");
			String cover_photo = albumObject.optString("cover_photo", "");
			String created_time = albumObject.optString("created_time", "");
			String updated_time = albumObject.optString("updated_time", "");
			Log.i("FacebookAlbum", "Album Name: "+ name + "  UpdateTime:" + updated_time);
			String description = albumObject.optString("description", "");
			int count = albumObject.optInt("count", 0);
			
			JSONObject from;
			String from_name = null, from_id = null;
			if(albumObject.has("from")){
				from= albumObject.getJSONObject("from");
				from_name = from.optString("name", null);
				from_id = from.optString("id", null);
			}
			
			JSONObject place = albumObject.optJSONObject("place");
			if(place != null){
				Log.i("fbParsing", "Place: " +  place.toString());
			}
			
			int likes = 0;
			if (albumObject.has("likes")) {
				JSONObject likesObject = albumObject.getJSONObject("likes");
				if(likesObject.optJSONArray("data")!= null){
				JSONArray likesArray = likesObject.optJSONArray("data");
				likes = likesArray.length();
				}
			}
			
			fbAlbum = new FacebookAlbum(id,name,cover_photo,created_time,place,likes,from_name,from_id,description,"",count,updated_time);

		}catch (Exception e) {
			e.printStackTrace();
			
		}
		}
		return fbAlbum;
	}
	
	
	/**
	 * The raw source URL is the fallback for both the large URL and the thumbnail; each takes the
	 * source of the first or the last entry of images when that array is non-empty. With a single
	 * entry, both get the same URL.
	 */
	public static FacebookImage getFacebookImageData(JSONObject picObject){
		FacebookImage fbImage = null;
		
		if(picObject != null){
		try {			
			String id = picObject.getString("id");
			String from_name = null, from_id = null;
			if(picObject.has("from")){
				JSONObject from =  picObject.getJSONObject("from");
			 from_name = from.optString("name", null);
			 from_id = from.optString("id", null);
			}

			JSONObject place = picObject.optJSONObject("place");
			if(place != null){
				Log.i("fbParsing", "Place: " +  place.toString());
			}
			
			JSONObject tags = picObject.optJSONObject("tags");
			
			String created_time = picObject.optString("created_time", "");
			Log.i("FacebookImage", "Create time:"+created_time);
			// Required: without source, getString throws and the method returns null.
			String source = picObject.getString("source");
			
			
			String album_cover_pic = source;
			String thumb_nail = source; 
			
			// first entry of "images" is the largest version
			if(picObject.optJSONArray("images")!=null){
			JSONArray imagesJSONArray = picObject.optJSONArray("images");
				if(imagesJSONArray.length() > 0){
					JSONObject imageJSobj = (JSONObject) imagesJSONArray.get(0);
					album_cover_pic = imageJSobj.optString("source", source);
				}
			}
			
			// last entry of "images" is the smallest version
			if(picObject.optJSONArray("images")!=null){
				JSONArray imagesJSONArray = picObject.optJSONArray("images");
					if(imagesJSONArray.length() > 0){
						JSONObject imageJSobj = (JSONObject) imagesJSONArray.get(imagesJSONArray.length()-1);
						thumb_nail = imageJSobj.optString("source", source);
					}
				}
			int likes = 0;
			if (picObject.has("likes")) {
				JSONObject likesObject = picObject.getJSONObject("likes");
				if(likesObject.optJSONArray("data")!= null){
				JSONArray likesArray = likesObject.optJSONArray("data");
				likes = likesArray.length();
				}
			}
			
			fbImage = new FacebookImage(id,source,thumb_nail,album_cover_pic,from_name,from_id,place,tags,likes,created_time);

		}catch (Exception e) {
			e.printStackTrace();
			
		}
		}
		return fbImage;
	}
	
	 /**
	  * Returns the object's source string, or null when the object or the key is missing.
	  */
	 public static String getCoverImageUrl(JSONObject fbImage){
		if(fbImage != null){
		return fbImage.optString("source", null);
		}else{
			return null;
		}
	}
}
