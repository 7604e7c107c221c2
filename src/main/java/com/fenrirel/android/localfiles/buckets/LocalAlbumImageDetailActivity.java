/*
 * Shows an album's images full screen in a swipeable pager. The album comes from the static
 * localAlbum field, set through setLocalImages, and the starting page from the position extra. The
 * static position field tracks the page on screen; each page change compares against it to record
 * swipe direction, then calls RotateImage while casting in this screen's mode. The casting banner
 * follows BaseActivity's cast mode and is refreshed on resume, on a stop broadcast, and by the
 * pager adaptor after it starts casting.
 */
package com.fenrirel.android.localfiles.buckets;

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

public class LocalAlbumImageDetailActivity extends BaseActivity {
	private static final String TAG = "LocalImageActivity";
	private ViewPager viewPager;
	private LocalAlbumImageDetailAdaptor adaptor;
	public static int position;
	private RelativeLayout castingOnRL;
	private TextView chromecastNameTV;
	private ELogger log;
	public static LocalBuckets localAlbum;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (localAlbum == null) { // recreated after the process ended, so the album is gone
			finish();
			return;
		}
		setContentView(R.layout.activity_local_image_detail);

		context = this;
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		log = new ELogger();
		log.setTag(TAG);

		Intent intent = getIntent();

		// Without the extra, position keeps whatever value the static field held from an earlier
		// screen or swipe.
		if (intent.hasExtra("position")) {
			position = intent.getIntExtra("position", 0);
		}

		castingOnRL = (RelativeLayout) findViewById(R.id.castingll);
		chromecastNameTV = (TextView) findViewById(R.id.castingtv);

		viewPager = (ViewPager) findViewById(R.id.pager);
		adaptor = new LocalAlbumImageDetailAdaptor(this, localAlbum);
		viewPager.setAdapter(adaptor);

		// The page is set before the listener is attached, so this initial jump raises no
		// onPageSelected and logs no swipe event.
		viewPager.setCurrentItem(position);

		viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageSelected(int position) {
						log.info("OnPageSelected:" + Integer.toString(position));
						
						// The static field still holds the page shown before the swipe: going from
						// page 3 to 4 logs a right swipe, while 4 to 3 logs a left one.
						if(position > LocalAlbumImageDetailActivity.position)
						{
							EventTracker.TrackEvent(Events.ANDROID_CASTALL_LOCAL_ALBUM_IMAGEDETAIL_SWIPE_RIGHT);
						}		
						else
						{
							EventTracker.TrackEvent(Events.ANDROID_CASTALL_LOCAL_ALBUM_IMAGEDETAIL_SWIPE_LEFT);
						}
						// Stored after the comparison so the next swipe compares against the page
						// now on screen.
						LocalAlbumImageDetailActivity.position = position;

						// RotateImage runs only once a cast session has started and the cast mode
						// is the one this screen sets.
						if (mApplicationStarted
								&& getCastingMode() == CastMode.LOCAL_ALBUM_PHOTO_DETAIL_CASTING) {
							RotateImage();

						}
					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.image_detail, menu);
		MenuItem mediaRouteMenuItem = menu.findItem(R.id.media_route_menu_item);
		MediaRouteActionProvider mediaRouteActionProvider = (MediaRouteActionProvider) MenuItemCompat
				.getActionProvider(mediaRouteMenuItem);
		// mMediaRouteSelector comes from BaseActivity; the provider uses it to decide which cast
		// routes the button offers.
		mediaRouteActionProvider.setRouteSelector(mMediaRouteSelector);

		mediaRouteMenuItem.setVisible(true);

		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (mApplicationStarted
				&& getCastingMode() == CastMode.LOCAL_ALBUM_PHOTO_DETAIL_CASTING) {
			RotateImage();

		}

		IntentFilter iF = new IntentFilter("com.imagecast.android.local_photo_detail:stop");
		// The receiver listens for the stop action only while the screen is resumed; any exception
		// on register is dropped so the banner update below still runs.
		try
		{
			registerReceiver(mMessageReceiver, iF);
		}
		catch(Exception e)
		{
			
		}
		
		updateCastingInfo();
		
		EventTracker.TrackEvent(Events.ANDROID_CASTALL_UI_LOCAL_ALBUM_IMAGEDETAIL_ACTIVITY);
	}

	@Override
	protected void onPause() {
		super.onPause();
		try
		{
			// Pairs with the registration in onResume, and exceptions are dropped here as well.
			unregisterReceiver(mMessageReceiver);
		}
		catch(Exception e)
		{
			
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
		case R.id.rate_menu_item:

			EventTracker.TrackEvent(Events.ANDROID_CASTALL_RATE_CLICK);

			String url = "market://details?id=com.fenrirel.android";

			// ACTION_VIEW with a market: URI hands the link to whichever store app handles it.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			break;
		case android.R.id.home:
			// This is called when the Home (Up) button is pressed in the action
			// bar.
			// Use NavUtils in the Support Package to ensure proper handling of
			// Up.
			NavUtils.navigateUpFromSameTask(this);
			break;
		default:
			break;
		}
		// true is returned for every item, including those the switch leaves alone.
		return true;
	}

	/**
	 * Must be called before the activity starts, or onCreate finds localAlbum null and finishes at
	 * once; the field is static, so the album outlives this instance.
	 */
	public static void setLocalImages(LocalBuckets _localAlbum) {
		localAlbum = _localAlbum;
	}

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.imagecast.android.local_photo_detail:stop")) {
				// A stop broadcast only refreshes the banner; castMode itself is read from
				// BaseActivity.
				updateCastingInfo();
			}
		}
	};

	/**
	 * The banner is visible only in LOCAL_ALBUM_PHOTO_DETAIL_CASTING mode; any other mode hides it.
	 */
	public void updateCastingInfo() {
		if (castMode == CastMode.LOCAL_ALBUM_PHOTO_DETAIL_CASTING) {
			castingOnRL.setVisibility(View.VISIBLE);
			chromecastNameTV.setText(getCastingText());

		} else {
			castingOnRL.setVisibility(View.GONE);
		}
	}
}
