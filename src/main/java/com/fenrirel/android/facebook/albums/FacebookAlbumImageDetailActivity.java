/*
 * Shows the photos of one album in a swipeable pager, starting at a chosen photo, and ties page
 * changes to casting: while a photo-detail cast session runs, each page change and each resume
 * calls RotateImage. The album and the current index live in static fields, so a caller sets the
 * album through setFbAlbum before starting the screen and may pass a position extra; onCreate
 * closes the screen when no album is set. A broadcast receiver, registered in onResume and removed
 * in onPause, refreshes the casting banner when a stop message arrives, and the pager adapter
 * calls updateCastingInfo after it starts casting.
 */
package com.fenrirel.android.facebook.albums;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrirel.android.BaseActivity;
import com.fenrirel.android.R;
import com.fenrirel.android.logger.ELogger;
import com.fenrirel.android.stats.EventTracker;
import com.fenrirel.android.stats.Events;

public class FacebookAlbumImageDetailActivity extends BaseActivity {
	private ViewPager viewPager;
	private RelativeLayout castingOnRL;
	private TextView chromecastNameTV;
	/**
	 * Index of the page on screen; it outlives instances, so it keeps its last value when an
	 * intent arrives without a position extra.
	 */
	public static int position;
	/**
	 * Album being shown, set from outside through setFbAlbum; onCreate gets its data only from
	 * here.
	 */
	public static FacebookAlbum fbAlbum;
	private FacebookAlbumImageDetailAdaptor adaptor;
	private ELogger log;
	private static final String TAG = "FacebookImageActivity";
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (fbAlbum == null) { // recreated after the process ended, so the album is gone
			finish();
			return;
		}
		setContentView(R.layout.fb_activity_image_detail);
		context = this;
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		log = new ELogger();
		log.setTag(TAG);
		Intent intent = getIntent();
		// Without this extra the previous static index is reused, for example the page that was
		// open last time.
		if (intent.hasExtra("position")) {
			position = intent.getIntExtra("position", 0);
		}

		castingOnRL = (RelativeLayout) findViewById(R.id.castingll);
		chromecastNameTV = (TextView) findViewById(R.id.castingtv);
		viewPager = (ViewPager) findViewById(R.id.pager);
		adaptor = new FacebookAlbumImageDetailAdaptor(
				FacebookAlbumImageDetailActivity.this, fbAlbum);
		viewPager.setAdapter(adaptor);
		// displaying selected image first
		viewPager.setCurrentItem(position);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				log.info("OnPageSelected:" + Integer.toString(position));
				// The static field still holds the previous page here, so comparing it with the
				// new index gives the swipe direction: moving from 3 to 4 counts as right, 3 to 2
				// as left.
				if (position > FacebookAlbumImageDetailActivity.position) {
					EventTracker
							.TrackEvent(Events.ANDROID_CASTALL_FACEBOOK_ALBUM_IMAGEDETAIL_SWIPE_RIGHT);
				} else {
					EventTracker
							.TrackEvent(Events.ANDROID_CASTALL_FACEBOOK_ALBUM_IMAGEDETAIL_SWIPE_LEFT);
				}
				// Updated only after the comparison so the next swipe is measured against this
				// page.
				FacebookAlbumImageDetailActivity.position = position;

				// The newly shown photo is sent only while a session is up and in photo-detail
				// mode, so other cast modes are left alone.
				if (mApplicationStarted) {
					if (getCastingMode() == CastMode.FACEBOOK_ALBUM_PHOTO_DETAIL_CASTING) {
						RotateImage();
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.image_detail, menu);

		// get the MenuItem in the action bar to connect the ChromeCast Button
		MenuItem mediaRouteMenuItem = menu
				.findItem(R.id.media_route_menu_item);

		// get the provider and hold onto it to set/change the route selector
		MediaRouteActionProvider mediaRouteActionProvider = (MediaRouteActionProvider) MenuItemCompat
				.getActionProvider(mediaRouteMenuItem);

		// set the route selector;
		mediaRouteActionProvider.setRouteSelector(mMediaRouteSelector);

		mediaRouteMenuItem.setVisible(true);

		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-sends the current photo on return to the screen, under the same session and mode
		// check as page changes.
		if (mApplicationStarted) {
			CastMode castMode = getCastingMode();
			if (castMode == CastMode.FACEBOOK_ALBUM_PHOTO_DETAIL_CASTING) {
				RotateImage();
			}
		}
		// Register mMessageReceiver to receive messages.
		IntentFilter iF = new IntentFilter(
				"com.imagecast.android.fb_photo_detail:stop");

		// An exception from registering is swallowed; the screen still opens, only without the
		// stop updates.
		try {
			registerReceiver(mMessageReceiver, iF);
		} catch (Exception e) {

		}
		updateCastingInfo();
		EventTracker
				.TrackEvent(Events.ANDROID_CASTALL_UI_FACEBOOK_ALBUM_IMAGEDETAIL_ACTIVITY);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume; an exception, such as for a receiver that was
		// never registered, is swallowed.
		try {
			unregisterReceiver(mMessageReceiver);
		} catch (Exception e) {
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
			// Returns to the parent activity declared for this screen in the manifest.
			NavUtils.navigateUpFromSameTask(this);
			break;
		case R.id.rate_menu_item:
			EventTracker.TrackEvent(Events.ANDROID_CASTALL_RATE_CLICK);
			Intent goToMarket = null;
			// Opens the store listing for the app's package through the market: scheme.
			goToMarket = new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=com.fenrirel.android"));
			startActivity(goToMarket);
			break;
		default:
			// Do nothing.
		}
		// Every item, including ones not matched above, is reported as handled.
		return true;
	}

	public static void setFbAlbum(FacebookAlbum _fbAlbum) {
		fbAlbum = _fbAlbum;
	}

	public void updateCastingInfo() {
		// Reads the inherited castMode field rather than getCastingMode(); in photo-detail mode
		// the banner shows the text from getCastingText, otherwise it is hidden.
		if (this.castMode == CastMode.FACEBOOK_ALBUM_PHOTO_DETAIL_CASTING) {
			this.castingOnRL.setVisibility(RelativeLayout.VISIBLE);
			chromecastNameTV.setText(getCastingText());
		} else {
			this.castingOnRL.setVisibility(RelativeLayout.GONE);

		}
	}

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Matches the action string of the filter registered in onResume.
			if (intent.getAction().equals(
					"com.imagecast.android.fb_photo_detail:stop")) {
				updateCastingInfo();
			}
		}
	};
}
