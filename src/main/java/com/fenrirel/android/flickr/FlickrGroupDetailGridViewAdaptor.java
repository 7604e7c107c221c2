/*
 * Adapts one FlickrGroup's image list to a grid. Each cell is a recycled or newly inflated layout
 * whose image view is forced to an imageWidth square and filled asynchronously by the shared
 * ImageLoader from the URL of the image at that position. Count and items are read live from the
 * group on every call, so after setGroup or any change to the group's list, refresh must be called
 * for the grid to redraw.
 */
package com.fenrirel.android.flickr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenrirel.android.R;
import com.fenrirel.android.logger.ELogger;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FlickrGroupDetailGridViewAdaptor extends BaseAdapter {

	private Context context;
	private FlickrGroup flickrGroup;
	private int imageWidth;
	public static final String ActivityTag = "ImageAdaptor";
	private ELogger log;


	public FlickrGroupDetailGridViewAdaptor(Context c,FlickrGroup fgroup, int _imageWidth) {
		context = c;
		this.flickrGroup = fgroup;
		this.imageWidth = _imageWidth;
		this.log = new ELogger();
		log.setTag(ActivityTag);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View gridView;
		LayoutInflater inflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A non-null convertView is a cell this method returned before, so only the image size and
		// content need rebinding.
		if (convertView == null) {
			gridView = inflater.inflate(R.layout.flickr_group_detail_grid, null);

		} else {
			gridView = convertView;
		}


		ImageView imageView = (ImageView) gridView.findViewById(R.id.fb_grid_item_image);
		imageView.getLayoutParams().height = imageWidth;
		imageView.getLayoutParams().width = imageWidth;
		imageView.getLayoutParams().width = imageWidth;
		imageView.getLayoutParams().height = imageWidth;

		// A position outside the group's list throws IndexOutOfBoundsException; getCount keeps the
		// grid within the list size.
		ImageLoader.getInstance().displayImage(flickrGroup.getImagesArray().get(position).getUrl(), imageView);
		return gridView;
	}

	@Override
	public int getCount() {
		return flickrGroup.getImagesArray().size();
	}

	@Override
	public Object getItem(int position) {
		return flickrGroup.getImagesArray().get(position) ;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void addItem(FlickrGroup fGroup) {
	}

	public void refresh() {
		this.notifyDataSetChanged();
	}

	public void setGroup(FlickrGroup fGroup) {

		this.flickrGroup = fGroup;

	}
}
