/*
 * Shows a swipeable pager over the images held in the static imagesArray, opening at the static
 * position, which the "position" intent extra can overwrite. setImagesArray must run before this
 * activity is created, because onCreate hands imagesArray straight to the adaptor. On each page
 * change it tracks the swipe direction against the stored position, stores the new index and,
 * while casting in photo-detail mode, calls RotateImage. Between onResume and onPause it listens
 * for a stop broadcast and refreshes the casting banner through updateCastingInfo.
 */
package com.fenrirel.android.localfiles.images;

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

public class LocalImageDetailActivity extends BaseActivity{
	
	private static final String TAG = "LocalImageActivity";
	private LocalImageDetailAdaptor adaptor;
	private ViewPager viewPager;
	private Context context;
	private TextView chromecastNameTV;
	private ELogger log;
	/**
	 * Static, so every instance shares it; it is set by setImagesArray and read only in onCreate.
	 */
	public static List<LocalImage> imagesArray;
	/**
	 * Static index of the page on screen; onPageSelected also uses it as the previous page when
	 * judging swipe direction.
	 */
	public static int position;
	private RelativeLayout castingOnRL;
	
	
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        // Only the stop action refreshes the banner; the filter registered in onResume admits
	        // only this action.
	        if (intent.getAction().equals("com.imagecast.android.local_photo_detail:stop")){
	        	updateCastingInfo();
	        }
	    }
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_image_detail);
		context = this;

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		

		log = new ELogger();
		log.setTag(TAG);
		Intent intent = getIntent();

		// Without the extra, the index left over from the last visit is kept.
		if(intent.hasExtra("position")){
			position = intent.getIntExtra("position", 0);
		}
		castingOnRL = (RelativeLayout) findViewById(R.id.castingll);

		chromecastNameTV = (TextView) findViewById(R.id.castingtv);
		viewPager = (ViewPager) findViewById(R.id.pager);
		adaptor = new LocalImageDetailAdaptor(this, imagesArray);
		viewPager.setAdapter(adaptor);
		// Set before the page listener is attached, so this first jump is not tracked as a swipe.
		viewPager.setCurrentItem(position);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
				
			}

			@Override
			public void onPageSelected(int position) {
				log.info("OnPageSelected:"+Integer.toString(position));
				// Compared with the stored index before it is overwritten below; for example,
				// moving from 3 to 4 tracks a right swipe and from 3 to 2 a left swipe.
				if(position > LocalImageDetailActivity.position){
					EventTracker.TrackEvent(Events.ANDROID_CASTALL_LOCAL_MEDIA_IMAGEDETAIL_SWIPE_RIGHT);
				}
				else{
					EventTracker.TrackEvent(Events.ANDROID_CASTALL_LOCAL_MEDIA_IMAGEDETAIL_SWIPE_LEFT);
				}
				
				LocalImageDetailActivity.position = position;
				// RotateImage runs only once the application has started and the casting mode is
				// photo-detail casting.
				if(BaseActivity.mApplicationStarted){
					if(BaseActivity.getCastingMode() == CastMode.LOCAL_PHOTO_DETAIL_CASTING){
						RotateImage();
					}
				}

				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

		
			
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.image_detail, menu);
		MenuItem mediaRouteMenuItem = menu.findItem(R.id.media_route_menu_item);
		MediaRouteActionProvider mediaRouteActionProvider = (MediaRouteActionProvider) MenuItemCompat
				.getActionProvider(mediaRouteMenuItem);
		// mMediaRouteSelector comes from BaseActivity; it decides which cast routes the menu
		// button offers.
		mediaRouteActionProvider.setRouteSelector(mMediaRouteSelector);
		mediaRouteMenuItem.setVisible(true);
		return true;
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// Same condition as onPageSelected, so the current page is sent again when the activity
		// comes back to the front.
		if(BaseActivity.mApplicationStarted){
			if(BaseActivity.getCastingMode() == CastMode.LOCAL_PHOTO_DETAIL_CASTING){
				RotateImage();
			}
		}
		IntentFilter iF = new IntentFilter("com.imagecast.android.local_photo_detail:stop");
		
		// Paired with the unregister in onPause; any exception, such as a second registration, is
		// swallowed.
		try{
			registerReceiver(mMessageReceiver, iF);
		}
		catch(Exception e){
			
		}
		// The receiver was unregistered while paused, so the banner is refreshed here to catch
		// mode changes missed during that time.
		updateCastingInfo();
		
		EventTracker.TrackEvent(Events.ANDROID_CASTALL_UI_LOCAL_MEDIA_IMAGEDETAIL_ACTIVITY);
	}

	@Override
	protected void onPause() {
		super.onPause();
		try{
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered; the catch absorbs it.
			unregisterReceiver(mMessageReceiver);
		}
		catch(Exception e){
			
		}
		
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	@SuppressLint("NewApi")
	public boolean onOptionsItemSelected(MenuItem item) {
		
		   switch (item.getItemId()) {
	        // Respond to the action bar's Up/Home button
		   	case android.R.id.home:
		   		NavUtils.navigateUpFromSameTask(this);
		   		break;
		   	case R.id.rate_menu_item:
		   		EventTracker.TrackEvent(Events.ANDROID_CASTALL_RATE_CLICK);
		        this.startActivity(new Intent(Intent.ACTION_VIEW,
		                         Uri.parse("market://details?id=com.fenrirel.android")));
		        break;
		   
		   }

		// Reports every item as handled, including those no case matches.
		return true;
	}
	
	public static void setImagesArray(List<LocalImage> arrayImages){
		// Copies the list, so later changes to the caller's list do not reach the pager; a null
		// argument throws NullPointerException.
		imagesArray = new ArrayList<LocalImage>(arrayImages);
	}
	/**
	 * Uses castingOnRL, which onCreate assigns, so this must not run before onCreate.
	 */
	public void updateCastingInfo(){
		
		if(castMode == CastMode.LOCAL_PHOTO_DETAIL_CASTING){
			
			castingOnRL.setVisibility(View.VISIBLE);
			chromecastNameTV.setText(BaseActivity.getCastingText());
		}
		else{
			castingOnRL.setVisibility(View.GONE);

		}
	}

}
