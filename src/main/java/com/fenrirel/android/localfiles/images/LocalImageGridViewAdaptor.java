/*
 * Supplies square thumbnails for a grid from its own copy of a LocalImage list. getView reuses
 * recycled views, sizes each image to imageWidth on both sides, and loads the file through
 * Universal Image Loader or shows a default drawable. addItem and clearItems change the list only;
 * the grid picks up the change after refresh calls notifyDataSetChanged.
 */
package com.fenrirel.android.localfiles.images;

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

public class LocalImageGridViewAdaptor extends BaseAdapter{
	

	public static final String ActivityTag = "ImageAdaptor";
	private ELogger log;
	
	
	private Context context;
	private int imageWidth;
	private List<LocalImage> imagesArray;
	
	public LocalImageGridViewAdaptor(Context context, List<LocalImage> imagesArray, int width){
		
		this.context = context;
		// Copies the list, so the caller's later changes do not affect the grid; a null list
		// throws NullPointerException.
		this.imagesArray  = new ArrayList<LocalImage>(imagesArray);
		imageWidth = width;
		
		log = new ELogger();
		log.setTag(ActivityTag);
	}
	
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A recycled view is reused as is and only a new view is inflated, which saves inflating
		// one for each cell.
		if (convertView == null) {

			
			view = inflater.inflate(R.layout.fb_image_grid, null);

		} 
		

		ImageView imageView = (ImageView) view.findViewById(R.id.fb_grid_item_image);


		// Width and height both take imageWidth, so each cell is square; for example, a width of
		// 120 gives a 120 by 120 thumbnail.
		imageView.getLayoutParams().height = imageWidth;
		imageView.getLayoutParams().width = imageWidth;
		
		imageView.getLayoutParams().width = imageWidth;
		imageView.getLayoutParams().height = imageWidth;
		
		// The image at this position is loaded on each call, since a recycled view may still show
		// another image.
		String sImage = imagesArray.get(position).getImagePath();
        File imgFile = new File(sImage);

        if(imgFile.exists()){

        	ImageLoader.getInstance().displayImage("file://" + sImage, imageView);
            
        }
        else{
        	imageView.setImageResource(R.drawable.default_image2);

    	}
		

		return view;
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
	
	/**
	 * Skips and logs a null image or a null path; the grid shows the new item only after refresh.
	 */
	public void addItem(LocalImage lImage){
		
		if(lImage != null  && lImage.getImagePath() != null)
			imagesArray.add(lImage);
		else{
			log.info("imagepath is null");
		}
	}
	
	/**
	 * Call after addItem or clearItems, so the grid asks for its count and views again.
	 */
	public void refresh(){
		
		LocalImageGridViewAdaptor.this.notifyDataSetChanged();
	}
	/**
	 * Empties the list only; the grid is not told until refresh runs.
	 */
	public void clearItems(){
		
		imagesArray.clear();
	}

}
