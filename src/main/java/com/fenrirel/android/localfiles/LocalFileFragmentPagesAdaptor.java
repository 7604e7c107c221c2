/*
 * Builds the two pages of a ViewPager. Page 0 is a grid of local images with cast, settings, sort
 * and refresh buttons and a casting status strip. Every other position is a grid of albums
 * (buckets). The image and bucket lists come from the owning LocalFilesFragment through the
 * constructor or setData. getItemPosition returns POSITION_NONE, so a data-set change makes the
 * pager rebuild both pages from the current lists. Clicks pass data to LocalImageDetailActivity or
 * LocalAlbumActivity through static setters before starting them. Settings go through
 * LocalFileCastSettings, and showView reads the casting state from BaseActivity statics.
 */
package com.fenrirel.android.localfiles;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrirel.android.BaseActivity;
import com.fenrirel.android.Constants;
import com.fenrirel.android.R;
import com.fenrirel.android.Utils;
import com.fenrirel.android.localfiles.buckets.LocalAlbumActivity;
import com.fenrirel.android.localfiles.buckets.LocalBuckets;
import com.fenrirel.android.localfiles.buckets.LocalFragmentsAlbumGridViewAdaptor;
import com.fenrirel.android.localfiles.images.LocalImage;
import com.fenrirel.android.localfiles.images.LocalImageDetailActivity;
import com.fenrirel.android.localfiles.images.LocalImageGridViewAdaptor;
import com.fenrirel.android.stats.EventTracker;
import com.fenrirel.android.stats.Events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class LocalFileFragmentPagesAdaptor extends PagerAdapter {
	
	/**
	 * Indexed by position in getPageTitle, and its two entries match the count returned by
	 * getCount.
	 */
	private final String[] TITLES = { "Local Photos", "Local Albums"};
	
	//Main Layout Views
	private LocalFragmentsAlbumGridViewAdaptor albumAdaptor;
	private LocalImageGridViewAdaptor imageAdaptor;
	private Activity activity;
	/**
	 * The initial empty collections are replaced by the caller's references in the constructor and
	 * in setData, so the grids show those same lists.
	 */
	public List<LocalImage> imagesArray = new ArrayList<LocalImage>();
	public HashMap<String, Integer> BucketNameMap = new HashMap<String, Integer>();
	public List<LocalBuckets> bucketArray = new ArrayList<LocalBuckets>();
	private LocalFilesFragment fragment;
	private LayoutInflater inflater;
	private GridView gridViewImages;
	private GridView gridViewAlbums;
	
	
	//Menu
    private ImageButton castSettingsButton;
    private ImageButton castButton;
    private ImageButton sortButton;
    private ImageButton refreshButton;
	
	//Casting Layout Views
	private RelativeLayout castingOnRL;
	private TextView chromecastNameTV;
	private TextView playPauseActionTV;
	private ImageView playPauseButton;
	
	//Scaling Constants
	private int columnWidthImages;
	private int columnWidthAlbums;
	
	public LocalFileFragmentPagesAdaptor(LocalFilesFragment fm, Activity _activity, List<LocalImage> imagesListArray,  List<LocalBuckets> _bucketArray, HashMap<String,Integer> _bucketNameMap) {		
		this.imagesArray = imagesListArray;
		this.BucketNameMap = _bucketNameMap;
		this.bucketArray = _bucketArray;
		this.activity = _activity;
		this.fragment = fm;
	}
	
	/**
	 * Swaps only the data references. Grids that are already built keep their adaptors until the
	 * pager instantiates the pages again.
	 */
	public void setData(List<LocalImage> imagesListArray,  List<LocalBuckets> _bucketArray, HashMap<String,Integer> _bucketNameMap) {		
		this.imagesArray = imagesListArray;
		this.BucketNameMap = _bucketNameMap;
		this.bucketArray = _bucketArray;
	}
	
	/**
	 * Position 0 builds the image page and every other position builds the album page. Each call
	 * inflates a fresh view, adds it to the container and returns it as the page key, which
	 * isViewFromObject compares by identity.
	 */
	@Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflate the layout resource that'll be returned
		View newView = null;
		if(position == 0) {
			inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			newView = inflater.inflate(R.layout.fragment_local_images, container, false);
			
			gridViewImages = (GridView) newView.findViewById(R.id.gridviewImages);
			// The layout must be sized before the adaptor is created, because the adaptor receives
			// columnWidthImages.
			this.InitilizeGridLayout(false);
			
			// With a null or empty list, no adaptor or click listener is set and the grid stays
			// empty, but the buttons below are still wired.
			if(imagesArray != null && imagesArray.size() > 0)
			{					
				imageAdaptor = new LocalImageGridViewAdaptor(this.activity, imagesArray, columnWidthImages);
				gridViewImages.setAdapter(imageAdaptor);
				
				// on selecting single grid image
				gridViewImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						
						EventTracker.TrackEvent(Events.ANDROID_CASTALL_LOCAL_ALBUM_FRAGMENT_ALBUM_SELECT);
						
						// The detail activity gets the list through a static setter, so that
						// setter must run before startActivity. The tapped index travels as the
						// "position" extra.
						LocalImageDetailActivity.setImagesArray(imagesArray);
						Intent i = new Intent(activity, LocalImageDetailActivity.class);
						// passing selected array index
						i.putExtra("position", position);
						activity.startActivity(i);	
					}
				});
			}
			
			((ViewPager) container).addView(newView);
			
			castSettingsButton = (ImageButton) newView.findViewById(R.id.fbCastSettingsButton);
			castButton = (ImageButton) newView.findViewById(R.id.fbCastButton);
			sortButton = (ImageButton) newView.findViewById(R.id.sortButton);
			refreshButton = (ImageButton) newView.findViewById(R.id.refreshButton);
					
			//Casting Layout Initialization
			castingOnRL = (RelativeLayout) newView.findViewById(R.id.castingll);
			chromecastNameTV = (TextView) newView.findViewById(R.id.castingtv); 
			playPauseActionTV = (TextView) newView.findViewById(R.id.playPauseTv);
			playPauseButton = (ImageView) newView.findViewById(R.id.playPause);
			
			castSettingsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showLocalCastSettingsDialog();
					EventTracker.TrackEvent(Events.ANDROID_CASTALL_FRAGMENT_LOCAL_MEDIA_IMAGES_CAST_SETTINGS_CLICK);
				}
			});
			
			castButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Casting starts only when a device is chosen. The whole image list is handed
					// over starting at index 0, the shared playing flag is set, and showView
					// refreshes the strip.
					if(((BaseActivity) activity).CheckIfADeviceHasBeenSelected()) {
						((BaseActivity) activity).setLocalImagesCastingData(imagesArray, 0);
						((BaseActivity) activity).StartCasting();
						BaseActivity.setPlaying(true);
						showView();
					} else {
						Toast.makeText(activity, "Please select a ChromeCastDevice First", Toast.LENGTH_LONG).show();
					}
					EventTracker.TrackEvent(Events.ANDROID_CASTALL_FRAGMENT_LOCAL_MEDIA_IMAGES_CAST_SLIDESHOW_CLICK);
				}
			});
			
			// Toggles the shared playing flag. Resuming also calls StartCasting, while pausing
			// only clears the flag, and showView then updates the label and icon.
			playPauseButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(BaseActivity.isPlaying()) {
						BaseActivity.setPlaying(false);
					} else {
						BaseActivity.setPlaying(true);
						((BaseActivity) activity).StartCasting();
						
					}
					showView();
				}
			});
			
			sortButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Flips the sort order, saves it at once, and asks the fragment to reload so
					// the new order takes effect.
					LocalFileCastSettings.setNewestImagesFirst(!LocalFileCastSettings.isNewestImagesFirst());
					LocalFileCastSettings.savePreferences();
					if(LocalFileCastSettings.isNewestImagesFirst())
						Toast.makeText(activity, "Showing the newest Images First", Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(activity, "Showing the oldest Images First", Toast.LENGTH_SHORT).show();

					fragment.refreshImages();
					EventTracker.TrackEvent(Events.ANDROID_CASTALL_FRAGMENT_LOCAL_MEDIA_IMAGES_SORT_CLICK);
				}
			});
			
			refreshButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(activity, "Refreshing Images", Toast.LENGTH_SHORT).show();
					fragment.refreshImages();
					EventTracker.TrackEvent(Events.ANDROID_CASTALL_FRAGMENT_LOCAL_MEDIA_IMAGES_REFRESH_CLICK);
				}
			});
			// Brings the strip into line with the current cast mode as soon as the page exists.
			showView();

		} else {
			inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			newView = inflater.inflate(R.layout.fragment_local_albums, container, false);
			
			gridViewAlbums = (GridView) newView.findViewById(R.id.gridviewAlbums);
			this.InitilizeGridLayout(true);
			
			if(bucketArray != null && bucketArray.size() > 0)
			{					
				albumAdaptor = new LocalFragmentsAlbumGridViewAdaptor(this.activity, bucketArray, columnWidthAlbums);
				gridViewAlbums.setAdapter(albumAdaptor);
				
				// on selecting single grid album
				gridViewAlbums.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						
						EventTracker.TrackEvent(Events.ANDROID_CASTALL_LOCAL_ALBUM_FRAGMENT_ALBUM_SELECT);

						// The album activity receives the chosen bucket and its index through a
						// static setter before it is launched.
						LocalAlbumActivity.setFacebookAlbum(bucketArray.get(position), position);
														
						Intent i = new Intent(activity, LocalAlbumActivity.class);
						activity.startActivity(i);	
					}
				});
			}
			
			((ViewPager) container).addView(newView);
		}
        return newView;
    }

	@Override
    public CharSequence getPageTitle(int position) {
        // A position outside 0..1 would throw ArrayIndexOutOfBoundsException, and getCount keeps
        // the pager within that range.
        return TITLES[position];
    }
	
	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page is keyed by its own root view, which is the object instantiateItem returns.
		return view == object;
	}
	
	
	/**
	 * Sizes one grid to fill the screen width with equal padding around and between the columns.
	 * Stretching is turned off so the computed width holds. The padding is Constants.GRID_PADDING
	 * converted from dp to pixels for this display.
	 */
	private void InitilizeGridLayout(boolean albumView) {
    	Resources r = activity.getResources();
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Constants.GRID_PADDING, r.getDisplayMetrics());
 
        if(albumView) {
	        // n columns need n+1 gaps. For example, with a screen width of 1080 and padding of 12
	        // px, each album column gets (1080 - 36) / 2 = 522 px, and the cast truncates any
	        // fraction.
	        columnWidthAlbums = (int) ((Utils.getScreenWidth() - (3.0F * padding)) / 2.0F);
	        
	        gridViewAlbums.setNumColumns(2);
	        gridViewAlbums.setColumnWidth(columnWidthAlbums);
	        gridViewAlbums.setStretchMode(GridView.NO_STRETCH);
	        gridViewAlbums.setPadding((int) padding, (int) padding, (int) padding,
	                (int) padding);
	        gridViewAlbums.setHorizontalSpacing((int) padding);
	        gridViewAlbums.setVerticalSpacing((int) padding);
        } else {
	        // Uses the same rule with NUM_OF_COLUMNS columns. With 3 columns and the same numbers,
	        // this gives (1080 - 48) / 3 = 344 px per image column.
	        columnWidthImages = (int) ((Utils.getScreenWidth() - ((Constants.NUM_OF_COLUMNS + 1) * padding)) / Constants.NUM_OF_COLUMNS);
		        
	        gridViewImages.setNumColumns(Constants.NUM_OF_COLUMNS);
	        gridViewImages.setColumnWidth(columnWidthImages);
	        gridViewImages.setStretchMode(GridView.NO_STRETCH);
	        gridViewImages.setPadding((int) padding, (int) padding, (int) padding,
	                (int) padding);
	        gridViewImages.setHorizontalSpacing((int) padding);
	        gridViewImages.setVerticalSpacing((int) padding);
        }
        
	}


	@Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        ((ViewPager) collection).removeView((View) view);
    }
	
	@Override
    public int getItemPosition(Object object) {
	    // Reporting every page as gone makes the pager destroy and recreate both pages on a
	    // data-set change, so each grid gets a new adaptor built from the current lists.
	    return POSITION_NONE;
	}
	
	
	/**
	 * In LOCAL_PHOTOS_CASTING mode the strip shows the casting text, with a Pause label and icon
	 * while playing and Play while paused. In any other mode the strip is hidden.
	 */
	public void showView() {
		if(castingOnRL == null) return; // page 0 not built yet: instantiateItem shows the strip
		if(BaseActivity.castMode == BaseActivity.CastMode.LOCAL_PHOTOS_CASTING) {
    		castingOnRL.setVisibility(View.VISIBLE);
    		chromecastNameTV.setText(BaseActivity.getCastingText());
			if (BaseActivity.isPlaying()) {
				playPauseActionTV.setText("Pause");
				playPauseButton.setImageResource(R.drawable.ic_action_pause);
			} else {
				playPauseActionTV.setText("Play");
				playPauseButton.setImageResource(R.drawable.ic_action_play);
			}
    	} else {
    		castingOnRL.setVisibility(View.GONE);
    	}
	}
	
	/**
	 * The interval is written to LocalFileCastSettings while the seek bar moves, but the loop box
	 * is applied only on Confirm, which then saves both. Closing the dialog without Confirm leaves
	 * a changed interval in memory but unsaved.
	 */
	public void showLocalCastSettingsDialog() {
		// Use the Builder class for convenient dialog construction
	    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	    //Get the layout inflater
	    LayoutInflater inflater = activity.getLayoutInflater();

	    final View view = inflater.inflate(R.layout.dialog_local_cast_settings, null);
	    final CheckBox loopCB = (CheckBox) view.findViewById(R.id.loopCB);
	    loopCB.setChecked(LocalFileCastSettings.isLoopSetting());
	    
	    final SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekBar1);
	    seekBar.setProgress(LocalFileCastSettings.getImageRotationInterval());
	    
	    final TextView intervalTV = (TextView) view.findViewById(R.id.timerIntervalTV);
	    
	    intervalTV.setText(Integer.toString(LocalFileCastSettings.getImageRotationInterval()) + " Sec");
	    
	    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {	
				// Only user drags are handled, so the initial setProgress above does not write
				// back into the settings.
				if(fromUser) {
					// Values below 4 snap to 4, the same floor loadPreferences applies; dragging
					// to 2 shows "4 Sec" and moves the thumb to 4. The setProgress call fires this
					// listener again with fromUser false, so it does not loop.
					if(progress < 4) {
						intervalTV.setText("4 Sec");
						LocalFileCastSettings.setImageRotationInterval(4);
						seekBar.setProgress(4);
					}
					else {
						intervalTV.setText(Integer.toString(progress) + " Sec");
						LocalFileCastSettings.setImageRotationInterval(progress);
					}
				}
				
	       } 
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});
	    
	    // Inflate and set the layout for the dialog
	    // Pass null as the parent view because its going in the dialog layout
	    builder.setView(view)
		           .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
		               @Override
		               public void onClick(DialogInterface dialog, int id) {	
		            	   EventTracker.TrackEvent(Events.ANDROID_CASTALL_DIALOG_LOCAL_MEDIA_IMAGES_CAST_SETTINGS_CONFIRM_CLICK);
		            	   // The loop box is read only here, so toggling it has no effect unless
		            	   // the dialog is confirmed.
		            	   LocalFileCastSettings.setLoopSetting(loopCB.isChecked());
		            	   LocalFileCastSettings.savePreferences();
		               }
	           });
	    // Create the AlertDialog object
	    builder.create();
	    builder.show();
	}
	
}
