/*
 * Supplies the cells of a grid that shows stored images, working from its own copy of the list it
 * is given. Each cell is sized to an imageWidth square. It loads the image file with Picasso when
 * the file exists and shows a fallback drawable when it does not. Each cell's remove button
 * deletes its image from the database and from the list, then redraws the grid. addItem puts new
 * images at the front but does not redraw; callers must call refresh afterwards.
 */
package com.fenrirel.android.oldhome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrirel.android.R;
import com.fenrirel.android.database.ImagesDBMethods;
import com.fenrirel.android.database.StoredImage;
import com.fenrirel.android.logger.ELogger;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageGridViewAdaptor extends BaseAdapter {

	private Context context;
	private List<StoredImage> imagesArray;
	private int imageWidth;
	private ELogger log;
	final static  public String ActivityTag = "ImageAdaptor";
	
	public ImageGridViewAdaptor(Context context,List<StoredImage> _imagesArray,int _imageWidth) {
		this.context = context;
		// Copying the list means removals here leave the caller's list unchanged, and later
		// changes to the caller's list do not reach the adapter.
		imagesArray = new ArrayList<StoredImage>(_imagesArray);
		imageWidth = _imageWidth;
		log = new ELogger();
		log.setTag(ActivityTag);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		View gridView;
		// The click listener is set again on every bind, so a recycled cell's button always
		// removes the item at the cell's current position.
		final int pos = position;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The grid passes back recycled cells; a new layout is inflated only when no cell is given
		// to reuse.
		if (convertView == null) {

			// get layout from grid_item.xml
			gridView = inflater.inflate(R.layout.image_grid, null);
		} else {
			gridView = convertView;
		}

		// set value into textview
		TextView textView = (TextView) gridView
				.findViewById(R.id.grid_item_label);
		textView.setText("Sample Image 1");

		// set image based on selected text
		ImageView imageView = (ImageView) gridView
				.findViewById(R.id.grid_item_image);
		
		// Width and height both come from imageWidth, so a width of 200 gives a 200×200 cell.
		imageView.getLayoutParams().height = imageWidth;
		imageView.getLayoutParams().width = imageWidth;
		imageView.getLayoutParams().width = imageWidth;
		imageView.getLayoutParams().height = imageWidth;
		
		File imgFile =  new File(imagesArray.get(position).getImagePath());
		// A path that points to a missing file shows the default image instead of an empty cell.
		if(imgFile.exists()){
			Picasso.with(context).load(imgFile).into(imageView);
		}else {
			imageView.setImageResource(R.drawable.default_image2);
		}
		
		ImageView removeImage = (ImageView) gridView.findViewById(R.id.remove_image);
		removeImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Toast.makeText(context, "Clicked on remove", Toast.LENGTH_SHORT).show();
				ImagesDBMethods.getInstance(context).removeImage(imagesArray.get(pos));
				// Removing by index moves every later item up by one place; refresh rebinds the
				// cells so their stored positions match again.
				imagesArray.remove(pos);
				refresh();
			}
		});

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
		return 0;
	}
	
	/**
	 * The new image is inserted at index 0 so it appears first, and images without a path are
	 * skipped with a log line.
	 */
	public void addItem(StoredImage sImage) {
		if(sImage.getImagePath() != null) {
			imagesArray.add(0, sImage);
		} else {
			log.info("imagepath is null");
		}
	}
	
	public void refresh() {
		notifyDataSetChanged();
	}
	

}
