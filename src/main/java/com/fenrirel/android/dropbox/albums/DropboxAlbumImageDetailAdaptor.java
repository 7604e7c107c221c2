/*
 * Builds each pager page for an album image: it loads the image file from its path, or a default
 * drawable when the file is missing, and wires the cast, slideshow and rotate buttons to casting
 * calls on the hosting BaseActivity. Every click is gated the same way: the activity must be a
 * BaseActivity and, for casting, a device must be selected, otherwise a toast is shown. A
 * single-image cast needs confirmation only when another cast mode is active, while a slideshow
 * always asks and passes the album with the page's index. The dialog handlers cast the activity to
 * DropboxAlbumImageDetailActivity, so that class must host the adaptor.
 */
package com.fenrirel.android.dropbox.albums;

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
import com.fenrirel.android.dropbox.images.DropboxImage;
import com.fenrirel.android.localfiles.TouchImageView;
import com.fenrirel.android.stats.EventTracker;
import com.fenrirel.android.stats.Events;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * Pager adaptor over an album's images. Each page's inflated view is also its key, and each page
 * turns from its own image's angle.
 */
public class DropboxAlbumImageDetailAdaptor extends PagerAdapter {

	/**
	 * Stays null when the constructor is given null; the activity only builds the adaptor after
	 * finishing on a null album.
	 */
	private DropboxAlbum localAlbum;
	private LayoutInflater inflater;
	private Activity activity;
	/**
	 * In degrees, accumulated across clicks on the same page and never wrapped: three left clicks
	 * give -270, then one right click gives -180.
	 */
	private int rotation = 0;

	public DropboxAlbumImageDetailAdaptor(Activity _activity, DropboxAlbum _localAlbum) {
		activity = _activity;

		if (_localAlbum != null) {
			localAlbum = _localAlbum;
		}
	}

	@Override
	public int getCount() {
		// Read on each call, so the count always equals the album's current image list size.
		return localAlbum.getLocalImages().size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key is its inflated root view, so an identity comparison is enough. The root
		// must be a LinearLayout for this cast and for the one in destroyItem.
		return view == ((LinearLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without attaching so the view can be added to the pager explicitly at the end
		// and returned as the page key.
		View viewLayout = inflater.inflate(R.layout.local_image_detail_layout,
				container, false);

		final TouchImageView imgView = (TouchImageView) viewLayout
				.findViewById(R.id.imageView_detail);

		DropboxImage dImage = localAlbum.getLocalImages().get(position);
		String fImage = dImage.getImagePath();

		File imgFile = new File(fImage);
		if (imgFile.exists()) {
			ImageLoader.getInstance().displayImage("file://" + fImage, imgView);
		} else {
			imgView.setImageResource(R.drawable.default_image2);
		}

		final ImageView finalImageView = imgView;
		// Captured per page so the slideshow dialog starts from this page's index, not from
		// whichever page the pager shows later.
		final int finalPosition = position;

		ImageButton castButton = (ImageButton) viewLayout
				.findViewById(R.id.castButton);
		castButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				EventTracker
						.TrackEvent(Events.ANDROID_CASTALL_DROPBOX_ALBUM_IMAGEDETAIL_CAST_CLICK);				

				if (activity instanceof BaseActivity) {
					if (((BaseActivity) activity)
							.CheckIfADeviceHasBeenSelected()) {

						// A direct start is allowed when nothing is casting or this screen's mode
						// is already casting. Any other mode needs the user to confirm replacing
						// it.
						if (BaseActivity.getCastingMode() == BaseActivity.CastMode.NOT_CASTING
								|| BaseActivity.getCastingMode() == BaseActivity.CastMode.DROPBOX_ALBUM_PHOTO_DETAIL_CASTING) {
							((BaseActivity) activity).setDropboxAlbumImageDetailMode();
							((BaseActivity) activity).StartCasting();
							((DropboxAlbumImageDetailActivity) activity)
									.updateCastingInfo();

							EventTracker
									.TrackEvent(Events.ANDROID_CASTALL_DROPBOX_ALBUM_IMAGEDETAIL_CAST_CLICK);

						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									activity);
							View alertLayout = activity.getLayoutInflater()
									.inflate(R.layout.dialog_image_casting_confirm, null);

							TextView mssgTv = (TextView) alertLayout
									.findViewById(R.id.textView1);
							mssgTv.setText(R.string.start_image_casting_current_casting);

							builder.setView(alertLayout)
									.setPositiveButton(
											"Confirm",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													((BaseActivity) activity)
															.setDropboxAlbumImageDetailMode();
													((BaseActivity) activity)
															.StartCasting();
													((DropboxAlbumImageDetailActivity) activity)
															.updateCastingInfo();

													EventTracker
															.TrackEvent(Events.ANDROID_CASTALL_DROPBOX_ALBUM_IMAGEDETAIL_CAST_CLICK);

												}
											})
									.setNegativeButton(
											"Cancel",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													EventTracker
															.TrackEvent(Events.ANDROID_CASTALL_DROPBOX_MEDIA_IMAGEDETAIL_CAST_SLIDESHOW_CLICK_DIALOG_CANCEL);
												}
											});

							builder.create();
							builder.show();
						}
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
			}
		});

		final ImageButton castSlideShowButton = (ImageButton) viewLayout
				.findViewById(R.id.castSlideshow);
		final ImageButton rotateLeft = (ImageButton) viewLayout
				.findViewById(R.id.rotateLeft);
		final ImageButton rotateRight = (ImageButton) viewLayout
				.findViewById(R.id.rotateRight);

		rotateLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Reads this page's own view angle rather than the shared field, so each page
				// turns from where it is: a view at 90 becomes 0. The float angle is truncated to
				// an int, which is exact for multiples of 90.
				rotation = (int) finalImageView.getRotation() - 90;
				finalImageView.setRotation(rotation);
				if (activity instanceof BaseActivity) {
					// The new angle goes to the cast device only while casting is started in this
					// screen's mode; otherwise only the on-screen view turns.
					if (BaseActivity.mApplicationStarted
							&& BaseActivity.getCastingMode() == BaseActivity.CastMode.DROPBOX_ALBUM_PHOTO_DETAIL_CASTING) {
						((BaseActivity) activity).RotateImageByAngle(rotation);
					}
				} else {
					Toast.makeText(
							activity,
							"Whoops Something Bad Happened. Cannot Rotate Image on Chromecast",
							Toast.LENGTH_SHORT).show();
				}
				EventTracker
						.TrackEvent(Events.ANDROID_CASTALL_DROPBOX_ALBUM_IMAGEDETAIL_CAST_ROTATE_LEFT_CLICK);
			}
		});

		rotateRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Mirrors rotateLeft with +90, so a view at -90 returns to 0.
				rotation = (int) finalImageView.getRotation() + 90;
				finalImageView.setRotation(rotation);
				if (activity instanceof BaseActivity) {
					if (BaseActivity.mApplicationStarted
							&& BaseActivity.getCastingMode() == BaseActivity.CastMode.DROPBOX_ALBUM_PHOTO_DETAIL_CASTING) {
						((BaseActivity) activity).RotateImageByAngle(rotation);
					}
				} else {
					Toast.makeText(
							activity,
							"Whoops Something Bad Happened. Cannot Rotate Image on Chromecast",
							Toast.LENGTH_SHORT).show();
				}
				EventTracker
						.TrackEvent(Events.ANDROID_CASTALL_DROPBOX_ALBUM_IMAGEDETAIL_CAST_ROTATE_RIGHT_CLICK);
			}
		});

		castSlideShowButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				if (activity instanceof BaseActivity) {
					if (((BaseActivity) activity)
							.CheckIfADeviceHasBeenSelected()) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								activity);

						View alertLayout = activity.getLayoutInflater()
								.inflate(R.layout.dialog_slideshow_casting_confirm, null);

						TextView mssgTv = (TextView) alertLayout
								.findViewById(R.id.textView1);

						// The device check repeats the outer one, so the message depends only on
						// whether any cast mode is active. An active cast gets the current-casting
						// variant of the text.
						if (((BaseActivity) activity)
								.CheckIfADeviceHasBeenSelected()
								&& BaseActivity.getCastingMode() != BaseActivity.CastMode.NOT_CASTING) {
							mssgTv.setText(R.string.start_slideshow_local_image_current_casting);
						} else {
							mssgTv.setText(R.string.start_slideshow_local_image);
						}

						builder.setView(alertLayout)
								.setPositiveButton(
										"Confirm",
										new DialogInterface.OnClickListener() {
											// Hands the whole album and this page's index to
											// BaseActivity before starting the cast, then marks
											// playback as playing and refreshes the banner.
											public void onClick(
													DialogInterface dialog,
													int id) {
												((BaseActivity) activity).setDropboxAlbumCastingData(localAlbum, finalPosition);
												((BaseActivity) activity).StartCasting();
												BaseActivity.setPlaying(true);
												((DropboxAlbumImageDetailActivity) activity)
														.updateCastingInfo();
												EventTracker
														.TrackEvent(Events.ANDROID_CASTALL_UI_DROPBOX_ALBUM_IMAGEDETAIL_CAST_SLIDESHOW_CLICK_DIALOG_CONFIRM);
											}
										})
								.setNegativeButton(
										"Cancel",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												EventTracker
														.TrackEvent(Events.ANDROID_CASTALL_UI_DROPBOX_ALBUM_IMAGEDETAIL_CAST_SLIDESHOW_CLICK_DIALOG_CANCEL);
											}
										});

						builder.create();
						builder.show();

						// Tracked when the dialog is shown, before the user chooses.
						EventTracker
								.TrackEvent(Events.ANDROID_CASTALL_UI_DROPBOX_ALBUM_IMAGEDETAIL_CAST_SLIDESHOW_CLICK_DIALOG);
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
				// Tracked on every slideshow click, whichever branch ran.
				EventTracker
						.TrackEvent(Events.ANDROID_CASTALL_DROPBOX_ALBUM_IMAGEDETAIL_CAST_SLIDESHOW_CLICK);
			}
		});

		((ViewPager) container).addView(viewLayout);
		// The returned view is the key later passed to isViewFromObject and destroyItem.
		return viewLayout;
	}

	/**
	 * Removes the page's root view, the same object that instantiateItem returned.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((LinearLayout) object);
	}
}
