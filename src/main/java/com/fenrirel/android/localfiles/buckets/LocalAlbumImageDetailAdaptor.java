/*
 * Builds one pager page per album image, each with a zoomable picture and four buttons: cast this
 * image, cast a slideshow from here, rotate left and rotate right. Each page loads its picture
 * from the file path, or a bundled placeholder when the file is gone. The buttons act through the
 * hosting activity, which must be a BaseActivity to cast or rotate remotely; the cast and
 * slideshow paths also cast it to LocalAlbumImageDetailActivity to refresh its banner. The image
 * cast starts directly when nothing is casting or this mode already is; otherwise, and for every
 * slideshow, a confirm dialog asks first.
 */
package com.fenrirel.android.localfiles.buckets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrirel.android.BaseActivity;
import com.fenrirel.android.R;
import com.fenrirel.android.localfiles.TouchImageView;
import com.fenrirel.android.stats.EventTracker;
import com.fenrirel.android.stats.Events;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class LocalAlbumImageDetailAdaptor extends PagerAdapter {
	private Activity activity;
	private LocalBuckets localAlbum;
	private LayoutInflater inflater;
	/**
	 * The angle last set. Each tap starts from the angle of its own page's image, so a page turns
	 * from where it stands. It is not wrapped: three left taps give -270.
	 */
	private int rotation = 0;

	public LocalAlbumImageDetailAdaptor(Activity _activity,
			LocalBuckets localAlbum) {
		this.activity = _activity;
		if (localAlbum != null)
			this.localAlbum = localAlbum;
	}

	@Override
	public int getCount() {
		return localAlbum.getLocalImages().size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key object from instantiateItem is the page's root view itself, so identity
		// comparison matches a page to its view; the cast assumes that root is a LinearLayout.
		return view == ((LinearLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is false because the view is added to the pager by hand at the end of this
		// method.
		View viewLayout = inflater.inflate(R.layout.local_image_detail_layout,
				container, false);

		TouchImageView imgView = (TouchImageView) viewLayout
				.findViewById(R.id.imageView_detail);
		String fImage = localAlbum.getLocalImages().get(position)
				.getImagePath();
		File imgFile = new File(fImage);

		// A missing file gets the placeholder instead of a path the loader cannot read.
		if (imgFile.exists()) {
			ImageLoader.getInstance().displayImage("file://" + fImage,
					imgView);

		}
		else
		{
			imgView.setImageResource(R.drawable.default_image2);
		}

		// Final copies let the anonymous listeners below capture this page's view and index.
		final ImageView finalImageView = imgView;
		final int finalPosition = position;
		// Locate the cast button in the page layout
		ImageButton castButton = (ImageButton) viewLayout
				.findViewById(R.id.castButton);

		// Capture button click
		castButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				EventTracker.TrackEvent(Events.ANDROID_CASTALL_LOCAL_ALBUM_IMAGEDETAIL_CAST_CLICK);
				if (activity instanceof BaseActivity) {
					BaseActivity curActivity = (BaseActivity) activity;

					// Without a selected device a toast asks the user to choose one and nothing is
					// cast.
					if (curActivity.CheckIfADeviceHasBeenSelected()) {
						// Starts at once when idle or already casting this screen's images; any
						// other cast mode is first confirmed in a dialog.
						if (BaseActivity.getCastingMode() == BaseActivity.CastMode.NOT_CASTING || BaseActivity.getCastingMode() == BaseActivity.CastMode.LOCAL_ALBUM_PHOTO_DETAIL_CASTING ){
							
							((BaseActivity) activity).setLocalAlbumImageDetailMode();
							((BaseActivity) activity).StartCasting();
							((LocalAlbumImageDetailActivity) activity)
									.updateCastingInfo();
							
							EventTracker.TrackEvent(Events.ANDROID_CASTALL_LOCAL_ALBUM_IMAGEDETAIL_CAST_CLICK);
						} else {
							
							AlertDialog.Builder builder = new AlertDialog.Builder(
									activity);
							LayoutInflater inflater = activity
									.getLayoutInflater();
							View view = inflater.inflate(
									R.layout.dialog_image_casting_confirm, null);
							
							TextView tv = (TextView) view.findViewById(R.id.textView1);
							tv.setText(R.string.start_image_casting_current_casting);

							builder.setView(view)
									// Add action buttons
									.setPositiveButton(
											"Confirm",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													((BaseActivity) activity)
															.setLocalAlbumImageDetailMode();
													((BaseActivity) activity)
															.StartCasting();
													((LocalAlbumImageDetailActivity) activity)
															.updateCastingInfo();
													EventTracker.TrackEvent(Events.ANDROID_CASTALL_LOCAL_ALBUM_IMAGEDETAIL_CAST_CLICK);
												}			
											})
									.setNegativeButton(
											"Cancel",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													EventTracker.TrackEvent(Events.ANDROID_CASTALL_LOCAL_MEDIA_IMAGEDETAIL_CAST_SLIDESHOW_CLICK_DIALOG_CANCEL);
												}
											});
							// The dialog built by create() is discarded; show() builds and shows
							// its own.
							builder.create();
							builder.show();

						}
					} else {
						Toast.makeText(activity,
								"Please select a ChromeCastDevice First",
								Toast.LENGTH_LONG).show();
					}
				} else {
					// Reached only when the host is not a BaseActivity.
					Toast.makeText(
							activity,
							"Whoops Something Bad Happened. Cannot cast the image right now. Please try again.",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Locate the slideshow and rotate buttons in the page layout
		ImageButton castSlideShowButton = (ImageButton) viewLayout
				.findViewById(R.id.castSlideshow);

		ImageButton rotateLeft = (ImageButton) viewLayout
				.findViewById(R.id.rotateLeft);

		ImageButton rotateRight = (ImageButton) viewLayout
				.findViewById(R.id.rotateRight);
		
		rotateLeft.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				// Starts from this page's own view angle: a picture at 90 gives 0 on a left tap,
				// while a right tap would give 180.
				rotation = (int) finalImageView.getRotation() - 90;
				finalImageView.setRotation(rotation);
				// The local view always turns, but RotateImageByAngle is called only when a cast
				// session has started in this screen's mode.
				if (activity instanceof BaseActivity) {
					if (BaseActivity.mApplicationStarted
							&& BaseActivity.getCastingMode() == BaseActivity.CastMode.LOCAL_ALBUM_PHOTO_DETAIL_CASTING) {
						((BaseActivity) activity).RotateImageByAngle(rotation);
					}
				} else {
					// This toast shows after the local turn has already happened.
					Toast.makeText(
							activity,
							"Whoops Something Bad Happened. Cannot Rotate Image on Chromecast",
							Toast.LENGTH_SHORT).show();
				}
				
				EventTracker.TrackEvent(Events.ANDROID_CASTALL_LOCAL_ALBUM_IMAGEDETAIL_CAST_ROTATE_LEFT_CLICK);
			}
		});

		rotateRight.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				// Mirror of rotate left: the page's current angle plus 90, also left unwrapped.
				rotation = (int) finalImageView.getRotation() + 90;
				finalImageView.setRotation(rotation);
				if (activity instanceof BaseActivity) {
					if (BaseActivity.mApplicationStarted
							&& BaseActivity.getCastingMode() == BaseActivity.CastMode.LOCAL_ALBUM_PHOTO_DETAIL_CASTING) {
						((BaseActivity) activity).RotateImageByAngle(rotation);
					}
				} else {
					Toast.makeText(
							activity,
							"Whoops Something Bad Happened. Cannot Rotate Image on Chromecast",
							Toast.LENGTH_SHORT).show();
				}
				
				EventTracker.TrackEvent(Events.ANDROID_CASTALL_LOCAL_ALBUM_IMAGEDETAIL_CAST_ROTATE_RIGHT_CLICK);
			}
		});

		castSlideShowButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (activity instanceof BaseActivity) {
					BaseActivity curActivity = (BaseActivity) activity;
					if (curActivity.CheckIfADeviceHasBeenSelected()) {

						// Unlike the single-image cast, the slideshow always asks for
						// confirmation, choosing the message by whether anything is casting.
						AlertDialog.Builder builder = new AlertDialog.Builder(
								activity);
						LayoutInflater inflater = activity
								.getLayoutInflater();
						View view = inflater.inflate(
								R.layout.dialog_slideshow_casting_confirm, null);
						TextView mssgTv = (TextView) view
								.findViewById(R.id.textView1);

						// The device check is already true at this point, so only the cast mode
						// picks the message.
						if (curActivity.CheckIfADeviceHasBeenSelected()
								&& BaseActivity.getCastingMode() != BaseActivity.CastMode.NOT_CASTING) {

							mssgTv.setText(R.string.start_slideshow_local_image_current_casting);

						} else {
							mssgTv.setText(R.string.start_slideshow_local_image);
						}

						builder.setView(view)
								// Add action buttons
								.setPositiveButton(
										"Confirm",
										new DialogInterface.OnClickListener() {
											// The slideshow starts from the page this view was
											// built for, finalPosition, not from the activity's
											// static position.
											public void onClick(
													DialogInterface dialog,
													int id) {
												((BaseActivity) activity)
														.setLocalAlbumCastingData(
																localAlbum,
																finalPosition);
												((BaseActivity) activity)
														.StartCasting();
												BaseActivity.setPlaying(true);
												((LocalAlbumImageDetailActivity) activity)
														.updateCastingInfo();

												EventTracker.TrackEvent(Events.ANDROID_CASTALL_UI_LOCAL_ALBUM_IMAGEDETAIL_CAST_SLIDESHOW_CLICK_DIALOG_CONFIRM);
											}
										})
								.setNegativeButton(
										"Cancel",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												EventTracker.TrackEvent(Events.ANDROID_CASTALL_UI_LOCAL_ALBUM_IMAGEDETAIL_CAST_SLIDESHOW_CLICK_DIALOG_CANCEL);
											}
										});
						builder.create();
						builder.show();
						
						// Logged when the dialog opens, before the user answers; the confirm and
						// cancel handlers log their own events.
						EventTracker.TrackEvent(Events.ANDROID_CASTALL_UI_LOCAL_ALBUM_IMAGEDETAIL_CAST_SLIDESHOW_CLICK_DIALOG);

					} else {
						Toast.makeText(activity,
								"Please select a ChromeCastDevice First",
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(
							activity,
							"Whoops Something Bad Happened. Cannot cast the image right now. Please try again.",
							Toast.LENGTH_SHORT).show();
				}
				
				// Logged on every tap, whichever branch ran above, including the toast paths.
				EventTracker.TrackEvent(Events.ANDROID_CASTALL_LOCAL_ALBUM_IMAGEDETAIL_CAST_SLIDESHOW_CLICK);
			}
		});

		((ViewPager) container).addView(viewLayout);

		return viewLayout;
	}

	/**
	 * Removes the view returned by instantiateItem, so a revisited page is inflated and wired
	 * again from scratch.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((LinearLayout) object);
	}
}
