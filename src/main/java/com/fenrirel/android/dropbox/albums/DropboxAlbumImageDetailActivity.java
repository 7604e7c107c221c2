/*
 * Shows a Dropbox album's images one per page in a swipeable pager, starting at a chosen index,
 * and keeps a casting banner in step with the cast state held by BaseActivity. The album and the
 * current index live in static fields: callers set the album through setLocalImages before
 * starting the activity, and may pass the start index as an intent extra named position. Page
 * changes log the swipe direction and, while this screen's cast mode is active, call RotateImage.
 * The banner refreshes on resume and whenever a stop broadcast arrives, and the receiver is
 * registered only between onResume and onPause.
 */
package com.fenrirel.android.dropbox.albums;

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

public class DropboxAlbumImageDetailActivity extends BaseActivity {

	private ViewPager viewPager;
	/**
	 * Static and set through setLocalImages before launch; the adaptor reads its image list.
	 */
	public static DropboxAlbum localAlbum;
	/**
	 * Static index of the page last shown. It keeps its value from an earlier launch when the
	 * intent has no position extra, and the page listener compares against it to tell the swipe
	 * direction.
	 */
	public static int position;
	private DropboxAlbumImageDetailAdaptor adaptor;
	private ELogger log;
	private static final String TAG = "LocalImageActivity";
	private RelativeLayout castingOnRL;
	private TextView chromecastNameTV;
	private Context context;

	/**
	 * Refreshes the banner when the stop action arrives. Broadcasts sent while paused are missed,
	 * and the next onResume catches up by calling updateCastingInfo.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(
					"com.imagecast.android.local_photo_detail:stop")) {
				updateCastingInfo();
			}
		}
	};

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

		if (intent.hasExtra("position")) {
			position = intent.getIntExtra("position", 0);
		}

		castingOnRL = (RelativeLayout) findViewById(R.id.castingll);
		chromecastNameTV = (TextView) findViewById(R.id.castingtv);

		viewPager = (ViewPager) findViewById(R.id.pager);
		adaptor = new DropboxAlbumImageDetailAdaptor(this, localAlbum);
		viewPager.setAdapter(adaptor);
		// Set after the adapter so the pager has pages to select; for example, position 3 opens
		// the fourth image.
		viewPager.setCurrentItem(position);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				log.info("OnPageSelected:" + Integer.toString(position));

				// Compares against the static index before it is overwritten below: moving from 2
				// to 3 logs a right swipe, and 3 to 2 logs a left one.
				if (position > DropboxAlbumImageDetailActivity.position) {
					EventTracker
							.TrackEvent(Events.ANDROID_CASTALL_DROPBOX_ALBUM_IMAGEDETAIL_SWIPE_RIGHT);
				} else {
					EventTracker
							.TrackEvent(Events.ANDROID_CASTALL_DROPBOX_ALBUM_IMAGEDETAIL_SWIPE_LEFT);
				}

				DropboxAlbumImageDetailActivity.position = position;
				// Runs only while casting is started in this screen's cast mode.
				if (mApplicationStarted
						&& BaseActivity.getCastingMode() == CastMode.DROPBOX_ALBUM_PHOTO_DETAIL_CASTING) {
					RotateImage();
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

		// Get the media route menu item.
		MenuItem mediaRouteMenuItem = menu.findItem(R.id.media_route_menu_item);

		MediaRouteActionProvider mediaRouteActionProvider = (MediaRouteActionProvider) MenuItemCompat
				.getActionProvider(mediaRouteMenuItem);

		// mMediaRouteSelector is inherited from BaseActivity; the provider uses it to list cast
		// routes.
		mediaRouteActionProvider.setRouteSelector(mMediaRouteSelector);
		mediaRouteMenuItem.setVisible(true);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mApplicationStarted
				&& BaseActivity.getCastingMode() == CastMode.DROPBOX_ALBUM_PHOTO_DETAIL_CASTING) {
			RotateImage();
		}

		IntentFilter iF = new IntentFilter(
				"com.imagecast.android.local_photo_detail:stop");

		// Registration failures are swallowed so a repeated registration cannot stop onResume.
		try {
			registerReceiver(mMessageReceiver, iF);
		} catch (Exception e) {
			// Handle receiver already registered
		}

		// Called on every resume so the banner reflects cast state changes made while the screen
		// was paused.
		updateCastingInfo();
		EventTracker
				.TrackEvent(Events.ANDROID_CASTALL_UI_DROPBOX_ALBUM_IMAGEDETAIL_ACTIVITY);
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			unregisterReceiver(mMessageReceiver);
		} catch (Exception e) {
			// Handle receiver not registered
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
			NavUtils.navigateUpFromSameTask(this);
			break;
		case R.id.rate_menu_item:
			EventTracker.TrackEvent(Events.ANDROID_CASTALL_RATE_CLICK);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=com.fenrirel.android"));
			startActivity(intent);
			break;
		}
		// Returns true for every item, including ids not handled above.
		return true;
	}

	public static void setLocalImages(DropboxAlbum _localAlbum) {
		localAlbum = _localAlbum;
	}

	/**
	 * Shows the banner with BaseActivity's casting text only in this screen's cast mode, and
	 * otherwise removes it from the layout. The adaptor also calls this after starting a cast.
	 */
	public void updateCastingInfo() {
		if (BaseActivity.castMode == CastMode.DROPBOX_ALBUM_PHOTO_DETAIL_CASTING) {
			castingOnRL.setVisibility(View.VISIBLE);
			chromecastNameTV.setText(BaseActivity.getCastingText());
		} else {
			castingOnRL.setVisibility(View.GONE);
		}
	}

}
