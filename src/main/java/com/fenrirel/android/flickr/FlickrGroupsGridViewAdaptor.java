/*
 * Adapts a list of FlickrGroup objects to a grid of cover images. Each cell is an imageWidth
 * square filled asynchronously by the shared ImageLoader from the group's cover image address. The
 * adaptor keeps its own copy of the list, so new groups appear only through addItem, followed by
 * refresh to make the grid redraw.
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

import java.util.ArrayList;
import java.util.List;

public class FlickrGroupsGridViewAdaptor extends BaseAdapter {

	private Context context;
	private List<FlickrGroup> flickrGroupsArray;
	private int imageWidth;
	public static final String ActivityTag = "ImageAdaptor";
	private ELogger log;


	public FlickrGroupsGridViewAdaptor(Context c, List<FlickrGroup> _flickrgroupsArray, int _imageWidth) {
		context = c;
		// Copies the caller's list, so later changes to that list are not seen here; a null
		// argument throws NullPointerException.
		this.flickrGroupsArray = new ArrayList<FlickrGroup>(_flickrgroupsArray);
		this.imageWidth = _imageWidth;
		this.log = new ELogger();
		log.setTag(ActivityTag);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View gridView;
		LayoutInflater inflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			gridView = inflater.inflate(R.layout.flickr_groups_grid, null);

		} else {
			gridView = convertView;
		}


		ImageView imageView = (ImageView) gridView.findViewById(R.id.grid_item_image);
		imageView.getLayoutParams().height = imageWidth;
		imageView.getLayoutParams().width = imageWidth;
		imageView.getLayoutParams().width = imageWidth;
		imageView.getLayoutParams().height = imageWidth;
		ImageLoader.getInstance().displayImage(flickrGroupsArray.get(position).getGroupCoverImage(), imageView);
		return gridView;
	}

	@Override
	public int getCount() {
		return flickrGroupsArray.size();
	}

	@Override
	public Object getItem(int position) {
		return flickrGroupsArray.get(position) ;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void addItem(FlickrGroup fGroup) {
		// Inserts at index 0, so the newest group shows as the first cell and every other position
		// shifts by one.
		this.flickrGroupsArray.add(0,fGroup);
	}

	public void refresh() {
		this.notifyDataSetChanged();
	}


}
