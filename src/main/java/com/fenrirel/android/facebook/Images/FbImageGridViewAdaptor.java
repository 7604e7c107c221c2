/*
 * Adapts a list of Facebook images to square grid cells of a fixed width, loading each cell's icon
 * through Universal Image Loader. It works on its own copy of the list: the constructor and
 * setImages copy the list they receive, and addItem appends only images that have an original
 * path. Callers change the data first and then call refresh to repaint the grid.
 */
package com.fenrirel.android.facebook.Images;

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

public class FbImageGridViewAdaptor extends BaseAdapter {
	
	private Context context;
	private List<FacebookImage> imagesArray;
	private int imageWidth;
	public static final String ActivityTag = "ImageAdaptor";

	private ELogger log;

	public FbImageGridViewAdaptor(Context _context, List<FacebookImage> _imagesArray,  int _imageWidth) {
		context = _context;
		// Copied so that changes to the caller's list do not alter what the grid sees until
		// setImages is called.
		imagesArray = new ArrayList<FacebookImage>(_imagesArray);
		imageWidth = _imageWidth;

		log = new ELogger();
		log.setTag(FbImageGridViewAdaptor.ActivityTag);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View gridView = convertView;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  

		if (convertView==null) {
			// Recycled cells are reused as they are; only their size and image are reset below.
			gridView = inflater.inflate(R.layout.fb_image_grid, null);
		} 

		ImageView imageView = (ImageView) gridView.findViewById(R.id.fb_grid_item_image); 

		// Each cell is forced square at the column width computed by the fragment.
		imageView.getLayoutParams().height = imageWidth; 
		imageView.getLayoutParams().width = imageWidth; 
		imageView.getLayoutParams().width = imageWidth;
		imageView.getLayoutParams().height = imageWidth; 

		FacebookImage sImage = imagesArray.get(position);

		// Displays the icon path, while addItem checks the original path.
		ImageLoader.getInstance().displayImage(sImage.getImageIconPath(), imageView);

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
		// Every item reports id 0.
		return 0;
	}

	public void addItem(FacebookImage sImage) {
		if (sImage.getOriginalImagePath() != null) {
			imagesArray.add(sImage);
		} else {
			log.info("imagepath is null");
		}
	}

	public void refresh() {
		// Makes the grid reload getCount and getView after the list has changed.
		notifyDataSetChanged();
	} 

	public void clearItems() {
		imagesArray.clear();
	}

	public void setImages(List<FacebookImage> _imagesArray){
		imagesArray = new ArrayList<FacebookImage>(_imagesArray); 
	}
}
