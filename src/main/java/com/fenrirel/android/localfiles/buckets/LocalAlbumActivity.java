/*
 * Shows the images of one bucket in a fixed-column grid and lets the user cast them as a slideshow
 * or change its settings. The bucket arrives through the static localAlbum, set by
 * setFacebookAlbum before the activity starts. Tapping an image passes the same bucket to
 * LocalAlbumImageDetailActivity statically, with the grid position as an extra. Cast state such as
 * castMode, isPlaying and BaseActivity.localAlbum comes from BaseActivity. showView shows the
 * casting bar only when the bucket being cast has the same name as this one, and a receiver
 * registered from onResume to onPause refreshes that bar.
 */
package com.fenrirel.android.localfiles.buckets;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.MediaRouteActionProvider;
import android.util.TypedValue;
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
import com.fenrirel.android.localfiles.LocalFileCastSettings;
import com.fenrirel.android.logger.ELogger;
import com.fenrirel.android.stats.EventTracker;
import com.fenrirel.android.stats.Events;

public class LocalAlbumActivity extends BaseActivity {

	private static final String TAG = "FacebookImageDetail";
	private static final String URL_PREFIX_ALBUM_DETAIL = "https://graph.facebook.com/";

	/**
	 * This static must be set through setFacebookAlbum before the activity starts. onCreate,
	 * onPrepareOptionsMenu and showView all dereference it; onCreate finishes the screen when it
	 * is null.
	 */
	public static LocalBuckets localAlbum;

	public static int albumPosInArray;

	private GridView gridView;
	private LocalAlbumDetailGridViewAdaptor localAlbumDetailAdapter;

	// width of each grid column
	private int columnWidth;

	private ImageButton castSettingsButton;
	private ImageButton castButton;

	private ELogger log;

	private RelativeLayout castingOnRL;
	private TextView chromecastNameTV;
	private ImageView playPauseButton;
	private TextView playPauseActionTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		if (localAlbum == null) { // recreated after the process ended, so the album is gone
			finish();
			return;
		}
		setContentView(R.layout.activity_local_album_detail);

		gridView = (GridView) findViewById(R.id.gridview);
		castSettingsButton = (ImageButton) findViewById(R.id.fbCastSettingsButton);
		castButton = (ImageButton) findViewById(R.id.fbCastButton);

		log = new ELogger();
		log.setTag(TAG);

		castingOnRL = (RelativeLayout) findViewById(R.id.castingll);
		chromecastNameTV = (TextView) findViewById(R.id.castingtv);
		playPauseActionTV = (TextView) findViewById(R.id.playPauseTv);
		playPauseButton = (ImageView) findViewById(R.id.playPause);

		 // Must run before the adapter is built, because it computes columnWidth, which the
		 // adapter constructor receives; without it the width would be 0.
		 InitilizeGridLayout();

		 
		 
		 localAlbumDetailAdapter = new LocalAlbumDetailGridViewAdaptor(this, localAlbum, columnWidth);


		 gridView.setAdapter(localAlbumDetailAdapter);



		 gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, final View view,
						int position, long id) {
					EventTracker.TrackEvent(Events.ANDROID_CASTAL_LOCAL_ALBUM_IMAGE_SELECT);

					// The detail screen gets the bucket through a static setter before
					// startActivity, and the clicked grid position tells it where to start.
					LocalAlbumImageDetailActivity.setLocalImages(localAlbum);
					Intent i = new Intent(LocalAlbumActivity.this,
							LocalAlbumImageDetailActivity.class);
					i.putExtra("position", position);
					startActivity(i);
				}
			});



		playPauseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
					// Pausing only clears the playing flag. Playing also calls StartCasting.
					// showView then updates the label and icon to match.
					if(isPlaying()){
					
						setPlaying(false);
					}
					else{
					
						setPlaying(true);
						StartCasting();

					}
					showView();
					
				

			}
		});



		castSettingsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EventTracker.TrackEvent(Events.ANDROID_CASTAL_LOCAL_ALBUM_CAST_SETTINGS_SELECT);

				showFbCastSettingsDialog();
			}
		});

		castButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			
				// There are three paths: with no device selected, a toast appears; with something
				// already casting, a confirm dialog appears before replacing it; otherwise the
				// slideshow starts at once from index 0.
				if (CheckIfADeviceHasBeenSelected()) {
					if(getCastingMode() != CastMode.NOT_CASTING){
						
						
						
						EventTracker.TrackEvent(Events.ANDROID_CASTAL_LOCAL_ALBUM_CAST_SLIDESHOW_SELECT);



						AlertDialog.Builder builder = new AlertDialog.Builder(LocalAlbumActivity.this);
							View view =	activity.getLayoutInflater().inflate(R.layout.dialog_slideshow_facebook_album_casting_confirm, null);

							TextView warningTV = (TextView)view.findViewById(R.id.textView1);
							warningTV.setText(R.string.start_slideshow_local_album_current_casting);

							
							
							builder.setView(view)
								
							// Add action buttons
							.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// The album and start index 0 are recorded before
									// StartCasting. The playing flag is set next, and showView
									// last, so the bar reflects the new state.
									setLocalAlbumCastingData(localAlbum, 0);

									StartCasting();
									setPlaying(true);

									LocalAlbumActivity.this.showView();
									EventTracker.TrackEvent(Events.ANDROID_CASTALL_UI_LOCAL_ALBUM_CAST_SLIDESHOW_CLICK_DIALOG_CONFIRM);

								}
							})
							.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {

									EventTracker.TrackEvent(Events.ANDROID_CASTALL_UI_LOCAL_ALBUM_CAST_SLIDESHOW_CLICK_DIALOG_CANCEL);
								}
							});

							builder.create();
							builder.show();
							EventTracker.TrackEvent(Events.ANDROID_CASTALL_UI_LOCAL_ALBUM_CAST_SLIDESHOW_CLICK_DIALOG);

						
						
						
					}else{

						// Same sequence as the dialog's Confirm path, without asking, because
						// nothing is casting yet.
						setLocalAlbumCastingData(localAlbum, 0);

						StartCasting();
						setPlaying(true);
						LocalAlbumActivity.this.showView();
						EventTracker.TrackEvent(Events.ANDROID_CASTAL_FACEBOOK_ALBUM_CAST_SLIDESHOW_SELECT);
					}
					
					
				} else {

					Toast.makeText(activity, "Please select a ChromeCastDevice First", Toast.LENGTH_LONG).show();



					EventTracker.TrackEvent(Events.ANDROID_CASTAL_FACEBOOK_ALBUM_CAST_SLIDESHOW_SELECT);
				}
			}
		});





	}

	
	@Override
	public void onResume()
	{	
		super.onResume();
		 EventTracker.TrackEvent(Events.ANDROID_CASTALL_UI_LOCAL_ALBUM_ACTIVITY);

		 // Paired with the unregister call in onPause. Failures in either call are swallowed.
		 IntentFilter iF = new IntentFilter("com.imagecast.android.local_photos:pause");

		 iF.addAction("com.imagecast.android.local_photos:pause");
		 try
		 {
			 activity.registerReceiver((mMessageReceiver), iF);
		 }
		 catch (Exception e)
		 {
		 }
		 
		 
		 // Refreshes the bar on every resume, because pause broadcasts sent while paused were not
		 // received.
		 showView();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();


		try
		{
			activity.unregisterReceiver(mMessageReceiver);
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.image_detail, menu);




		// The route button uses mMediaRouteSelector from BaseActivity and is always shown.
		MenuItem mediaRouteMenuItem = menu.findItem(R.id.media_route_menu_item);

		MediaRouteActionProvider mediaRouteActionProvider =
				(MediaRouteActionProvider) MenuItemCompat.getActionProvider(mediaRouteMenuItem);

		// Set the MediaRouteActionProvider selector for device discovery.
		mediaRouteActionProvider.setRouteSelector(mMediaRouteSelector);

		// Set the visibility of the menu route item.
		mediaRouteMenuItem.setVisible(true);

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {


		getSupportActionBar().setTitle(localAlbum.getBucketName());





		return true;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item id returns true, so unhandled items are also reported as consumed.
		switch (item.getItemId()) {
		case android.R.id.home: {
			NavUtils.navigateUpFromSameTask(this);
			break;
		}


		case R.id.rate_menu_item: {
			EventTracker.TrackEvent(Events.ANDROID_CASTALL_RATE_CLICK);
			// Opens this app's store listing through a market: URI.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.fenrirel.android")));
			break;

		}






		default:
			break;
		}

		return true;
	}



	/**
	 * Must be called before starting this activity. onCreate reads localAlbum and finishes if it
	 * is null.
	 */
	public static void setFacebookAlbum(LocalBuckets fGroup, int pos) {

		localAlbum = fGroup;

		albumPosInArray = pos;
	}

	private void InitilizeGridLayout() {

		// 7dp spacing converted to pixels
		float padding = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, Constants.GRID_PADDING, getResources()
				.getDisplayMetrics());

		// The row holds n columns and n+1 gaps: left padding, right padding and n-1 spacings. For
		// example, with a 1080px screen, 3 columns and 21px padding, the width is (1080 - 4*21) /
		// 3 = 332.
		columnWidth = (int) ((Utils.getScreenWidth() - (Constants.NUM_OF_COLUMNS + 1) * padding) / Constants.NUM_OF_COLUMNS);

		gridView.setNumColumns(Constants.NUM_OF_COLUMNS);
		gridView.setColumnWidth(columnWidth);
		// NO_STRETCH keeps columns at the computed width. Padding and spacing use the same value
		// so the gaps match the formula above.
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setPadding((int) padding, (int) padding,
				(int) padding, (int) padding);
		gridView.setHorizontalSpacing((int) (padding));
		gridView.setVerticalSpacing((int) (padding));

		

	}

	
	/**
	 * Both the photo type and metadata boxes are hidden. The metadata box is still set from
	 * settings and saved on Confirm, so its stored value is written back unchanged.
	 */
	public void showFbCastSettingsDialog() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		EventTracker.TrackEvent(Events.ANDROID_CASTALL_UI_DIALOG_LOCAL_ALBUM_CAST_SETTINGS);

		View view =	getLayoutInflater().inflate(R.layout.dialog_fb_cast_settings, null);
		
		final CheckBox loopCB = (CheckBox) view.findViewById(R.id.loopCB);
		loopCB.setChecked(LocalFileCastSettings.isLoopSetting());
		
		final CheckBox photosTypeCB = (CheckBox) view.findViewById(R.id.photosTypeCB);
		// The photo type and metadata boxes are hidden in this dialog.
		photosTypeCB.setVisibility(View.GONE);
		
		final CheckBox metaDataCB = (CheckBox) view.findViewById(R.id.metaDataCB);
		metaDataCB.setChecked(LocalFileCastSettings.isMetaDataSetting());
		metaDataCB.setVisibility(View.GONE);

		SeekBar seekBar= (SeekBar) view.findViewById(R.id.seekBar1);
		seekBar.setProgress(LocalFileCastSettings.getImageRotationInterval());

		final TextView intervalTV= (TextView) view.findViewById(R.id.timerIntervalTV);
		intervalTV.setText(Integer.toString(LocalFileCastSettings.getImageRotationInterval()) + " Sec");




		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if(fromUser){
					// Same 4-second minimum as the local files settings dialog; the bar's
					// setProgress re-enters the listener with fromUser false.
					if(progress<4){
						intervalTV.setText("4 Sec");
						LocalFileCastSettings.setImageRotationInterval(4);
						seekBar.setProgress(4);
					}else{
						intervalTV.setText(Integer.toString(progress) + " Sec");
						LocalFileCastSettings.setImageRotationInterval(progress);
					}
				}
			}
		});

		String text = "Confirm";
		
		builder.setView(view)
		
		// Add action buttons
		.setPositiveButton(text, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				EventTracker.TrackEvent(Events.ANDROID_CASTALL_DIALOG_LOCAL_ALBUM_CAST_SETTINGS_CONFIRM_CLICK);

				
				LocalFileCastSettings.setLoopSetting(loopCB.isChecked());
				LocalFileCastSettings.setMetaDataSetting(metaDataCB.isChecked());

				LocalFileCastSettings.savePreferences();
				
				
				
			}
		});
		

		builder.create();
		builder.show();
		
	} 

	/**
	 * Refreshes the casting bar on the pause action; it is live only between onResume and onPause.
	 */
	private BroadcastReceiver  mMessageReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			String s = intent.getAction();
			if (s.equals("com.imagecast.android.local_photos:pause")) {   
				showView();
			} else if (s.equals("com.imagecast.android.local_photos:pause")) {
				showView();
			}
		}
	};

	/**
	 * Buckets are compared by name, so two buckets with equal names count as the one being cast.
	 * The label shows the action the button will perform: "Pause" while playing, "Play" otherwise.
	 */
	public void showView() {

		if(castMode==CastMode.LOCAL_ALBUM_CASTING){
			// The null check short-circuits before getBucketName, so nothing is dereferenced when
			// no album has been cast.
			if(BaseActivity.localAlbum==null||!BaseActivity.localAlbum.getBucketName().equals(LocalAlbumActivity.localAlbum.getBucketName())){
				castingOnRL.setVisibility(View.GONE);
			}else{
				castingOnRL.setVisibility(View.VISIBLE);
				chromecastNameTV.setText(getCastingText());

				if(isPlaying()){
					playPauseActionTV.setText("Pause");
					playPauseButton.setImageResource(R.drawable.ic_action_pause);
				}else{
					playPauseActionTV.setText("Play");
					playPauseButton.setImageResource(R.drawable.ic_action_play);
				}
			}

		}else{
			castingOnRL.setVisibility(View.GONE);

		}





	}


	

}
