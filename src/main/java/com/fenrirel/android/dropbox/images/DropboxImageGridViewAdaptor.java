/*
 * Feeds a grid of square Dropbox image thumbnails from its own copy of the list. getView reuses
 * recycled cells, sizes each image to imageWidth pixels and loads the local file through
 * ImageLoader, or shows a default drawable when the file is missing. Callers can add or clear
 * items but must call refresh afterwards for the grid to redraw.
 */
package com.fenrirel.android.dropbox.images;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenrirel.android.R;
import com.fenrirel.android.logger.ELogger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DropboxImageGridViewAdaptor extends BaseAdapter {
	
	private Context context;
	private List<DropboxImage> imagesArray;
	private int imageWidth;
	public static final String ActivityTag = "ImageAdaptor";
	private ELogger log;
	

	public DropboxImageGridViewAdaptor(Context context,
			List<DropboxImage> _imagesArray, int _imageWidth) {
		this.context = context;
		// Copies the list, so the caller's later changes are not seen; a null list throws here.
		imagesArray = new ArrayList<DropboxImage>(_imagesArray);
		imageWidth = _imageWidth;
		
		log= new ELogger();
		log.setTag(ActivityTag);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View gridView;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A recycled cell is reused so only cells without a recycled view inflate the layout.
		if (convertView == null) {
			gridView = inflater.inflate(R.layout.fb_image_grid, null);
		}
		else {
			gridView = convertView;
		}
		ImageView imageView = (ImageView) gridView.findViewById(R.id.fb_grid_item_image);
		
		// Width and height both get imageWidth, so every cell is a square of that many pixels.
		imageView.getLayoutParams().height = imageWidth;
		imageView.getLayoutParams().width = imageWidth;
		imageView.getLayoutParams().width = imageWidth;
		imageView.getLayoutParams().height = imageWidth;
		final String sImage = imagesArray.get(position).getImagePath();
		
		File imgFile = new  File(sImage);
		// Missing files show the default drawable, so a stale path leaves a placeholder cell
		// instead of an empty one.
		if(imgFile.exists()){
			ImageLoader.getInstance().displayImage("file://"+ sImage, imageView);

		}
		else{
			imageView.setImageResource(R.drawable.default_image2);
		}
		return gridView;
	}

	@Override
	public int getCount() {
		
		return imagesArray.size();
	}

	@Override
	public Object getItem(int position) {
		return imagesArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell items apart.
		return 0;
	}

	
	public void addItem(DropboxImage lImage){
		// Items with a null path are skipped and logged, so getView never builds a File from null;
		// the grid is not notified here.
		if(lImage != null && lImage.getImagePath() != null){
			imagesArray.add(lImage);
		}
		else{
			log.info("imagepath is null");
		}
	}
	
	public void refresh() { //This will be for refreshing the ImagesArray
        notifyDataSetChanged(); //Notifies the data set that the underlying data has changed
    }
	
	/**
	 * Empties the list without notifying the grid; call refresh afterwards.
	 */
	public void clearItems(){
		imagesArray.clear();
	}
}
