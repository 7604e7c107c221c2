/*
 * Shows one album's images in a fixed-column grid and lets the user start or control a slideshow
 * of that album on a cast device. The album arrives through the static setFacebookAlbum before
 * launch. onCreate sizes the grid, binds it to a DropboxAlbumDetailGridViewAdaptor, and wires taps
 * either to open the single-image screen or to start casting. Casting state (the mode, the playing
 * flag and the album being cast) is inherited from the base class. showView reads that state to
 * decide whether the now-casting banner is visible, and it runs on resume, after each button
 * action and when a pause broadcast arrives. Slideshow settings are edited in a dialog and kept in
 * DropBoxFileCastSettings.
 */
package com.fenrirel.android.dropbox.albums;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.MediaRouteActionProvider;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import com.fenrirel.android.dropbox.DropBoxFileCastSettings;
import com.fenrirel.android.localfiles.LocalFileCastSettings;
import com.fenrirel.android.logger.ELogger;
import com.fenrirel.android.stats.EventTracker;
import com.fenrirel.android.stats.Events;

public class DropboxAlbumActivity extends BaseActivity  {
	
	private GridView gridView;
	/**
	 * Pixel width of each square thumbnail, computed by InitilizeGridLayout and handed to the
	 * adapter as the side length of every cell.
	 */
	private int columnWidth;
	private static final String TAG = "FacebookImageDetail";
	private static final String URL_PREFIX_ALBUM_DETAIL = "https://graph.facebook.com/";
	private ELogger log;
	private ImageButton castSettingsButton;
	private ImageButton castButton;

	/**
	 * Static hand-off from the caller: setFacebookAlbum must run before this activity starts,
	 * since onPrepareOptionsMenu reads localAlbum without a null check. onCreate finishes the
	 * screen when it is null.
	 */
	public static DropboxAlbum localAlbum;
	private DropboxAlbumDetailGridViewAdaptor localAlbumDetailAdapter;
	public static int albumPosInArray;
	/**
	 * Banner shown only while this album is the one being cast; showView decides its visibility.
	 */
	private RelativeLayout castingOnRL;
	private TextView chromecastNameTV;
	private TextView playPauseActionTV;
	private ImageView playPauseButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (localAlbum == null) { // recreated after the process ended, so the album is gone
			finish();
			return;
		}
		
		setContentView(R.layout.activity_local_album_detail);

		// Views can only be found after setContentView has inflated the layout, so these lookups
		// must stay below it.
		gridView = (GridView) findViewById(R.id.gridview);
		castSettingsButton = (ImageButton) findViewById(R.id.fbCastSettingsButton);
		castButton = (ImageButton) findViewById(R.id.fbCastButton);
		log = new ELogger();
		log.setTag(TAG);
		castingOnRL = (RelativeLayout) findViewById(R.id.castingll);
		chromecastNameTV = (TextView) findViewById(R.id.castingtv);
		playPauseActionTV = (TextView) findViewById(R.id.playPauseTv);
		playPauseButton = (ImageView) findViewById(R.id.playPause);
		
		// Must run before the adapter is created, because it fills columnWidth, which the adapter
		// uses as each thumbnail's side length.
		InitilizeGridLayout();
		
	    localAlbumDetailAdapter = new DropboxAlbumDetailGridViewAdaptor(this,localAlbum,columnWidth);
	    gridView.setAdapter(localAlbumDetailAdapter);

	    // Hands the album to the detail screen through its static setter before starting it, and
	    // sends the tapped index as the "position" extra so that screen opens on the same image.
	    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				EventTracker.TrackEvent(Events.ANDROID_CASTAL_DROPBOX_ALBUM_IMAGE_SELECT);
				DropboxAlbumImageDetailActivity.setLocalImages(localAlbum);
				Intent intent = new Intent(DropboxAlbumActivity.this, DropboxAlbumImageDetailActivity.class);
	    		intent.putExtra("position", position);
	    		startActivity(intent);
			}
	    });
	    
	    playPauseButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Toggles the playing flag. Resuming also calls StartCasting so the slideshow
				// continues, while pausing only clears the flag. showView then swaps the
				// Pause/Play label and icon.
				if(isPlaying())
				{
					setPlaying(false);
				}
				else
				{
					setPlaying(true);
					StartCasting();
				}
				showView();
			}
	    });
	    
	    castSettingsButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				EventTracker.TrackEvent(Events.ANDROID_CASTAL_DROPBOX_ALBUM_CAST_SETTINGS_SELECT);
				 showFbCastSettingsDialog();
			}
	    	
	    });
	    
	    castButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// With no device chosen, only a toast is shown. With a device chosen and something
				// already casting, a confirmation dialog asks before replacing it; otherwise
				// casting starts at once.
				if(CheckIfADeviceHasBeenSelected())
				{
					if(getCastingMode() != CastMode.NOT_CASTING )
					{
						EventTracker.TrackEvent(Events.ANDROID_CASTAL_DROPBOX_ALBUM_CAST_SLIDESHOW_SELECT);
						//show a confirmation alert if something is being casted
						AlertDialog.Builder builder = new AlertDialog.Builder(DropboxAlbumActivity.this);
						// Get the layout inflater
						LayoutInflater inflater = activity.getLayoutInflater();
						View dailogView = inflater.inflate(R.layout.dialog_slideshow_facebook_album_casting_confirm, null);

						TextView title = (TextView) dailogView.findViewById(R.id.textView1);
						title.setText(R.string.start_slideshow_dropbox_album_current_casting);
						// Inflate and set the layout for the dialog
						// Pass null as the parent view because its going in the dialog layout
						builder.setView(dailogView)
						// Add action buttons
						.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// Loads this album as the cast source starting at image index 0,
								// then starts casting and marks it playing. showView must follow
								// so the banner reflects the new state.
								setDropboxAlbumCastingData(localAlbum,0);
								StartCasting();
								setPlaying(true);
								showView();
								EventTracker.TrackEvent(Events.ANDROID_CASTALL_UI_DROPBOX_ALBUM_CAST_SLIDESHOW_CLICK_DIALOG_CONFIRM);
							}
						})
						.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								EventTracker.TrackEvent(Events.ANDROID_CASTALL_UI_DROPBOX_ALBUM_CAST_SLIDESHOW_CLICK_DIALOG_CANCEL);
							}
						});      
						builder.create();
						builder.show();
						EventTracker.TrackEvent(Events.ANDROID_CASTALL_UI_DROPBOX_ALBUM_CAST_SLIDESHOW_CLICK_DIALOG);
					}
					else
					{
						
						// Same sequence as the dialog's confirm path, run without asking because
						// nothing is being cast.
						setDropboxAlbumCastingData(localAlbum,0);
						StartCasting();
						setPlaying(true);
						showView();
						EventTracker.TrackEvent(Events.ANDROID_CASTAL_FACEBOOK_ALBUM_CAST_SLIDESHOW_SELECT);
					}
				}
				else
				{
					Toast.makeText(activity, "Please select a ChromeCastDevice First", Toast.LENGTH_LONG).show();
					EventTracker.TrackEvent(Events.ANDROID_CASTAL_FACEBOOK_ALBUM_CAST_SLIDESHOW_SELECT);
				}	
			}
	    });

	}
	
  
    /**
     * Refreshes the banner when the pause action is broadcast, so the Play/Pause label and icon
     * follow the playback state.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("com.imagecast.android.local_photos:pause")
                    || action.equals("com.imagecast.android.local_photos:pause")) {
                showView();
            }
        }
    };
    
    @Override
    public void onResume() {
        super.onResume();
        EventTracker.TrackEvent(Events.ANDROID_CASTALL_UI_DROPBOX_ALBUM_ACTIVITY);
        // Registered in onResume and removed in onPause, so the banner is only refreshed by
        // broadcasts while this screen is in front.
        IntentFilter iF = new IntentFilter("com.imagecast.android.local_photos:pause");
        iF.addAction("com.imagecast.android.local_photos:pause");
        // Registration errors are swallowed; the screen still works but then misses pause
        // broadcasts until the next resume.
        try {
            activity.registerReceiver(mMessageReceiver, iF);
        }catch (Exception e) {
        }
        // Re-reads the casting state, which may have changed while this screen was hidden.
        showView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example when registration failed in onResume; the empty catch absorbs
        // that.
        try {
            activity.unregisterReceiver(mMessageReceiver);
        }catch (Exception e) {
        	
        }
    }
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.image_detail, menu);
        // The media route item's action provider shows the cast device picker. It is given the
        // route selector inherited from the base class so it lists the matching devices.
        MenuItem mediaRouteMenuItem = menu.findItem(R.id.media_route_menu_item);
        MediaRouteActionProvider mediaRouteActionProvider =
            (MediaRouteActionProvider) MenuItemCompat.getActionProvider(mediaRouteMenuItem);
        mediaRouteActionProvider.setRouteSelector(mMediaRouteSelector);
        mediaRouteMenuItem.setVisible(true);
        return true;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	// Runs each time the menu is prepared, so the action bar title always shows the current
    	// album's bucket name.
    	getSupportActionBar().setTitle(localAlbum.getBucketName());
        return true;
    }
    
    @SuppressLint("NewApi")
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up returns to the parent activity, and the rate item opens the store page for the app
        // package. Returning true for every item, including unknown ones, marks all selections as
        // handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                break;
            case R.id.rate_menu_item:
            	EventTracker.TrackEvent(Events.ANDROID_CASTALL_RATE_CLICK);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.fenrirel.android")));
                break;
            default:
                break;
        }
        return true;
    }
    
    /**
     * Must be called before this activity starts, since it sets the static album that onCreate,
     * the grid, the item click, the menu title and showView all read.
     */
    public static void setFacebookAlbum(DropboxAlbum fGroup, int pos)
	{
    	localAlbum = fGroup;
    	albumPosInArray = pos;
	}
    
    private void InitilizeGridLayout() {
        Resources r = getResources();
        // Converts the grid padding from dp to pixels for the current screen density.
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Constants.GRID_PADDING, r.getDisplayMetrics());
        // The width left after N+1 gaps (one on each side plus one between each pair of columns)
        // is split evenly. For example, a 1080 px screen with 3 columns and 12 px padding gives
        // (1080 - 4*12) / 3 = 344 px. The int cast drops any fraction.
        columnWidth = (int) ((Utils.getScreenWidth() - ((Constants.NUM_OF_COLUMNS + 1) * padding))/Constants.NUM_OF_COLUMNS);

        gridView.setNumColumns(Constants.NUM_OF_COLUMNS);
        gridView.setColumnWidth(columnWidth);
        // NO_STRETCH keeps each column at exactly columnWidth, so the thumbnails stay square at
        // the size the adapter sets.
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setPadding((int) padding, (int) padding, (int) padding,
                (int) padding);
        gridView.setHorizontalSpacing((int) padding);
        gridView.setVerticalSpacing((int) padding);
    }
    
    public void showFbCastSettingsDialog()
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	EventTracker.TrackEvent(Events.ANDROID_CASTALL_UI_DIALOG_DROPBOX_ALBUM_CAST_SETTINGS);
	    // Get the layout inflater
	    LayoutInflater inflater = this.getLayoutInflater();
	    View dailogView = inflater.inflate(R.layout.dialog_fb_cast_settings, null);
		
	    final CheckBox loopCB = (CheckBox) dailogView.findViewById(R.id.loopCB);
	    // The check box and seek bar start from the values currently held in
	    // DropBoxFileCastSettings.
	    loopCB.setChecked(DropBoxFileCastSettings.isLoopSetting());
		
		final CheckBox photosTypeCB = (CheckBox) dailogView.findViewById(R.id.photosTypeCB);
		// The photo type and metadata options are hidden for this source, though the metadata
		// box's state is still stored on Confirm.
		photosTypeCB.setVisibility(View.GONE);
		
		
		final CheckBox metaDataCB = (CheckBox) dailogView.findViewById(R.id.metaDataCB);
		metaDataCB.setVisibility(View.GONE);
		
		final SeekBar seekBar = (SeekBar) dailogView.findViewById(R.id.seekBar1);
		seekBar.setProgress(DropBoxFileCastSettings.getImageRotationInterval());
				
		final TextView intervalTV = (TextView) dailogView.findViewById(R.id.timerIntervalTV);
		intervalTV.setText(Integer.toString(DropBoxFileCastSettings.getImageRotationInterval())+" Sec");
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only user drags are handled. The programmatic setProgress below reports fromUser
				// as false, so the clamp does not run again on itself.
				if(fromUser)
				{
					// Intervals under 4 seconds are raised to 4. For example, dragging to 2 stores
					// 4, shows "4 Sec" and moves the bar back to 4.
					if(progress < 4)
					{
						intervalTV.setText("4 Sec");
						DropBoxFileCastSettings.setImageRotationInterval(4);
						seekBar.setProgress(4);
					}
					else
					{
						intervalTV.setText(Integer.toString(progress)+ " Sec");
						// The interval is written to the settings as the bar moves, not on
						// Confirm, so it takes effect even without pressing Confirm.
						DropBoxFileCastSettings.setImageRotationInterval(progress);
					}

				}
				
			}
		});

		// Inflate and set the layout for the dialog
		// Pass null as the parent view because its going in the dialog layout
		builder.setView(dailogView)
		// Add action buttons
		.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				EventTracker.TrackEvent(Events.ANDROID_CASTALL_DIALOG_DROPBOX_ALBUM_CAST_SETTINGS_CONFIRM_CLICK);
				// Confirm stores the loop and metadata flags and then calls savePreferences.
				DropBoxFileCastSettings.setLoopSetting(loopCB.isChecked());
				DropBoxFileCastSettings.setMetaDataSetting(metaDataCB.isChecked());
				DropBoxFileCastSettings.savePreferences();
			}
		});
		builder.create();
		builder.show();
    }
    
    public void showView() {
        // The banner appears only when the current cast is an album cast and the album being cast
        // has the same bucket name as this screen's album; any other mode or album hides it.
        if(castMode == CastMode.DROPBOX_ALBUM_CASTING)
        {
        	if(dropboxAlbum != null && dropboxAlbum.getBucketName().equals(localAlbum.getBucketName()))
        	{
        		castingOnRL.setVisibility(View.VISIBLE);
        		chromecastNameTV.setText(getCastingText());
	            // The label and icon name the action a tap will take: Pause while playing, Play
	            // while paused.
	            if(isPlaying())
	            {
	            	playPauseActionTV.setText("Pause");
	            	playPauseButton.setImageResource(R.drawable.ic_action_pause);
	            }
	            else
	            {
	            	playPauseActionTV.setText("Play");
	            	playPauseButton.setImageResource(R.drawable.ic_action_play);
	            }
        	}
        	else
        	{
        		castingOnRL.setVisibility(View.GONE);
        	}
        }
        else
        {
        	castingOnRL.setVisibility(View.GONE);
        }
        
    }


}
