/*
 * Supplies square thumbnails for every image in one album to a grid. Each cell reuses a recycled
 * view when one is given, sizes its image to the width chosen by the caller, and loads the file
 * through the shared ImageLoader. The count and the items are read live from the album's image
 * list, so calling setAlbum and then refresh redraws the grid with a new album.
 */
package com.fenrirel.android.dropbox.albums;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenrirel.android.R;
import com.fenrirel.android.dropbox.images.DropboxImage;
import com.fenrirel.android.logger.ELogger;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DropboxAlbumDetailGridViewAdaptor extends BaseAdapter {


	private Context context;
	public static final String ActivityTag = "ImageAdaptor";
	private ELogger log;
	private DropboxAlbum localAlbum;
	private int imageWidth;

	public DropboxAlbumDetailGridViewAdaptor(Context context, DropboxAlbum localgroup,
			int _imageWidth) {
		this.context = context;
		this.localAlbum = localgroup;
		this.imageWidth = _imageWidth;
		log = new ELogger();
		log.setTag(ActivityTag);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	 View gridView;
	 LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 if (convertView == null) {

	        gridView = inflater.inflate(R.layout.facebook_album_detail_grid, null);

	 }
	 else
	 {
		 gridView = convertView;
	  }
	 
	 ImageView imageView = (ImageView) gridView.findViewById(R.id.fb_grid_item_image);
	 // Setting both sides to imageWidth keeps every thumbnail square at the column width computed
	 // by the activity.
	 imageView.getLayoutParams().height = imageWidth;
	 imageView.getLayoutParams().width = imageWidth;
	 imageView.getLayoutParams().width = imageWidth;
	 imageView.getLayoutParams().height = imageWidth;
	 ImageLoader.getInstance().displayImage("file://"+localAlbum.getLocalImages().get(position).getImagePath(), imageView);
	 return gridView;
	 }

	@Override
	public int getCount() {
		return localAlbum.getLocalImages().size();
	}

	@Override
	public Object getItem(int position) {
		return localAlbum.getLocalImages().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public void refresh() {
	    notifyDataSetChanged();
	}
	
	public void setAlbum(DropboxAlbum fGroup)
	{
		localAlbum = fGroup;
	}

}
