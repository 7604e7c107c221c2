/*
 * Builds the album overview grid, with one cell per album showing its name and its first image as
 * a square cover. The constructor copies the given list, so a later clearItems empties only this
 * adapter's copy and leaves the caller's list as it was. Cells reuse recycled views and fall back
 * to a default drawable when the cover path is empty.
 */
package com.fenrirel.android.dropbox.albums;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrirel.android.R;
import com.fenrirel.android.dropbox.images.DropboxImage;
import com.fenrirel.android.logger.ELogger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DropboxAlbumGridViewAdaptor extends BaseAdapter {


	private Context context;
	public static final String ActivityTag = "ImageAdaptor";
	private ELogger log;
	private List<DropboxAlbum> bucketsArray;
	private int imageWidth;

	public DropboxAlbumGridViewAdaptor(Context context, List<DropboxAlbum> _imagesArray,
			int _imageWidth) {
		this.context = context;
		this.bucketsArray = new ArrayList<DropboxAlbum>( _imagesArray);
		this.imageWidth = _imageWidth;
		log = new ELogger();
		log.setTag(ActivityTag);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	 View gridView;
	 LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 if (convertView == null) {

	        gridView = inflater.inflate(R.layout.fb_album_grid, null);

	 }
	 else
	 {
		 gridView = convertView;
	  }
	 
	 ImageView imageView = (ImageView) gridView.findViewById(R.id.fb_grid_item_image);
	 imageView.getLayoutParams().height = imageWidth;
	 imageView.getLayoutParams().width = imageWidth;
	 imageView.getLayoutParams().width = imageWidth;
	 imageView.getLayoutParams().height = imageWidth;
	    
	 TextView albumNameTv = (TextView)gridView.findViewById(R.id.album_name);
	 albumNameTv.setText(bucketsArray.get(position).getBucketName());	

	 // The cover comes from the first image, so each album is expected to hold at least one image.
	 // A null or empty path shows default_image2 instead of loading anything.
	 DropboxAlbum sImage = bucketsArray.get(position);
		        String url =sImage.getLocalImages().get(0).getImagePath();
		        if(url==null || url.length()==0){
		        	imageView.setImageResource(R.drawable.default_image2);
		        }
		        else{
		        	ImageLoader.getInstance().displayImage("file://"+url, imageView);
		        }
		        
	 return gridView;
	 }

	@Override
	public int getCount() {
		return bucketsArray.size();
	}

	@Override
	public Object getItem(int position) {
		return bucketsArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public void refresh() {
	    notifyDataSetChanged();
	}
	
	/**
	 * Clears the copy without notifying the grid, so callers must call refresh afterwards for the
	 * grid to drop its cells.
	 */
	public void clearItems() {
	    bucketsArray.clear();
	}
}
