/*
 * Shows a swipeable pager of Facebook photos, opening at the page given by the "position" extra.
 * The photos come from a static list that setImagesArray must fill before the activity starts.
 * Each page change updates the static position and reports the swipe direction, and while detail
 * casting is running it also calls RotateImage. A broadcast receiver is registered only between
 * onResume and onPause, and it refreshes the casting banner when the stop action arrives. The
 * pager's adaptor handles the cast, slideshow and rotate buttons on each page and calls back into
 * updateCastingInfo.
 */
package com.fenrirel.android.facebook.Images;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.app.ActionBar;
import android.support.v7.app.MediaRouteActionProvider;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrirel.android.BaseActivity;
import com.fenrirel.android.R;
import com.fenrirel.android.logger.ELogger;
import com.fenrirel.android.stats.EventTracker;
import com.fenrirel.android.stats.Events;

import java.util.ArrayList;
import java.util.List;

/**
 * This activity creates the functionality for viewing a single image.
 */
public class FacebookImageDetailActivity extends BaseActivity 
{
	private final static String TAG = "FacebookImageActivity";
	private ELogger log;

	/**
	 * These are static so the caller can hand over the list and the page without putting them in
	 * the intent; they outlive any single instance of this activity.
	 */
	public static List<FacebookImage> imagesArray;
	public static int position;
	private FacebookImageDetailAdaptor adaptor;
	private ViewPager viewPager;

	private Context context;
	private RelativeLayout castingOnRL;
	private TextView chromecastNameTV;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fb_activity_image_detail);
		context = this;
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		log = new ELogger();
		log.setTag(TAG);

		Intent intent = getIntent();

		// Without the extra, the static position from the previous visit is kept, so the pager
		// reopens on the last page viewed.
		if(intent.hasExtra("position")){
			position = intent.getIntExtra("position", 0);
		}

		
		castingOnRL = (RelativeLayout)findViewById(R.id.castingll);
		chromecastNameTV = (TextView)findViewById(R.id.castingtv);

		viewPager = (ViewPager)findViewById(R.id.pager);
		// The adaptor copies the list, so later calls to setImagesArray do not change the pages
		// already built here.
		adaptor = new FacebookImageDetailAdaptor(this, imagesArray);
		viewPager.setAdapter(adaptor);
		viewPager.setCurrentItem(position);
		
		viewPager.setOnPageChangeListener(new OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				
				log.info("OnPageSelected:"+Integer.toString(position));
				
				// At this point the static position still holds the previously selected page, so
				// comparing against it gives the swipe direction; it must be updated only after
				// this check.
				if(position > FacebookImageDetailActivity.position)
					EventTracker.TrackEvent(Events.ANDROID_CASTALL_FACEBOOK_IMAGEDETAIL_SWIPE_RIGHT);
				else
					EventTracker.TrackEvent(Events.ANDROID_CASTALL_FACEBOOK_IMAGEDETAIL_SWIPE_LEFT);
				
				FacebookImageDetailActivity.position = position;
				
				if(mApplicationStarted && getCastingMode() == CastMode.FACEBOOK_PHOTO_DETAIL_CASTING){
					RotateImage();
				}
			
			}

		});


	}	

	//Chromecast Media Router Menu.
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.image_detail, menu);

		MenuItem mediaRouteMenuItem = menu.findItem(R.id.media_route_menu_item);
		MediaRouteActionProvider mediaRouteActionProvider =
				(MediaRouteActionProvider) MenuItemCompat.getActionProvider(mediaRouteMenuItem);
		// mMediaRouteSelector is inherited; binding it to the action provider lets the cast menu
		// button list the matching routes.
		mediaRouteActionProvider.setRouteSelector(mMediaRouteSelector);
		mediaRouteMenuItem.setVisible(true);
		return true;
	}

	//checks if the application has started and if the mode is photo detail casting mode to rotate the image on chromecast.
	@Override
	protected void onResume() 
	{
		super.onResume();
		if(mApplicationStarted && getCastingMode() == CastMode.FACEBOOK_PHOTO_DETAIL_CASTING)
			RotateImage();
		
		IntentFilter iF = new IntentFilter("com.imagecast.android.fb_photo_detail:stop");

		// Exceptions from registering and unregistering are swallowed, so a repeated register or
		// unregister does not crash the lifecycle callbacks.
		try {
			registerReceiver(mMessageReceiver, iF);
		} catch(Exception e){
	    }
		updateCastingInfo();
		
		EventTracker.TrackEvent(Events.ANDROID_CASTALL_UI_FACEBOOK_IMAGEDETAIL_ACTIVITY);
		
	}	
	
	@Override
	protected void onPause() {
	    super.onPause();
	    try {
			unregisterReceiver(mMessageReceiver);
		} catch(Exception e){
	    }
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	}

	//when the Up Navigate button is pressed navigate up to the parent activity.
	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{	
		switch (item.getItemId()) 
		{  
		case android.R.id.home: 
			NavUtils.navigateUpFromSameTask(this);
			break;
		case R.id.rate_menu_item:
			EventTracker.TrackEvent(Events.ANDROID_CASTALL_RATE_CLICK);
			final String URL_PAGE_CASTALL = "market://details?id=com.fenrirel.android";
	        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URL_PAGE_CASTALL)));
			break;
		default:
			break;     
		}
		// Returns true for every item, including ones not handled here.
		return true;
	}
	
	public static void setImagesArray(List<FacebookImage>arrayImages)
	{
		
		// Copies the list so that later edits by the caller do not change what the pager shows.
		imagesArray = new ArrayList<FacebookImage>(arrayImages);
	}
	
	/*
	 * CASTING MODE FUNCTIONS.
	 */

	public void updateCastingInfo() {
		// Uses GONE rather than INVISIBLE, so the banner takes no space unless casting is in
		// photo-detail mode.
		if ( castMode == CastMode.FACEBOOK_PHOTO_DETAIL_CASTING) {
			castingOnRL.setVisibility(View.VISIBLE);
			chromecastNameTV.setText( BaseActivity.getCastingText());
		} else
			castingOnRL.setVisibility(View.GONE);
	}


	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the stop action is handled; refreshing the banner then hides it once the cast
			// mode is no longer photo-detail.
			if ( intent.getAction().equals("com.imagecast.android.fb_photo_detail:stop")) {
				updateCastingInfo();
			}
		}  
	};

}
