package com.fenrirel.android.flickr;

import com.fenrirel.android.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen of a Flickr picture. Nothing in the app opens it yet; BaseActivity reads the
 * picture it shows from imagesArray at position.
 */
public class FlickrImageDetailActivity extends BaseActivity {

	public static List<FlickrImage> imagesArray = new ArrayList<FlickrImage>();
	public static int position = 0;

	public static void setImagesArray(List<FlickrImage> _imagesArray) {
		imagesArray = new ArrayList<FlickrImage>(_imagesArray);
	}
}
