/*
 * Shows the Dropbox images full screen in a swipeable pager, with casting controls in each page
 * from DropboxImageDetailAdaptor. Callers must set the shared static imagesArray through
 * setImagesArray, and may pass a "position" extra, before the activity starts. onCreate builds the
 * pager at that position. Each page change records the swipe direction, stores the new position
 * and, while casting in the Dropbox detail mode, calls RotateImage. Between onResume and onPause a
 * broadcast receiver listens for the stop action and refreshes the casting banner through
 * updateCastingInfo, which the adaptor's cast buttons also call.
 */
package com.fenrirel.android.dropbox.images;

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

public class DropboxImageDetailActivity extends BaseActivity {
	private ViewPager viewPager;
	private DropboxImageDetailAdaptor adaptor;
	private static final String TAG = "LocalImageActivity";
	private ELogger log;
	/**
	 * Static, so the list outlives this activity and is shared by every instance; if it was never
	 * set, the adaptor receives null and the pager is empty.
	 */
	public static List<DropboxImage> imagesArray;
	/**
	 * Static current page, written by the intent extra and by each page change; swipe direction is
	 * judged against it.
	 */
	public static int position;
	private TextView chromecastNameTV;
	private RelativeLayout castingOnRL;
	private Context context;
	
	/**
	 * Only the stop action refreshes the banner; the filter in onResume admits only that action.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction()
					.equals("com.imagecast.android.local_photo_detail:stop"))
				updateCastingInfo();
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_image_detail);
		
		
		
		context =this;
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		log = new ELogger();
		log.setTag(TAG);
		
		Intent intent = getIntent();
		// With no extra, the position left by the last instance is kept, which may be past the end
		// of a shorter new list.
		if (intent.hasExtra("position")) {
			position = intent.getIntExtra("position", 0);
		}
		castingOnRL = (RelativeLayout)findViewById(R.id.castingll);
		chromecastNameTV = (TextView)findViewById(R.id.castingtv);
		
		viewPager = (ViewPager) findViewById(R.id.pager);
		// The adaptor copies the list, so changes to imagesArray after this line do not reach the
		// pager.
		adaptor = new DropboxImageDetailAdaptor(this, imagesArray);
		viewPager.setAdapter(adaptor);
		viewPager.setCurrentItem(position);
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				log.info("OnPageSelected:" + Integer.toString(position));
				// Compares with the page before the swipe: going from 3 to 4 counts as right, 4 to
				// 3 as left; an equal index also counts as left.
				if (position > DropboxImageDetailActivity.position){
					EventTracker.TrackEvent(Events.ANDROID_CASTALL_DROPBOX_MEDIA_IMAGEDETAIL_SWIPE_RIGHT);
				}
				else{
					EventTracker.TrackEvent(Events.ANDROID_CASTALL_DROPBOX_MEDIA_IMAGEDETAIL_SWIPE_LEFT);
				}
				DropboxImageDetailActivity.position = position;
				// Runs only after casting has started and the mode is the Dropbox detail one, so
				// swiping while casting in any other mode sends nothing.
				if (mApplicationStarted && BaseActivity.getCastingMode() == BaseActivity.CastMode.DROPBOX_PHOTO_DETAIL_CASTING) {
					RotateImage();
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu and configure the media router action provider.
		getMenuInflater().inflate(R.menu.image_detail, menu);
		
		MenuItem mediaRouteMenuItem = menu.findItem(R.id.media_route_menu_item);
		
		// Set the MediaRouteActionProvider selector for device discovery.
		MediaRouteActionProvider mediaRouteActionProvider =
		(MediaRouteActionProvider) MenuItemCompat.getActionProvider(mediaRouteMenuItem);
		// mMediaRouteSelector comes from BaseActivity and decides which cast devices the menu
		// button lists.
		mediaRouteActionProvider.setRouteSelector(mMediaRouteSelector);
		
		
		mediaRouteMenuItem.setVisible(true);
		
		
		return true;
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resuming while casting in this mode calls RotateImage for the current page, just as a
		// page change does.
		if (mApplicationStarted && BaseActivity.getCastingMode() == BaseActivity.CastMode.DROPBOX_PHOTO_DETAIL_CASTING) {
			RotateImage();
		}
		IntentFilter iF = new IntentFilter("com.imagecast.android.local_photo_detail:stop");
		// Registration errors are swallowed so the screen still opens; the banner is then only
		// refreshed on resume and by the cast buttons.
		try{
			registerReceiver(mMessageReceiver, iF);
		}
		catch(Exception ex){
			
		}
		updateCastingInfo();
		EventTracker.TrackEvent(Events.ANDROID_CASTALL_UI_DROPBOX_MEDIA_IMAGEDETAIL_ACTIVITY);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; catching it keeps onPause from failing after a failed registration.
		try{
			unregisterReceiver(mMessageReceiver);
		}
		catch(Exception ex){
			
		}
	
	}
	  @Override
	    public void onDestroy() {
		  super.onDestroy();
	  }

	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
        	// Up button: navigate one level up in the application structure.
            NavUtils.navigateUpFromSameTask(this);
            break;
        	case R.id.rate_menu_item:
        		EventTracker.TrackEvent(Events.ANDROID_CASTALL_RATE_CLICK);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.fenrirel.android"));
            startActivity(intent);
        	break;
		}
        // Returns true for every item, handled or not, so menu items not listed in the switch are
        // consumed without any action.
        return true;
	}
	
	public static void setImagesArray(List<DropboxImage> arrayImages) {
		// Copies the list, so later changes to the caller's list do not change what this screen
		// shows.
		imagesArray = new ArrayList<DropboxImage>(arrayImages);
	}
	
	
	public void updateCastingInfo() {
		 // Reads the castMode field and not getCastingMode(); the banner shows the casting text
		 // only in the Dropbox detail mode and is removed from layout otherwise.
		 if (castMode == BaseActivity.CastMode.DROPBOX_PHOTO_DETAIL_CASTING) {
			 castingOnRL.setVisibility(View.VISIBLE);
			 chromecastNameTV.setText(BaseActivity.getCastingText());
		 }
		 else {
			 castingOnRL.setVisibility(View.GONE);
		 }
		
	}
}
