/*
 * Supplies grid cells for a list of albums, each showing the album's name and its first image as a
 * cover. The constructor copies the given list, so later changes to the caller's list do not reach
 * the grid. clearItems empties that copy, and refresh must follow for the grid to redraw.
 */
package com.fenrirel.android.localfiles.buckets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrirel.android.R;
import com.fenrirel.android.logger.ELogger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LocalFragmentsAlbumGridViewAdaptor extends BaseAdapter {

	private Context context;
	private List<LocalBuckets> bucketsArray;
	
	private int imageWidth;
	private ELogger log;
	public static final String ActivityTag = "ImageAdaptor";

	public LocalFragmentsAlbumGridViewAdaptor(Context context,List<LocalBuckets> _imagesArray, int _imageWidth) {
		this.context = context;
		// A fresh ArrayList, so clearItems never clears the caller's list.
		bucketsArray = new ArrayList<LocalBuckets>(_imagesArray);
		imageWidth = _imageWidth;
		log = new ELogger();
		log.setTag(ActivityTag);
	}

	public void clearItems()
	{
		bucketsArray.clear();
	}

	
	public View getView(final int position, View convertView, ViewGroup parent) {

		View gridView;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {

			gridView = inflater.inflate(R.layout.fb_album_grid, null);

		} else {
			gridView = convertView;
		}

		ImageView imageView = (ImageView) gridView
				.findViewById(R.id.fb_grid_item_image);
		// Cells are forced square, imageWidth pixels on each side.
		imageView.getLayoutParams().height = imageWidth;
		imageView.getLayoutParams().width = imageWidth;
		imageView.getLayoutParams().width = imageWidth;
		imageView.getLayoutParams().height = imageWidth;
		
		TextView albumNameTv= (TextView) gridView
				.findViewById(R.id.album_name);
		
		albumNameTv.setText(bucketsArray.get(position).getBucketName());

		LocalBuckets sImage = bucketsArray.get(position);
		// The first image serves as the cover, so every bucket handed in must hold at least one
		// image.
		String url = sImage.getLocalImages().get(0).getImagePath();
		
		// A null or empty path falls back to the bundled placeholder image.
		if(url!=null && url.length()!= 0 )
		{
			ImageLoader.getInstance().displayImage("file://"+url, imageView);
		}
		else
			imageView.setImageResource(R.drawable.default_image2);

		return gridView;
	}

	public int getCount() {
		
		return bucketsArray.size();
	}

	public Object getItem(int position) {
		return bucketsArray.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	
	public void refresh() {
		this.notifyDataSetChanged();
	}
}
