/*
 * Supplies the album grid with one square cell per image, reading the album's image list live, so
 * its count follows whatever has been appended. Each cell's ImageView is sized to the column width
 * from the activity, and Universal Image Loader loads the image's original path into it. Changes
 * to the list or album show only after notifyDataSetChanged, which refresh calls.
 */
package com.fenrirel.android.facebook.albums;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenrirel.android.R;
import com.fenrirel.android.facebook.Images.FacebookImage;
import com.fenrirel.android.logger.ELogger;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FacebookAlbumGridViewAdaptor extends BaseAdapter {
	private Context context;
	private FacebookAlbum facebookAlbum;
	private ELogger log;
	public static final String ActivityTag = "ImageAdaptor";
	private int imageWidth;

	public FacebookAlbumGridViewAdaptor(Context c, FacebookAlbum fgroup, int _imageWidth) {
		context = c;
		facebookAlbum = fgroup;
		imageWidth =_imageWidth;
		log = new ELogger();
		log.setTag(ActivityTag);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View gridView;
		if (convertView == null) {
			gridView = inflater.inflate(R.layout.facebook_album_detail_grid, null);
		} 
		else {
			gridView = convertView;
		}
		ImageView imageView = (ImageView) gridView
							.findViewById(R.id.fb_grid_item_image);
		// Width and height both take the column width, so every cell is square.
		imageView.getLayoutParams().height = imageWidth;
		imageView.getLayoutParams().width = imageWidth;
		imageView.getLayoutParams().width = imageWidth;
		imageView.getLayoutParams().height = imageWidth;
		// Loads the original image path into the cell. The position must be within the current
		// list size.
		String uri = facebookAlbum.getImagesArray().get(position).getOriginalImagePath();
		ImageLoader.getInstance().displayImage(uri, imageView);
	
		return gridView;
	}

	@Override
	public int getCount() {
		return facebookAlbum.getImagesArray().size();
	}

	@Override
	public Object getItem(int position) {
		return facebookAlbum.getImagesArray().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public void addItem(FacebookImage fGroup)
    {
		
		// Inserts at the front, moving every existing item down one index. The grid shows the
		// change only after refresh.
		facebookAlbum.getImagesArray().add(0,fGroup);
    }
	
	public void refresh()
	{
		notifyDataSetChanged();
	}
	/**
	 * Swaps the album without notifying; the caller must call notifyDataSetChanged, as the fetch
	 * task does.
	 */
	public void setAlbum(FacebookAlbum fGroup)
	{
		facebookAlbum = fGroup;
	}

}
