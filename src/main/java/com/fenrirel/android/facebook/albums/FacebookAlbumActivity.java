/*
 * Shows one album's photos in a grid and lets the user cast them as a slideshow. The album arrives
 * through the static setFacebookAlbum before the screen starts. onCreate sizes the grid and builds
 * the adapter; if the album has no images yet, a background task walks the Graph API pages,
 * appends each photo to the album's list and then refreshes the adapter. Tapping a photo opens the
 * detail screen at that index, and the cast button starts a slideshow from photo 0, asking first
 * if something else is casting. showView keeps the casting bar in step with the shared cast state,
 * and a pause broadcast triggers it while the screen is in front.
 */
package com.fenrirel.android.facebook.albums;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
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
import com.fenrirel.android.facebook.FacebookCastSettings;
import com.fenrirel.android.facebook.FacebookFragment;
import com.fenrirel.android.facebook.FaebookUtils;
import com.fenrirel.android.facebook.Images.FacebookImage;
import com.fenrirel.android.logger.ELogger;
import com.fenrirel.android.restclient.RestClient;
import com.fenrirel.android.stats.EventTracker;
import com.fenrirel.android.stats.Events;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookAlbumActivity extends BaseActivity {

	
	/**
	 * The album id is appended to this prefix, followed by a query that asks only for the photos
	 * field.
	 */
	private static final String URL_PREFIX_ALBUM_DETAIL = 
			FacebookFragment.GRAPH_URL;
	
	private static final String TAG = "FacebookImageDetail";
	/**
	 * Callers must call setFacebookAlbum before starting this activity. onPrepareOptionsMenu and
	 * the fetch dereference it without a null check; onCreate finishes the screen when it is null.
	 */
	public static FacebookAlbum facebookAlbum;
	/**
	 * Stored together with the album by setFacebookAlbum.
	 */
	public static int albumPosInArray;
	private FacebookAlbumGridViewAdaptor facebookAlbumDetailAdapter;
	private GridView gridView;
	private ImageButton castSettingsButton;
	private ImageButton castButton;
	private RelativeLayout castingOnRL ;
	private TextView chromecastNameTV;
	private TextView playPauseActionTV;
	private ImageView playPauseButton;

	private int columnWidth;
	private ELogger log ;
	/**
	 * Becomes true only after every page has been read without error.
	 */
	private boolean fbAlbumsFetched = false;
	private View view;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (facebookAlbum == null) { // recreated after the process ended, so the album is gone
			finish();
			return;
		}
		setContentView(R.layout.activity_facebook_album_detail);
		gridView = (GridView)findViewById(R.id.gridview);
		castSettingsButton = (ImageButton)findViewById(R.id.fbCastSettingsButton);
		castButton = (ImageButton)findViewById(R.id.fbCastButton);
		log = new ELogger();
		log.setTag(TAG);
		castingOnRL = (RelativeLayout)findViewById(R.id.castingll);
		chromecastNameTV = (TextView)findViewById(R.id.castingtv);
		playPauseActionTV = (TextView)findViewById(R.id.playPauseTv);
		playPauseButton = (ImageView)findViewById(R.id.playPause);
		
		// Must run before the adapter is built, because it computes the columnWidth the adapter
		// uses for its square cells.
		InitilizeGridLayout();
		facebookAlbumDetailAdapter = new FacebookAlbumGridViewAdaptor(this, facebookAlbum, columnWidth);
		gridView.setAdapter(facebookAlbumDetailAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				EventTracker.TrackEvent(Events.ANDROID_CASTAL_FACEBOOK_ALBUM_IMAGE_SELECT);
				// The detail screen gets the album through its static setter; the intent carries
				// only the tapped index.
				FacebookAlbumImageDetailActivity.setFbAlbum(facebookAlbum);
				Intent intent = new Intent(FacebookAlbumActivity.this, FacebookAlbumImageDetailActivity.class);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});
		playPauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the shared play flag. Only the switch to playing calls StartCasting;
				// either way showView redraws the Play/Pause label and icon.
				if (BaseActivity.isPlaying()) {
					BaseActivity.setPlaying(false);
				}
				else {
					BaseActivity.setPlaying(true);
					StartCasting();
				}
				showView();
			}
		});
		castSettingsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventTracker.TrackEvent(Events.ANDROID_CASTAL_FACEBOOK_ALBUM_CAST_SETTINGS_SELECT);
				showFbCastSettingsDialog();
			}
		});
		castButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CheckIfADeviceHasBeenSelected()) {
					//START CASTING FROM BEGINNING
					if (BaseActivity.getCastingMode() != BaseActivity.CastMode.NOT_CASTING) {
						EventTracker.TrackEvent(Events.ANDROID_CASTAL_FACEBOOK_ALBUM_CAST_SLIDESHOW_SELECT);
						//User has asked us to create a slideshow
						//but we are currently casting something else
						//we need to flush out this so user actually sees the photos he desires to
						AlertDialog.Builder builder = new AlertDialog.Builder(FacebookAlbumActivity.this);
						View view =  activity.getLayoutInflater().inflate(R.layout.dialog_slideshow_facebook_album_casting_confirm, null);
						((TextView) view.findViewById(R.id.textView1)).setText(R.string.start_slideshow_facebook_album_current_casting);
						builder.setView(view)
								.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
						    		public void onClick(DialogInterface dialog, int id) {
						    			// The album and start index 0 are handed over before
						    			// StartCasting, so the slideshow restarts at this album's
						    			// first photo in place of whatever was casting.
						    			setFacebookAlbumCastingData(facebookAlbum, 0);
						    			StartCasting();
						    			setPlaying(true);
										showView();
										EventTracker.TrackEvent(Events.ANDROID_CASTALL_UI_FACEBOOK_ALBUM_CAST_SLIDESHOW_CLICK_DIALOG_CONFIRM);
						    		}
								})
								.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										EventTracker.TrackEvent(Events.ANDROID_CASTALL_UI_FACEBOOK_ALBUM_CAST_SLIDESHOW_CLICK_DIALOG_CANCEL);
									}
						    	});
						builder.create();
						builder.show();
						EventTracker.TrackEvent(Events.ANDROID_CASTALL_UI_FACEBOOK_ALBUM_CAST_SLIDESHOW_CLICK_DIALOG);
					} 
					else {
						// When nothing is casting, the same start sequence runs without asking for
						// confirmation.
						setFacebookAlbumCastingData(facebookAlbum, 0);
		    			StartCasting();
		    			setPlaying(true);
						showView();
						EventTracker.TrackEvent(Events.ANDROID_CASTAL_FACEBOOK_ALBUM_CAST_SLIDESHOW_SELECT);
					}
				} 
				else { 
					//Please select a chromecast device first
					Toast.makeText(activity, "Please select a ChromeCastDevice First", Toast.LENGTH_LONG).show();
					EventTracker.TrackEvent(Events.ANDROID_CASTAL_FACEBOOK_ALBUM_CAST_SLIDESHOW_SELECT);
				}
			}
		});
		
		CheckIfNeedToFetchData();
	}
	
	/**
	 * Any broadcast carrying the pause action makes the casting bar redraw, so its label follows
	 * pause changes made elsewhere.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.imagecast.android.local_photos:pause")) {
				showView();
			}
			else if (action.equals("com.imagecast.android.local_photos:" +
					"pause")) {
				showView();
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		EventTracker.TrackEvent(Events.ANDROID_CASTALL_UI_FACEBOOK_ALBUM_ACTIVITY);
		// Registered here and unregistered in onPause, so only the screen in front reacts.
		// Exceptions from register or unregister are ignored; for example, unregistering a
		// receiver that was never registered throws IllegalArgumentException.
		IntentFilter iF = new IntentFilter("com.imagecast.android.local_photos:pause");
		iF.addAction("com.imagecast.android.local_photos:" +
				"pause");
		try {
			activity.registerReceiver(mMessageReceiver, iF);
		}
		catch(Exception e) {
		}
		// Redraws on return, because the cast state may have changed on another screen.
		showView();
		
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			activity.unregisterReceiver(mMessageReceiver);
		}
		catch(Exception e) {};
	}
	
	
	 @Override
	 public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		 getMenuInflater().inflate(R.menu.image_detail, menu);
		 MenuItem mediaRouteMenuItem = menu.findItem(R.id.media_route_menu_item);
		 	MediaRouteActionProvider mediaRouteActionProvider = (MediaRouteActionProvider)MenuItemCompat.getActionProvider(mediaRouteMenuItem);
		 // Hooks the cast route button up to the selector held by BaseActivity.
		 mediaRouteActionProvider.setRouteSelector(mMediaRouteSelector);
		 mediaRouteMenuItem.setVisible(true);
		return true;
	}

	 @SuppressLint("NewApi")
	@Override
	  public boolean onOptionsItemSelected(MenuItem item) {
		  switch (item.getItemId()) {
		  case android.R.id.home:
	              NavUtils.navigateUpFromSameTask(this);
	              break;
		  case R.id.rate_menu_item:
			  EventTracker.TrackEvent(Events.ANDROID_CASTALL_RATE_CLICK);
			  // Opens the app's store listing through a market URI.
			  Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.fenrirel.android"));
			  startActivity(intent);
			  break;
		  }
		  // Reports every item as handled, including ids that neither case matches.
		  return true;
	}
	 
	
	 
	 @Override
	 public boolean onPrepareOptionsMenu(Menu menu) {
		 // Sets the title from the album name each time the menu is prepared.
		 getSupportActionBar().setTitle(facebookAlbum.getAlbumName());
		 return true;
	 }
	 
    /**
     * Must be called before this activity starts, since onCreate, the menu and the fetch all read
     * the static album.
     */
    public static void setFacebookAlbum(FacebookAlbum fGroup, int pos)
    {
    	facebookAlbum = fGroup;
    	albumPosInArray = pos;
    }
	
    
    public void CheckIfNeedToFetchData()
    {
    	// Fetches only when the list is empty. Because the album object is shared, reopening an
    	// album whose photos were already loaded makes no network call.
    	if (facebookAlbum.getImagesArray().size() == 0)
    	{
    		fetchCollectionDetail();
    	}
    }
    
    public void fetchCollectionDetail()
	{
		// A new task is built on each call, because an AsyncTask instance can run only once.
		new LoadFacebookAlbumDetail().execute();
	}
    private class LoadFacebookAlbumDetail extends AsyncTask<Void, Void, Boolean> {
    	@Override
	    protected void onPreExecute() {
    		super.onPreExecute();
    		((BaseActivity) activity).ShowProgressDialog("Hold on While we fetch your Album Details...", true);
		}
    	
    	@Override
	    protected void onPostExecute(Boolean result) {
    		super.onPostExecute(result);
    		// Runs on success and failure alike, so photos from pages read before an error are
    		// still shown. notifyDataSetChanged makes the grid read the new count.
    		facebookAlbumDetailAdapter.setAlbum(facebookAlbum);
    		facebookAlbumDetailAdapter.notifyDataSetChanged();
    		((BaseActivity) activity).hideProgressDialog();
    		if (!result) {
    			Toast.makeText(activity, "Whoops we had some trouble getting the information. Will try again later.", Toast.LENGTH_LONG).show();
    		}
    		showView();
    	}
    	
    	@Override
    	protected Boolean doInBackground(Void... v){
    		//collection detail fetch URL
    		String fetchUrl = URL_PREFIX_ALBUM_DETAIL +facebookAlbum.getAlbumId() +"?fields=photos&access_token=" + FacebookFragment.accessToken;
    		// done is never set, so the loop ends only through break when no next page exists, or
    		// through a return of false.
    		boolean done = false ;
    		while (!done)
    		{
    			try
    			{
    				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
    				String resp = RestClient.executeNewRequest(fetchUrl, RestClient.RequestMethod.GET, params);
    				JSONObject respObject = new JSONObject(resp);
	    			
    				// An error object ends the fetch with false; photos added from earlier pages
    				// stay in the list.
    				if (respObject.has("error")) {
    					//there was an error
    					return false;
    				}
    				// Each response must hold a photos object with a data array, otherwise
    				// getJSONObject throws JSONException and the catch returns false.
    				JSONObject jsonObject = respObject.getJSONObject("photos");
    				JSONArray picsObjectArray = jsonObject.getJSONArray("data");
    				for (int i = 0; i < picsObjectArray.length(); ++i)
    				{
    					JSONObject picObject = (JSONObject) picsObjectArray.get(i);
    					FacebookImage fImage = FaebookUtils.getFacebookImageData(picObject);
    					// Appends to the album's shared list, the same list the adapter reads.
    					facebookAlbum.getImagesArray().add(fImage);
    				}
    				if (respObject.has("paging") ) {
    					JSONObject paging = respObject.getJSONObject("paging");
    					// optString returns an empty string when next is missing, so the length
    					// check also ends the loop in that case.
    					fetchUrl = paging.optString("next");
    					if (fetchUrl == null || fetchUrl.length() == 0) {
    						//there is not next page
    						break;
    					}
    					// the paging link carries the access token, keep it out of the log
    					log.info("Next Link: " + fetchUrl.replaceAll("access_token=[^&]*", "access_token=***"));
    				}
    				else {
    					break;
    				}
    			}
	    		catch(Exception e)
	    		{
	    			// Network and parse failures alike end the task with false, which shows the
	    			// retry toast.
	    			return false;
	    		}
    		}
    		fbAlbumsFetched = true;
    		return true;
    	}
    	
    }
    private void InitilizeGridLayout() {
	    	Resources r = getResources();
	    	// 3 columns with a 7dp padding around and between them
	    	float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Constants.GRID_PADDING, r.getDisplayMetrics());
	    	// The width left after the padding gaps (one more gap than columns) is split evenly.
	    	// For example, with 3 columns, 21 px of padding and a 1080 px screen: (1080 - 4 × 21)
	    	// / 3 = 332 px per column.
	    	columnWidth = (int) ((Utils.getScreenWidth() - ((Constants.NUM_OF_COLUMNS + 1) * padding)) / Constants.NUM_OF_COLUMNS);
	    	gridView.setNumColumns(Constants.NUM_OF_COLUMNS);
	    	gridView.setColumnWidth(columnWidth);
	    	// NO_STRETCH keeps each column at the computed width, so the adapter's square cells
	    	// fit it exactly.
	    	gridView.setStretchMode(GridView.NO_STRETCH);
	    	// The same padding around the grid and between cells matches the gaps counted in the
	    	// width formula.
	    	gridView.setPadding((int) padding, (int) padding, (int) padding,(int) padding);
	    	gridView.setHorizontalSpacing((int) padding);
	    	gridView.setVerticalSpacing((int) padding);
    	
    }
    
    
    /**
     * Fills the controls from the current settings. The interval is written as soon as the bar
     * moves, while loop and metadata change only on Confirm. savePreferences is called only on
     * Confirm, and the photos-type box is hidden.
     */
    public void showFbCastSettingsDialog() {
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	EventTracker.TrackEvent(Events.ANDROID_CASTALL_UI_DIALOG_FACEBOOK_ALBUM_CAST_SETTINGS);
    	View view =  getLayoutInflater().inflate(R.layout.dialog_fb_cast_settings, null);
    	final CheckBox loopCB = (CheckBox)view.findViewById(R.id.loopCB);
    	loopCB.setChecked(FacebookCastSettings.isLoopSetting());
    	final CheckBox photosTypeCB =(CheckBox)view.findViewById(R.id.photosTypeCB);
	    photosTypeCB.setChecked(FacebookCastSettings.isPhotosSetting());
    	
    	photosTypeCB.setVisibility(View.GONE);
    	final CheckBox metaDataCB = (CheckBox)view.findViewById(R.id.metaDataCB);
	    metaDataCB.setChecked(FacebookCastSettings.isMetaDataSetting());
    	final SeekBar seekBar = (SeekBar)view.findViewById(R.id.seekBar1);
    	seekBar.setProgress(FacebookCastSettings.getImageRotationInterval());
    	final TextView intervalTV = (TextView)view.findViewById(R.id.timerIntervalTV);
    	intervalTV.setText(Integer.toString(FacebookCastSettings.getImageRotationInterval()) + " Sec");
    	seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int seconds, boolean fromUser) {
				if (fromUser) {
					// The interval has a floor of 4 seconds. Dragging to 2 shows "4 Sec", stores 4
					// and moves the bar back to 4. That setProgress call reports fromUser as
					// false, so it does not loop back into this branch.
					if (seconds < 4) {
						intervalTV.setText("4 Sec");
						FacebookCastSettings.setImageRotationInterval(4);
						seekBar.setProgress(4);
					}
					else {
						intervalTV.setText(Integer.toString(seconds) + " Sec");
						FacebookCastSettings.setImageRotationInterval(seconds);
					}
				}
			}
		});
    	builder.setView(view).setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int id) {
    				EventTracker.TrackEvent(Events.ANDROID_CASTALL_DIALOG_FACEBOOK_ALBUM_CAST_SETTINGS_CONFIRM_CLICK);
	    			FacebookCastSettings.setLoopSetting(loopCB.isChecked());
	    			FacebookCastSettings.setMetaDataSetting(metaDataCB.isChecked());
	    			FacebookCastSettings.savePreferences();
	    		}
    	});
    	builder.create();
    	builder.show();
    }
    
    public void showView() {
    	// The bar is shown only while an album is casting and the cast album has the same id as
    	// this one; in every other case it is hidden.
    	if (BaseActivity.castMode == BaseActivity.CastMode.FACEBOOK_ALBUM_CASTING) {
	    	if (BaseActivity.fbAlbum != null && BaseActivity.fbAlbum.getAlbumId().equals(facebookAlbum.getAlbumId())) {
				castingOnRL.setVisibility(View.VISIBLE);
				chromecastNameTV.setText(BaseActivity.getCastingText());
				if (BaseActivity.isPlaying()) {
					playPauseActionTV.setText("Pause");
					playPauseButton.setImageResource(R.drawable.ic_action_pause);
				}
				else {
					playPauseActionTV.setText("Play");
					playPauseButton.setImageResource(R.drawable.ic_action_play);
				}
	    	}
	    	else {
				castingOnRL.setVisibility(View.GONE);
			}
    	}
    	else {
			castingOnRL.setVisibility(View.GONE);
		}
    }
}
