/*
 * Builds a two-page pager for Dropbox content: page 0 holds an image grid plus a strip of cast
 * controls, and page 1 holds an album grid. The image list, album list and name map come from the
 * constructor and can be swapped by setData. Because getItemPosition returns POSITION_NONE, a
 * data-change notification makes the pager rebuild both pages from the current lists. Play state
 * and cast mode are read from static BaseActivity members, and showView brings the cast strip in
 * line with them. Tapping an image or album passes the data to the target activity through a
 * static setter before that activity starts.
 */
package com.fenrirel.android.dropbox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.fenrirel.android.dropbox.albums.DropboxAlbum;
import com.fenrirel.android.dropbox.albums.DropboxAlbumActivity;
import com.fenrirel.android.dropbox.albums.DropboxAlbumGridViewAdaptor;
import com.fenrirel.android.dropbox.images.DropboxImage;
import com.fenrirel.android.dropbox.images.DropboxImageDetailActivity;
import com.fenrirel.android.dropbox.images.DropboxImageGridViewAdaptor;
import com.fenrirel.android.stats.EventTracker;
import com.fenrirel.android.stats.Events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This are the Grid View pages setup for the Gallery
 *
 */
class DropboxFragmentPagesAdaptor extends PagerAdapter{
	/**
	 * Supplies the host activity for the layout inflater and receives refresh requests from the
	 * refresh button.
	 */
	private DropboxFragment fragment;
	private LayoutInflater inflater;

	/**
	 * Indexed by page position, so it must stay in step with getCount, which returns 2.
	 */
	private final String[] TITLES = {"Dropbox Photos","Dropbox Albums" };

	private GridView gridViewImages;
	private GridView gridViewAlbums;
	/**
	 * Set by InitilizeGridLayout and then passed to the matching grid adaptor, so each value must
	 * be computed before its adaptor is built.
	 */
	private int columnWidthImages;
	private int columnWidthAlbums;

	/**
	 * The constructor and setData replace these references, so the empty lists here are only
	 * initial values.
	 */
	public List<DropboxImage> imagesArray = new ArrayList<DropboxImage>();
	public HashMap<String, Integer> BucketNameMap = new HashMap<String, Integer>();
	public List<DropboxAlbum> bucketArray = new ArrayList<DropboxAlbum>();

	private DropboxImageGridViewAdaptor imageAdaptor;
	private DropboxAlbumGridViewAdaptor albumAdaptor;
	/**
	 * These cast-strip views are null until page 0 is instantiated, which is why showView checks
	 * for null first.
	 */
	private ImageButton castSettingsButton;
	private ImageButton castButton;
	private ImageButton refreshButton;
	private RelativeLayout castingOnRL;
	private TextView chromecastNameTV;
	private TextView playPauseActionTV;
	private ImageView playPauseButton;

	private Activity activity;

	public DropboxFragmentPagesAdaptor(DropboxFragment fr, Activity act, List<DropboxImage> localImages, List<DropboxAlbum> bucketList, HashMap<String, Integer> bucketNameMap){
		this.imagesArray = localImages;
		this.BucketNameMap = bucketNameMap;
		this.bucketArray = bucketList;

		this.activity = act;
		this.fragment = fr;
	}

	/**
	 * Only the fields change; the grids show the new lists once the pages are instantiated again.
	 */
	public void setData(List<DropboxImage> localImages, List<DropboxAlbum> bucketList, HashMap<String, Integer> bucketNameMap){
		this.imagesArray = localImages;
		this.BucketNameMap = bucketNameMap;
		this.bucketArray = bucketList;

	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View viewLayout = null;

		// Position 0 builds the image page; every other position builds the album page.
		if(position == 0){
			//***********Setup Image View

			inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			viewLayout = inflater.inflate(R.layout.fragment_dropbox_images,container, false);

			//setup Layout
			gridViewImages = (GridView) viewLayout.findViewById(R.id.gridviewImages);
			// Must run before the adaptor is created, because it computes the column width the
			// adaptor receives.
			InitilizeGridLayout(false);

			//Update Images
			if(imagesArray != null && imagesArray.size() > 0){
				imageAdaptor = new DropboxImageGridViewAdaptor(activity, imagesArray,columnWidthImages);
				gridViewImages.setAdapter(imageAdaptor);

				gridViewImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						//Track When a user clicks on an Image
						EventTracker.TrackEvent(Events.ANDROID_CASTALL_DROPBOX_ALBUM_FRAGMENT_ALBUM_SELECT);
						// Hands over the whole list statically; the position extra then tells the
						// detail screen which image to open.
						DropboxImageDetailActivity.setImagesArray(imagesArray);
						Intent i = new Intent(activity, DropboxImageDetailActivity.class);
                        // This position is the index of the tapped grid cell, which shadows the
                        // page position of the enclosing method.
                        i.putExtra("position", position);
                        activity.startActivity(i);
					}
				});
			}

			((ViewPager) container).addView(viewLayout);

			//setup CastView
			castSettingsButton = (ImageButton) viewLayout.findViewById(R.id.fbCastSettingsButton);
			castButton = (ImageButton) viewLayout.findViewById(R.id.fbCastButton);
			refreshButton = (ImageButton) viewLayout.findViewById(R.id.refreshButton);
			castingOnRL = (RelativeLayout) viewLayout.findViewById(R.id.castingll);
			chromecastNameTV = (TextView) viewLayout.findViewById(R.id.castingtv);
			playPauseActionTV = (TextView) viewLayout.findViewById(R.id.playPauseTv);
			playPauseButton = (ImageView) viewLayout.findViewById(R.id.playPause);


			castSettingsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showLocalCastSettingsDialog();

					EventTracker.TrackEvent(Events.ANDROID_CASTALL_FRAGMENT_DROPBOX_MEDIA_IMAGES_CAST_SETTINGS_CLICK);
				}
			});

			castButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Casting starts only if a device was chosen, and always starts from index 0
					// of the current image list.
					if(((BaseActivity)activity).CheckIfADeviceHasBeenSelected()){
						((BaseActivity)activity).setDropboxImagesCastingData(imagesArray,0);
						((BaseActivity)activity).StartCasting();
						// The playing flag is set before showView so the strip shows the Pause
						// action.
						BaseActivity.setPlaying(true);
						showView();
						
					} else {
						Toast.makeText(activity, "Please select a ChromeCastDevice First", Toast.LENGTH_LONG).show();
						
					}

					EventTracker.TrackEvent(Events.ANDROID_CASTALL_FRAGMENT_DROPBOX_MEDIA_IMAGES_CAST_SLIDESHOW_CLICK);
				}

			});

			// Pausing only clears the flag, while resuming both sets it and calls StartCasting
			// again; showView then updates the label and icon.
			playPauseButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(BaseActivity.isPlaying()){
						BaseActivity.setPlaying(false);
					} else {
						BaseActivity.setPlaying(true);
						((BaseActivity)activity).StartCasting();
					}


					showView();
				}
			});


			refreshButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(activity, "Refreshing Images", Toast.LENGTH_SHORT).show();
					fragment.refreshImages();

					EventTracker.TrackEvent(Events.ANDROID_CASTALL_FRAGMENT_DROPBOX_MEDIA_IMAGES_REFRESH_CLICK);
				}
			});
			// Sets the strip's first state, so the controls appear if Dropbox photo casting is
			// already running.
			showView();




		} else {
			//***********Setup Albums View

			inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			viewLayout = inflater.inflate(R.layout.fragment_dropbox_albums,container, false);

			//setup Layout
			gridViewAlbums = (GridView) viewLayout.findViewById(R.id.gridviewAlbums);
			InitilizeGridLayout(true);

			//update albums
			if(bucketArray != null && bucketArray.size() > 0){
				albumAdaptor = new DropboxAlbumGridViewAdaptor(activity, bucketArray,columnWidthAlbums);
				gridViewAlbums.setAdapter(albumAdaptor);

				gridViewAlbums.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {

						EventTracker.TrackEvent(Events.ANDROID_CASTALL_DROPBOX_ALBUM_FRAGMENT_ALBUM_SELECT);
						// Passes the chosen album and its grid index statically before the album
						// screen starts.
						DropboxAlbumActivity.setFacebookAlbum(bucketArray.get(position), position);
						Intent i = new Intent(activity, DropboxAlbumActivity.class);
						activity.startActivity(i);
					}
				});
			}


			((ViewPager) container).addView(viewLayout);

		} 

		// The returned view is the key object that isViewFromObject and destroyItem later receive.
		return viewLayout;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];   
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((View) object);
	}

	/**
	 * Initilize Grid Layout
	 */
	private void InitilizeGridLayout(boolean albumLayout) {
		// Gridview configurations
		float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Constants.GRID_PADDING, activity.getResources().getDisplayMetrics());

		if(albumLayout){
			// Two columns leave three padding gaps (left, middle, right); for example, a 1080 px
			// screen with 10 px padding gives (1080 - 30) / 2 = 525 px.
			columnWidthAlbums = (int) ((Utils.getScreenWidth() - (3.0F * padding)) / 2.0F);

			gridViewAlbums.setNumColumns(2);
			gridViewAlbums.setColumnWidth(columnWidthAlbums);
			// NO_STRETCH keeps the computed width instead of letting the grid widen its columns.
			gridViewAlbums.setStretchMode(GridView.NO_STRETCH);
			gridViewAlbums.setPadding((int) padding, (int) padding, (int) padding,
					(int) padding);
			gridViewAlbums.setHorizontalSpacing((int) padding);
			gridViewAlbums.setVerticalSpacing((int)padding);
		} else {
			// N columns leave N + 1 padding gaps; for example, 3 columns on a 1080 px screen with
			// 10 px padding give (1080 - 40) / 3 = 346 px after truncation.
			columnWidthImages = (int) ((Utils.getScreenWidth() - ((Constants.NUM_OF_COLUMNS + 1) * padding)) / Constants.NUM_OF_COLUMNS);

			gridViewImages.setNumColumns(Constants.NUM_OF_COLUMNS);
			gridViewImages.setColumnWidth(columnWidthImages);
			gridViewImages.setStretchMode(GridView.NO_STRETCH);
			gridViewImages.setPadding((int) padding, (int) padding, (int) padding,
					(int) padding);
			gridViewImages.setHorizontalSpacing((int) padding);
			gridViewImages.setVerticalSpacing((int)padding);
		}
	}


	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}


	@Override
	public int getItemPosition(Object object) {
		// Marks every page as changed, so the pager destroys and rebuilds both pages after a
		// data-change notification.
		return POSITION_NONE;
	}

	/**
	 * Show View Depending on casting mode and state
	 */
	public void showView() {
		if(castingOnRL == null) return; // page 0 not built yet: instantiateItem shows the strip
		// The strip is shown only in Dropbox-photo casting mode and is hidden in any other mode.
		if(BaseActivity.castMode == BaseActivity.CastMode.DROPBOX_PHOTOS_CASTING){
			castingOnRL.setVisibility(View.VISIBLE);
			chromecastNameTV.setText(BaseActivity.getCastingText());

			// The label and icon show the action a tap will perform, not the current state.
			if(BaseActivity.isPlaying()){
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
	 * Show Local Cast Control Settings Dialog
	 */
	public void showLocalCastSettingsDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		LayoutInflater inflater = activity.getLayoutInflater();
		// Inflated with no parent, because the dialog takes the view through setView.
		View dialogView = inflater.inflate(R.layout.dialog_local_cast_settings, null);

		final CheckBox loopCB = (CheckBox) dialogView.findViewById(R.id.loopCB);
		// The dialog opens with the current loop and interval values.
		loopCB.setChecked(DropBoxFileCastSettings.isLoopSetting());

		final SeekBar seekBar = (SeekBar) dialogView.findViewById(R.id.seekBar1);
		seekBar.setProgress(DropBoxFileCastSettings.getImageRotationInterval());

		final TextView intervalTV = (TextView) dialogView.findViewById(R.id.timerIntervalTV);
		intervalTV.setText(Integer.toString(DropBoxFileCastSettings.getImageRotationInterval()) + " Sec");

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The setProgress(4) call below triggers this listener with fromUser false, so the
				// check stops it from recursing; dragging to 2, for example, shows 4 Sec, stores 4
				// and moves the bar back to 4.
				if(fromUser){
					if(progress < 4){
						intervalTV.setText("4 Sec");
						// The interval is stored while the user drags, whether or not they
						// confirm; only the loop flag waits for Confirm.
						DropBoxFileCastSettings.setImageRotationInterval(4);
						seekBar.setProgress(4);
					} else {
						intervalTV.setText(Integer.toString(progress) + " Sec");
						DropBoxFileCastSettings.setImageRotationInterval(progress);
					}
				}


			}
		});


		builder
		.setView(dialogView)
		.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				//Track When a user confirms

				EventTracker.TrackEvent(Events.ANDROID_CASTALL_DIALOG_DROPBOX_MEDIA_IMAGES_CAST_SETTINGS_CONFIRM_CLICK);

				DropBoxFileCastSettings.setLoopSetting(loopCB.isChecked());
				// Persists the loop flag together with any interval changed while dragging.
				DropBoxFileCastSettings.savePreferences();
			}
		});
		// create alert dialog
		builder.create();

		// show it
		builder.show();
	}

	
}
