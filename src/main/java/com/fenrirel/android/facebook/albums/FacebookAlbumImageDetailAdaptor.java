/*
 * Builds one pager page per album photo, each showing the full-size image, its likes, place and
 * author, and buttons to cast the photo, rotate it, or start an album slideshow from it. The
 * buttons call back into the hosting activity, which must be a BaseActivity to cast and a
 * FacebookAlbumImageDetailActivity for the banner refresh after casting starts. Casting is
 * attempted only after CheckIfADeviceHasBeenSelected succeeds; otherwise a toast asks for a
 * device. The rotation field is shared by every page's rotate buttons, and a new angle reaches the
 * receiver only while a photo-detail cast session is running.
 */
package com.fenrirel.android.facebook.albums;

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
import com.fenrirel.android.facebook.Images.FacebookImage;
import com.fenrirel.android.localfiles.TouchImageView;
import com.fenrirel.android.stats.EventTracker;
import com.fenrirel.android.stats.Events;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FacebookAlbumImageDetailAdaptor extends PagerAdapter {

	// Declare Variables
	private Activity activity;
	/**
	 * Fetched again on each instantiateItem call and reused within it.
	 */
	private LayoutInflater inflater;
	private FacebookAlbum fbAlbum;
	/**
	 * The angle last set, in unbounded degrees; each page turns from its own image's angle.
	 */
	private int rotation = 0;

	public FacebookAlbumImageDetailAdaptor(Activity _activity,
			FacebookAlbum _fbAlbum) {
		this.activity = _activity;
		this.fbAlbum = _fbAlbum;
	}

	@Override
	public int getCount() {
		// The page count follows the album's image list, so an empty album gives zero pages.
		return fbAlbum.getImagesArray().size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are the layouts returned by instantiateItem, so a view matches only its own page;
		// the layout root must be a LinearLayout or this cast throws.
		return view == ((LinearLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated without attaching, because the page is added to the pager explicitly before it
		// is returned.
		final View viewLayout = inflater.inflate(R.layout.fb_image_detail_layout,
				container, false);

		final TouchImageView imgDisplay = (TouchImageView) viewLayout
				.findViewById(R.id.imageView_detail);

		final TextView likesTv = (TextView) viewLayout.findViewById(R.id.likes);
		final TextView placeTv = (TextView) viewLayout.findViewById(R.id.place);
		final TextView authorTv = (TextView) viewLayout
				.findViewById(R.id.author);

		// The page index is used directly as the index into the image list, in line with getCount.
		FacebookImage fImage = fbAlbum.getImagesArray().get(position);
		likesTv.setText(fImage.getLikesText());
		placeTv.setText(fImage.getPlaceText());
		authorTv.setText(fImage.getAuthor());

		// Uses the original-size image path; the shared loader fills the view once the image has
		// loaded.
		ImageLoader.getInstance().displayImage(
				fImage.getOriginalImagePath(), imgDisplay);

		final ImageButton castButton = (ImageButton) viewLayout
				.findViewById(R.id.castButton);

		castButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EventTracker
						.TrackEvent(Events.ANDROID_CASTALL_FACEBOOK_ALBUM_IMAGEDETAIL_CAST_CLICK);
				if (activity instanceof BaseActivity) {
					if (((BaseActivity) activity)
							.CheckIfADeviceHasBeenSelected()) {
						// A confirm dialog is needed only when a different kind of cast is active;
						// when idle or already in photo-detail mode, casting starts at once.
						if (BaseActivity.getCastingMode() != BaseActivity.CastMode.NOT_CASTING
								&& BaseActivity.getCastingMode() != BaseActivity.CastMode.FACEBOOK_ALBUM_PHOTO_DETAIL_CASTING) {

							AlertDialog.Builder builder = new AlertDialog.Builder(
									activity);
							LayoutInflater inflater = activity
									.getLayoutInflater();

							// Dialog View
							View view = inflater.inflate(
									R.layout.dialog_image_casting_confirm,
									null);
							TextView mssgTv = (TextView) view
									.findViewById(R.id.textView1);
							mssgTv.setText(R.string.start_image_casting_current_casting);
							// Inflate and set the layout for the dialog
							// Pass null as the parent view because its going in
							// the dialog layout
							builder.setView(view)
							// Add action buttons
									.setPositiveButton(
											"Confirm",
											new DialogInterface.OnClickListener() {
												// Sets photo-detail mode, starts casting, then
												// refreshes the banner; the cast to
												// FacebookAlbumImageDetailActivity ties this adapter
												// to that screen.
												@Override
												public void onClick(
														DialogInterface dialog,
														int id) {
													((BaseActivity) activity)
															.setFacebookAlbumImageDetailMode();
													((BaseActivity) activity)
															.StartCasting();
													((FacebookAlbumImageDetailActivity) activity)
															.updateCastingInfo();
													EventTracker
															.TrackEvent(Events.ANDROID_CASTALL_FACEBOOK_ALBUM_IMAGEDETAIL_CAST_CLICK);
												}
											})
									.setNegativeButton(
											"Cancel",
											new DialogInterface.OnClickListener() {
												// Cancelling leaves the current cast as it is.
												@Override
												public void onClick(
														DialogInterface dialog,
														int id) {
												}
											});
							builder.create();
							builder.show();
						} else {
							((BaseActivity) activity)
									.setFacebookAlbumImageDetailMode();
							((BaseActivity) activity).StartCasting();
							((FacebookAlbumImageDetailActivity) activity)
									.updateCastingInfo();
							EventTracker
									.TrackEvent(Events.ANDROID_CASTALL_FACEBOOK_ALBUM_IMAGEDETAIL_CAST_CLICK);
						}
					} else {
						// With no device chosen nothing is cast and the user is asked to pick one.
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

		final ImageView finalImageView = imgDisplay;
		ImageButton castSlideShowButton = (ImageButton) viewLayout
				.findViewById(R.id.castSlideshow);

		final ImageButton rotateLeft = (ImageButton) viewLayout
				.findViewById(R.id.rotateLeft);
		final ImageButton rotateRight = (ImageButton) viewLayout
				.findViewById(R.id.rotateRight);

		final int finalPosition = position;

		rotateLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The new angle starts from this view's own rotation, not the shared field, so
				// each page turns from where it is: 0 becomes -90, and four presses reach -360.
				rotation = (int) finalImageView.getRotation() - 90;
				finalImageView.setRotation(rotation);
				if (activity instanceof BaseActivity) {
					if (BaseActivity.mApplicationStarted) {
						BaseActivity.CastMode castingMode = BaseActivity.getCastingMode();
						// Only a running photo-detail session gets the angle; otherwise just the
						// local view turns. Java's % keeps the sign, so -90 is sent as -90 and
						// -450 also as -90.
						if (castingMode == BaseActivity.CastMode.FACEBOOK_ALBUM_PHOTO_DETAIL_CASTING) {
							((BaseActivity) activity)
									.RotateImageByAngle(rotation % 360);
						}
					}
				} else {
					Toast.makeText(
							activity,
							"Whoops Something Bad Happened. Cannot Rotate Image on Chromecast",
							Toast.LENGTH_SHORT).show();
				}
				// Tracked on every press, whether or not anything was cast.
				EventTracker
						.TrackEvent(Events.ANDROID_CASTALL_FACEBOOK_ALBUM_IMAGEDETAIL_CAST_ROTATE_LEFT_CLICK);
			}
		});

		rotateRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Mirrors the left button: starting from 270 the angle becomes 360, which is sent
				// as 360 % 360 = 0.
				rotation = (int) finalImageView.getRotation() + 90;
				finalImageView.setRotation(rotation);
				if (activity instanceof BaseActivity) {
					if (BaseActivity.mApplicationStarted) {
						BaseActivity.CastMode castingMode = BaseActivity.getCastingMode();
						if (castingMode == BaseActivity.CastMode.FACEBOOK_ALBUM_PHOTO_DETAIL_CASTING) {
							((BaseActivity) activity)
									.RotateImageByAngle(rotation % 360);
						}
					}
				} else {
					Toast.makeText(
							activity,
							"Whoops Something Bad Happened. Cannot Rotate Image on Chromecast",
							Toast.LENGTH_SHORT).show();
				}
				EventTracker
						.TrackEvent(Events.ANDROID_CASTALL_FACEBOOK_ALBUM_IMAGEDETAIL_CAST_ROTATE_RIGHT_CLICK);
			}
		});

	
		castSlideShowButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (activity instanceof BaseActivity) {
					if (((BaseActivity) activity)
							.CheckIfADeviceHasBeenSelected()) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								activity);
						LayoutInflater inflater = activity.getLayoutInflater();
						// Dialog View
						View view = inflater.inflate(
								R.layout.dialog_slideshow_casting_confirm, null);
						TextView mssgTv = (TextView) view
								.findViewById(R.id.textView1);
						// The device check repeats the one above, so the message depends on the
						// cast mode: a different text warns when a cast is already running.
						if (((BaseActivity) activity)
								.CheckIfADeviceHasBeenSelected()
								&& BaseActivity.getCastingMode() != BaseActivity.CastMode.NOT_CASTING) {
							mssgTv.setText(R.string.start_slideshow_facebook_image_current_casting);
						} else {
							mssgTv.setText(R.string.start_slideshow_facebook_image);
						}
						// Inflate and set the layout for the dialog
						// Pass null as the parent view because its going in the
						// dialog layout
						builder.setView(view)
						// Add action buttons
								.setPositiveButton("Confirm",
										new DialogInterface.OnClickListener() {
											// Hands the whole album and this page's index to the
											// activity so the slideshow starts from the photo
											// being viewed, then starts casting and marks playback
											// as running.
											@Override
											public void onClick(
													DialogInterface dialog,
													int id) {
												((BaseActivity) activity)
														.setFacebookAlbumCastingData(
																fbAlbum,
																finalPosition);
												((BaseActivity) activity)
														.StartCasting();
												BaseActivity.setPlaying(true);
												((FacebookAlbumImageDetailActivity) activity)
														.updateCastingInfo();

												EventTracker
														.TrackEvent(Events.ANDROID_CASTALL_UI_FACEBOOK_ALBUM_IMAGEDETAIL_CAST_SLIDESHOW_CLICK_DIALOG_CONFIRM);
											}
										})
								.setNegativeButton("Cancel",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int id) {
												EventTracker
														.TrackEvent(Events.ANDROID_CASTALL_UI_FACEBOOK_ALBUM_IMAGEDETAIL_CAST_SLIDESHOW_CLICK_DIALOG_CANCEL);
											}
										});
						builder.create();
						builder.show();
						// Logged when the dialog is shown, before the user answers.
						EventTracker
								.TrackEvent(Events.ANDROID_CASTALL_UI_FACEBOOK_ALBUM_IMAGEDETAIL_CAST_SLIDESHOW_CLICK_DIALOG);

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
				// Logged on every press, including when no device is selected or the host is not a
				// BaseActivity.
				EventTracker
						.TrackEvent(Events.ANDROID_CASTALL_FACEBOOK_ALBUM_IMAGEDETAIL_CAST_SLIDESHOW_CLICK);
			}
		});

		// Add the page view to the ViewPager
		((ViewPager) container).addView(viewLayout);

		// This layout is the key object later passed to isViewFromObject and destroyItem.
		return viewLayout;
	}

	/**
	 * Removes a page the pager no longer keeps; the object is the layout returned by
	 * instantiateItem.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Remove the page view from the ViewPager
		((ViewPager) container).removeView((LinearLayout) object);

	}
}
