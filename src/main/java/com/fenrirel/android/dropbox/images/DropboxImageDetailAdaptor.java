/*
 * Builds the ViewPager pages for the Dropbox detail screen, one per image, from a private copy of
 * the list. Each page loads its file through ImageLoader, or a default drawable if the file is
 * missing, and wires four buttons. Cast starts single-image casting, asking first when something
 * else is being cast. Cast slideshow confirms and then hands the whole list and this page's index
 * to the activity. Rotate left and right turn the local view by 90 degrees and, when casting in
 * the Dropbox detail mode, send the new angle. Every button goes through BaseActivity methods and
 * the cast paths cast the activity to DropboxImageDetailActivity for updateCastingInfo.
 */
package com.fenrirel.android.dropbox.images;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import java.util.ArrayList;
import java.util.List;

public class DropboxImageDetailAdaptor extends PagerAdapter {
	
	private Activity activity;
	private LayoutInflater inflater;
	private List<DropboxImage> imageArray;
	/**
	 * The angle last set. Each click starts from its own page's image angle, so a rotation made on
	 * one page does not carry into another.
	 */
	private int rotation = 0;
	/**
	 * A null or empty list gives an empty list, so getCount never meets null; otherwise the list
	 * is copied, so the caller's later changes do not reach the pager.
	 */
	public DropboxImageDetailAdaptor(Activity _activity,
			List<DropboxImage> _imageArray) {
		activity = _activity;
		if (_imageArray == null || _imageArray.size() <= 0) {
			imageArray = new ArrayList<DropboxImage>();
		} else {
			imageArray = new ArrayList<DropboxImage>(_imageArray);
		}
	}
	
	@Override
	public int getCount() {
		return imageArray.size();
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The object is the root view returned by instantiateItem, so the page layout's root must
		// be a LinearLayout or this cast fails.
		return view == ((LinearLayout) object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is false because the page is added to the ViewPager by hand at the end of
		// instantiateItem.
		View viewLayout = inflater.inflate(R.layout.local_image_detail_layout, container, false);
		
		final TouchImageView imgView = (TouchImageView) viewLayout.findViewById(R.id.imageView_detail);
		
		
		final String fImage = imageArray.get(position).getImagePath();
		
		File imgFile = new  File(fImage);
		if(imgFile.exists()){
			ImageLoader.getInstance().displayImage("file://" + fImage, imgView);
		}
		else{
			imgView.setImageResource(R.drawable.default_image2);
		}
		final ImageView finalImageView = imgView;
		final int finalPosition = position;
		ImageButton castButton = (ImageButton) viewLayout.findViewById(R.id.castButton);
		castButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Casting needs a BaseActivity host and a selected device. It starts at once when
				// nothing is casting or this mode is already active; any other mode asks for
				// confirmation first.
				if (activity instanceof BaseActivity) {
					if (((BaseActivity) activity).CheckIfADeviceHasBeenSelected()) {
						if (BaseActivity.getCastingMode() == BaseActivity.CastMode.NOT_CASTING || BaseActivity.getCastingMode() == BaseActivity.CastMode.DROPBOX_PHOTO_DETAIL_CASTING) {
							((BaseActivity) activity).setDropboxImageDetailMode();
							((BaseActivity) activity).StartCasting();
							((DropboxImageDetailActivity) activity).updateCastingInfo();
							EventTracker.TrackEvent(Events.ANDROID_CASTALL_DROPBOX_MEDIA_IMAGEDETAIL_CAST_CLICK);
						}
						else {
							AlertDialog.Builder builder = new AlertDialog.Builder(activity);
							LayoutInflater inflater = activity.getLayoutInflater();
							View view = inflater.inflate(R.layout.dialog_image_casting_confirm, null);
							TextView mssgTv = (TextView) view.findViewById(R.id.textView1);
							mssgTv.setText(R.string.start_image_casting_current_casting);
							
							// Confirm runs the same start steps as the direct path plus a confirm
							// event; Cancel only records an event.
							builder.setView(view)
							// Add action buttons
							.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									((BaseActivity) activity).setDropboxImageDetailMode();
									((BaseActivity) activity).StartCasting();
									((DropboxImageDetailActivity) activity).updateCastingInfo();
									EventTracker.TrackEvent(Events.ANDROID_CASTALL_DROPBOX_MEDIA_IMAGEDETAIL_CAST_CLICK);
									EventTracker.TrackEvent(Events.ANDROID_CASTALL_DROPBOX_MEDIA_IMAGEDETAIL_CAST_SLIDESHOW_CLICK_DIALOG_CONFIRM);
								}
							})
							.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									EventTracker.TrackEvent(Events.ANDROID_CASTALL_DROPBOX_MEDIA_IMAGEDETAIL_CAST_SLIDESHOW_CLICK_DIALOG_CANCEL);
								}
							});
							builder.create();
							builder.show();
							EventTracker.TrackEvent(Events.ANDROID_CASTALL_UI_DROPBOX_MEDIA_IMAGEDETAIL_CAST_SLIDESHOW_CLICK_DIALOG);
						}
					}
					else {
						Toast.makeText(activity, "Please select a ChromeCastDevice First", Toast.LENGTH_LONG).show();
					}
				}
				else {
					Toast.makeText(activity, "Whoops Something Bad Happened. Cannot cast the image right now. Please try again.", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		
		ImageButton castSlideShowButton = (ImageButton) viewLayout.findViewById(R.id.castSlideshow);
		ImageButton rotateLeft = (ImageButton) viewLayout.findViewById(R.id.rotateLeft);
		ImageButton rotateRight = (ImageButton) viewLayout.findViewById(R.id.rotateRight);
		
		rotateLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts from the view's current angle, not the field: a page at 0 goes to -90,
				// then -180. The angle is never wrapped, so repeated clicks give -270, -360 and so
				// on.
				rotation = (int) finalImageView.getRotation() - 90;
				finalImageView.setRotation(rotation);
				
				if (activity instanceof BaseActivity) {
					// The angle is sent only while casting in the Dropbox detail mode; otherwise
					// only the local view turns.
					if (BaseActivity.mApplicationStarted && BaseActivity.getCastingMode() == BaseActivity.CastMode.DROPBOX_PHOTO_DETAIL_CASTING) {
						((BaseActivity) activity).RotateImageByAngle(rotation);
					}
				}
					
				else {
					Toast.makeText(activity, "Whoops Something Bad Happened. Cannot Rotate Image on Chromecast", Toast.LENGTH_SHORT).show();
				}
				
				EventTracker.TrackEvent(Events.ANDROID_CASTALL_DROPBOX_MEDIA_IMAGEDETAIL_CAST_ROTATE_LEFT_CLICK);
			}
		});
		
		rotateRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirror of rotate left: 0 goes to 90, then 180, with no wrapping at 360.
				rotation = (int) finalImageView.getRotation() + 90;
				finalImageView.setRotation(rotation);
				
				if (activity instanceof BaseActivity) {
					if (BaseActivity.mApplicationStarted && BaseActivity.getCastingMode() == BaseActivity.CastMode.DROPBOX_PHOTO_DETAIL_CASTING) {
						((BaseActivity) activity).RotateImageByAngle(rotation);
					}
				}
				
				else {
					Toast.makeText(activity, "Whoops Something Bad Happened. Cannot Rotate Image on Chromecast", Toast.LENGTH_SHORT).show();
				}
				EventTracker.TrackEvent(Events.ANDROID_CASTALL_DROPBOX_MEDIA_IMAGEDETAIL_CAST_ROTATE_RIGHT_CLICK);
			}
		});
		
		castSlideShowButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity instanceof BaseActivity) {
					// The slideshow always shows a confirm dialog, unlike single casting; a
					// missing device gives a toast.
					if (((BaseActivity) activity).CheckIfADeviceHasBeenSelected()) {
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						LayoutInflater inflater = activity.getLayoutInflater();
						View view = inflater.inflate(R.layout.dialog_slideshow_casting_confirm, null);
						
						TextView mssgTv = (TextView) view.findViewById(R.id.textView1);
						
						// The message warns about replacing a cast when any mode other than
						// NOT_CASTING is active.
						if (((BaseActivity) activity).CheckIfADeviceHasBeenSelected() && BaseActivity.getCastingMode() != BaseActivity.CastMode.NOT_CASTING) {
							mssgTv.setText(R.string.start_slideshow_local_image_current_casting);
						}
						else {
							mssgTv.setText(R.string.start_slideshow_local_image);
						}
						
						builder.setView(view)
						// Add action buttons
						.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								((BaseActivity) activity).setDropboxImagesCastingData(imageArray, finalPosition);
								((BaseActivity) activity).StartCasting();
								BaseActivity.setPlaying(true);
								((DropboxImageDetailActivity) activity).updateCastingInfo();
								EventTracker.TrackEvent(Events.ANDROID_CASTALL_DROPBOX_MEDIA_IMAGEDETAIL_CAST_SLIDESHOW_CLICK);
								EventTracker.TrackEvent(Events.ANDROID_CASTALL_DROPBOX_MEDIA_IMAGEDETAIL_CAST_SLIDESHOW_CLICK_DIALOG_CONFIRM);
							}
						})
						.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								EventTracker.TrackEvent(Events.ANDROID_CASTALL_DROPBOX_MEDIA_IMAGEDETAIL_CAST_SLIDESHOW_CLICK_DIALOG_CANCEL);
							}
						});
						builder.create();
						builder.show();
						EventTracker.TrackEvent(Events.ANDROID_CASTALL_UI_DROPBOX_MEDIA_IMAGEDETAIL_CAST_SLIDESHOW_CLICK_DIALOG);
					}
					else {
						Toast.makeText(activity, "Please select a ChromeCastDevice First", Toast.LENGTH_LONG).show();
					}
				}
				else {
					Toast.makeText(activity, "Whoops Something Bad Happened. Cannot cast the image right now. Please try again.", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		
		((ViewPager) container).addView(viewLayout);
		return viewLayout;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((LinearLayout) object);
	}
	
}
