package com.fenrirel.android.facebook.albums;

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

/**
 * Base adaptor for displaying the Facebook albums in a grid-like format (GridView).
 *
 */
public class FbAlbumGridViewAdaptor extends BaseAdapter {

    public static final String ActivityTag = "ImageAdaptor";
    private Context context;
    private List<FacebookAlbum> albumsArray;
    private ELogger log;
    private int imageWidth;

    /**
     * Constructor for the FbAlbumGridViewAdaptor - stores a copy of the passed
     * albums list and the passed preferred image width.
     *
     * @param context     - activity context
     * @param _imagesArray - albums for showing in the FbAlbumGridViewAdaptor
     * @param _imageWidth  - preferred width of the items in the grid
     */
    public FbAlbumGridViewAdaptor(Context context, List<FacebookAlbum> _imagesArray, int _imageWidth) {
        this.context = context;
        // Copies the list, so later changes to the caller's list are not seen. Changes come only
        // through addItem, setAlbums and clearItems.
        albumsArray = new ArrayList<FacebookAlbum>(_imagesArray);
        imageWidth = _imageWidth;
        log = new ELogger();
        log.setTag(ActivityTag);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View gridView;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Reuses the cell the grid offers, so only new cells are inflated.
        if (convertView == null) {
            gridView = inflater.inflate(
                    R.layout.fb_album_grid, null);

        } else {
            gridView = convertView;
        }

        ImageView imageView = (ImageView) gridView
                .findViewById(R.id.fb_grid_item_image);

	    // The height follows the width, so every cover fills a square one column wide.
	    imageView.getLayoutParams().height = imageWidth;
        imageView.getLayoutParams().width = imageWidth;

        imageView.getLayoutParams().width = imageWidth;
        imageView.getLayoutParams().height = imageWidth ;
        TextView albumNameTv = (TextView)gridView.findViewById(R.id.album_name);
        albumNameTv.setText(albumsArray.get(position).getAlbumName());
        FacebookAlbum sImage= albumsArray.get(position);
        String url = sImage.getAlbumCoverPath();
        // When a cover path is set and album images are loaded, the first image's icon is shown instead
        if(url != null && url.length() != 0){
        	// An album with no cover path keeps the default image even when its images are loaded.
        	if(albumsArray.get(position).getImagesArray().size() >0){
	        	url = albumsArray.get(position).getImagesArray().get(0).getImageIconPath();
        	}
        }
        if ((url != null) && (url.length() != 0)) {
            ImageLoader.getInstance().displayImage(url, imageView);
        } else {
        	// Setting the default drawable explicitly also replaces whatever image a recycled cell
        	// was still showing.
        	imageView.setImageResource(R.drawable.default_image2);
        }
        return gridView;
    }

    @Override
    public int getCount() {
        return albumsArray.size();
    }

    @Override
    public Object getItem(int position) {
        return albumsArray.get(position);
    }
 
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Null albums are logged and skipped. The grid is not redrawn until refresh() is called.
     */
    public void addItem(FacebookAlbum sImage) {
        if (sImage != null) {
            albumsArray.add(sImage);
        } else {
            log.info("imagepath is null");
        }
    }

    public void refresh() {
        this.notifyDataSetChanged();
    }

	/**
	 * Neither clearItems nor setAlbums notifies the grid, so call refresh afterwards.
	 */
	public void clearItems() {
		albumsArray.clear();
	}

	public void setAlbums(List<FacebookAlbum> _albums) {
		albumsArray = new ArrayList<FacebookAlbum>(_albums);
	}

}
