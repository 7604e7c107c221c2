/*
 * Holds one photo's identifiers, image URLs, owner, place and tag JSON, like count and creation
 * time, and turns them into display strings for the detail pages. The text helpers return an empty
 * string when there is nothing to show, so a view can set them without checks. Ordering compares
 * the creation-time strings, and the direction comes from the shared cast settings each time
 * compareTo runs.
 */
package com.fenrirel.android.facebook.Images;

import com.fenrirel.android.facebook.FacebookCastSettings;
import com.fenrirel.android.facebook.FbLoginData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The natural order is by the createTime text, so sorting a list of these needs createTime set on
 * every element.
 */
public class FacebookImage implements Comparable<FacebookImage>{

	private String imageId;
	private String originalImagePath;
	private String imageIconPath;
	private String bigImagePath;
	private String imageOwnerName;
	private String imageOwnerId;
	private JSONObject imagePlaceJson;
	private JSONObject imageTagsJson;
	private int imageLikes;
	private String createTime;
	
	public FacebookImage(String imageId, String _originalImagePath, String imageIconPath, String _bigImagePath, 
			String imageOwnerName, String imageOwnerId, JSONObject imagePlaceJson, JSONObject imageTagsJson, 
			int imageLikes, String create_time) {
		super();
		this.imageId = imageId;
		this.originalImagePath = _originalImagePath;	
		this.imageIconPath = imageIconPath;
		this.bigImagePath = _bigImagePath;
		this.imageOwnerName = imageOwnerName;
		this.imageOwnerId = imageOwnerId;
		this.imagePlaceJson = imagePlaceJson;
		this.imageTagsJson = imageTagsJson;
		this.imageLikes = imageLikes;
		this.createTime = create_time;
	}

	public String getOriginalImagePath() {
		return originalImagePath;
	}

	public void setOriginalImagePath(String imagePath) {
		this.originalImagePath = imagePath;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getImageIconPath() {
		return imageIconPath;
	}

	public void setImageIconPath(String imageIconPath) {
		this.imageIconPath = imageIconPath;
	}

	public String getImageOwnerName() {
		return imageOwnerName;
	}

	public void setImageOwnerName(String imageOwnerName) {
		this.imageOwnerName = imageOwnerName;
	}

	public String getImageOwnerId() {
		return imageOwnerId;
	}

	public void setImageOwnerId(String imageOwnerId) {
		this.imageOwnerId = imageOwnerId;
	}

	public JSONObject getImagePlaceJson() {
		return imagePlaceJson;
	}

	public void setImagePlaceJson(JSONObject imagePlaceJson) {
		this.imagePlaceJson = imagePlaceJson;
	}

	public JSONObject getImageTagsJson() {
		return imageTagsJson;
	}

	public void setImageTagsJson(JSONObject imageTagsJson) {
		this.imageTagsJson = imageTagsJson;
	}

	public int getImageLikes() {
		return imageLikes;
	}

	public void setImageLikes(int imageLikes) {
		this.imageLikes = imageLikes;
	}
	
	/**
	 * Returns "" for a zero or negative count, "1 Like" for exactly one, and otherwise the number
	 * plus " Likes", so 7 gives "7 Likes".
	 */
	public String getLikesText()
	{
		String res = "";
		if (imageLikes > 0) {
			if (imageLikes == 1)
				res = "1 Like";
			else
				res = Integer.toString(imageLikes) + " Likes";
		}
		return res;
	}
	
	public String getPlaceText() {
		String place = "";
		// A missing place object and a place without a name both give an empty string; if reading
		// the name throws, the stack trace is printed and the empty string is still returned.
		if (imagePlaceJson!=null && imagePlaceJson.has("name")) {
			try {
				place = "at " + imagePlaceJson.getString("name");
			} catch (JSONException e) {
				e.printStackTrace();
			}   
		}
		return place;
	}

	public String getAuthor() {
		String author = "";
		// No author text is shown without an owner name; when there is one, imageOwnerId must be
		// non-null because equals is called on it, and a match with the logged-in user's id gives
		// "posted by You".
		if (imageOwnerName != null && imageOwnerName.length() > 0) {
			if (imageOwnerId.equals(FbLoginData.getFbUserId()))
				author = "posted by You" ;
			else
				author = "posted by "+ imageOwnerName;
		}
		return author;
	}
	public String getBigImagePath() {
		return bigImagePath;
	}

	public void setBigImagePath(String bigImagePath) {
		this.bigImagePath = bigImagePath;
	}
	@Override
	public int compareTo(FacebookImage another) {
		String date = another.getCreateTime();
		
		// Compares the time strings case-insensitively as plain text, so the order is
		// chronological only if their format sorts that way; when newest-first is set the result
		// is negated, which puts the later string first.
		return ( FacebookCastSettings.isNewestImagesFirst() ) ?
				getCreateTime().compareToIgnoreCase(date)*-1 :
				getCreateTime().compareToIgnoreCase(date);
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}


}
