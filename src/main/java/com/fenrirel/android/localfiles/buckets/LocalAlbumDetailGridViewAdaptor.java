/*
 * Supplies square thumbnail cells for a grid, one per image of a LocalBuckets album, loading each
 * picture from its file path through the shared ImageLoader. getCount, getItem and getView all
 * read the album's current image list. After setAlbum swaps the album, refresh must be called for
 * the grid to redraw.
 */
package com.fenrirel.android.localfiles.buckets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenrirel.android.R;
import com.fenrirel.android.logger.ELogger;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LocalAlbumDetailGridViewAdaptor extends BaseAdapter {

	private Context context;
	private LocalBuckets localAlbum;

	private int imageWidth;
	private ELogger log;
	public static final String ActivityTag = "ImageAdaptor";

	public LocalAlbumDetailGridViewAdaptor(Context context,
			LocalBuckets localgroup, int _imageWidth) {

		this.context = context;
		this.localAlbum = localgroup;
		this.imageWidth = _imageWidth;

		log = new ELogger();
		log.setTag(ActivityTag);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		View gridView;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A recycled cell is reused as it is, so only a null convertView costs a new inflate.
		if (convertView == null) {

			gridView = inflater.inflate(R.layout.facebook_album_detail_grid,
					null);

		} else {
			gridView = convertView;
		}

		ImageView imageView = (ImageView) gridView
				.findViewById(R.id.fb_grid_item_image);
		// Width and height are both forced to imageWidth, so every cell is a square of that many
		// pixels whatever the layout declares.
		imageView.getLayoutParams().height = imageWidth;
		imageView.getLayoutParams().width = imageWidth;
		imageView.getLayoutParams().width = imageWidth;
		imageView.getLayoutParams().height = imageWidth;
		
		ImageLoader.getInstance().displayImage("file://"+localAlbum.getLocalImages().get(position).getImagePath(), imageView);
		return gridView;
	}

	public int getCount() {
		return localAlbum.getLocalImages().size();
	}

	public Object getItem(int position) {
		return localAlbum.getLocalImages().get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public void refresh() {
		this.notifyDataSetChanged();

	}

	public void setAlbum(LocalBuckets fGroup) {
		localAlbum = fGroup;
	}
}
