/*
 * Builds one page per Facebook photo for the detail pager. Each page holds the photo, loaded
 * through the image loader, along with its likes, place and author lines and buttons to cast it,
 * start a slideshow from it, or rotate it. Cast and slideshow need the hosting activity to be a
 * BaseActivity with a device already selected; they then switch the cast mode, start casting and
 * ask FacebookImageDetailActivity to refresh its banner. Rotation turns the local view, and only
 * while photo-detail casting is running does it send the angle to the cast device. Each page's
 * root view is both added to the pager and returned as that page's key.
 */
package com.fenrirel.android.facebook.Images;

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
import com.fenrirel.android.BaseActivity.CastMode;
import com.fenrirel.android.R;
import com.fenrirel.android.localfiles.TouchImageView;
import com.fenrirel.android.stats.EventTracker;
import com.fenrirel.android.stats.Events;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FacebookImageDetailAdaptor extends PagerAdapter
{
    private Activity activity;
    private List<FacebookImage> imageArray;
    private LayoutInflater inflater;
    /**
     * The angle last set. It grows in 90 degree steps without bound from the angle of the page's
     * own image, so turning the image on one page does not affect another.
     */
    private int rotation = 0;
    
    public FacebookImageDetailAdaptor(Activity _activity, List<FacebookImage> _imageArray)
    {
    	activity = _activity;
    	// Keeps its own copy, so the page count stays fixed even if the source list changes after
    	// construction.
    	imageArray = new ArrayList<FacebookImage>(_imageArray);
    }

    @Override
    public int getCount()
    {
		return imageArray.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
            // instantiateItem returns the page root itself as the key, so an identity comparison
            // is enough; the cast expects the layout's root to be a LinearLayout.
            return view == ((LinearLayout) object);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
    	inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	// Inflated with attachToRoot false and added to the pager explicitly at the end, so the
    	// view is added to the container exactly once.
    	View viewLayout = inflater.inflate(R.layout.fb_image_detail_layout, container, false);
        TouchImageView imgDisplay = (TouchImageView) viewLayout.findViewById(R.id.imageView_detail);
        TextView likesTv = (TextView)viewLayout.findViewById(R.id.likes);
        TextView placeTv = (TextView)viewLayout.findViewById(R.id.place);
        TextView authorTv = (TextView)viewLayout.findViewById(R.id.author);
        FacebookImage fImage = imageArray.get(position);
        likesTv.setText(fImage.getLikesText());
        placeTv.setText(fImage.getPlaceText());
        authorTv.setText(fImage.getAuthor());
        
        // Loads the original image path asynchronously into the touch view, so the text lines set
        // above may appear before the picture does.
        ImageLoader.getInstance().displayImage(fImage.getOriginalImagePath(), imgDisplay);
        ImageButton castButton;
        
        castButton =(ImageButton)viewLayout.findViewById(R.id.castButton);
        
        castButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				
				
			
				if(activity instanceof BaseActivity){
					if(((BaseActivity) activity).CheckIfADeviceHasBeenSelected()){

						EventTracker.TrackEvent(Events.ANDROID_CASTALL_FACEBOOK_IMAGEDETAIL_CAST_CLICK);
						
						// Another kind of casting is already running, so the user must confirm
						// before it is replaced with photo-detail casting; when nothing is
						// casting, or this mode is already active, the switch happens without a
						// dialog.
						if(BaseActivity.getCastingMode()!=CastMode.NOT_CASTING && BaseActivity.getCastingMode()!=CastMode.FACEBOOK_PHOTO_DETAIL_CASTING){
							AlertDialog.Builder builder = new AlertDialog.Builder(activity);
							
							LayoutInflater inflater = activity.getLayoutInflater();
							View dialogView = inflater.inflate(R.layout.dialog_image_casting_confirm, null);
							TextView mssgTv = (TextView)dialogView.findViewById(R.id.textView1);
							mssgTv.setText(R.string.start_image_casting_current_casting);
							builder.setView(dialogView)
							// Add action buttons
							.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
								// The mode is set before StartCasting so that casting begins in
								// photo-detail mode; the banner refresh needs the host to be a
								// FacebookImageDetailActivity.
								@Override
								public void onClick(DialogInterface dialog, int id) {
									
									((BaseActivity) activity).setFacebookImageDetailMode();
									((BaseActivity) activity).StartCasting();
									((FacebookImageDetailActivity)activity).updateCastingInfo();
									
									EventTracker.TrackEvent(Events.ANDROID_CASTALL_FACEBOOK_IMAGEDETAIL_CAST_CLICK);
								}
							})
							.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {

								}
							});      
							// Create the AlertDialog object and show it
							builder.create();
							builder.show();
						}else{
								((BaseActivity) activity).setFacebookImageDetailMode();
								((BaseActivity) activity).StartCasting();
								((FacebookImageDetailActivity)activity).updateCastingInfo();
								EventTracker.TrackEvent(Events.ANDROID_CASTALL_FACEBOOK_IMAGEDETAIL_CAST_CLICK);
						}
					
					}else{
						// Reached when no device has been chosen; the click is still tracked with
						// the same event.
						Toast.makeText(activity , "Please select a ChromeCastDevice First", Toast.LENGTH_LONG).show();
						EventTracker.TrackEvent(Events.ANDROID_CASTALL_FACEBOOK_IMAGEDETAIL_CAST_CLICK);
					}
				}else{
					Toast.makeText(activity , "Whoops Something Bad Happened. Cannot cast the image right now. Please try again.", Toast.LENGTH_SHORT).show();
				}
			}
		});
        
        
        // These final copies let the anonymous listeners below capture this page's view and index.
        final ImageView finalImageView = imgDisplay;
        final int finalPosition = position;
        
        ImageButton castSlideShowButton = (ImageButton) viewLayout.findViewById(R.id.castSlideshow);

        ImageButton rotateLeft = (ImageButton) viewLayout.findViewById(R.id.rotateLeft);
        ImageButton rotateRight = (ImageButton) viewLayout.findViewById(R.id.rotateRight);

        rotateLeft.setOnClickListener(
    			new OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					// Starts from this page's own view angle, so the shared field only holds
    					// the latest value. For example, five left clicks from zero reach -450,
    					// and the code sends -450 % 360 = -90, because Java's remainder keeps the
    					// sign.
    					rotation = (int) finalImageView.getRotation() - 90;
    					finalImageView.setRotation(rotation);
    					
    					EventTracker.TrackEvent(Events.ANDROID_CASTALL_FACEBOOK_IMAGEDETAIL_CAST_ROTATE_LEFT_CLICK);
    					
    					if(activity instanceof BaseActivity){
                			// The local view turns whether or not casting is on; the angle goes to
                			// the device only when the cast app has started and the mode is
                			// photo-detail casting.
                			if(BaseActivity.mApplicationStarted && (BaseActivity.getCastingMode() == CastMode.FACEBOOK_PHOTO_DETAIL_CASTING))
                					((BaseActivity) activity).RotateImageByAngle(rotation%360);
                		}else{
                			Toast.makeText(activity , "Whoops Something Bad Happened. Cannot Rotate Image on Chromecast", Toast.LENGTH_SHORT).show();
                		}
    				}                        

    			});


        rotateRight.setOnClickListener(
    			new OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					// Mirrors the left turn: from 270 a right click gives 360, which is sent
    					// as 0.
    					rotation = (int) finalImageView.getRotation() + 90;
    					finalImageView.setRotation(rotation);
    					
    					EventTracker.TrackEvent(Events.ANDROID_CASTALL_FACEBOOK_IMAGEDETAIL_CAST_ROTATE_RIGHT_CLICK);
    					
    					if(activity instanceof BaseActivity){
	                			if(BaseActivity.mApplicationStarted && (BaseActivity.getCastingMode() == CastMode.FACEBOOK_PHOTO_DETAIL_CASTING))
	                					((BaseActivity) activity).RotateImageByAngle(rotation%360);
	                		}else{
	                			Toast.makeText(activity , "Whoops Something Bad Happened. Cannot Rotate Image on Chromecast", Toast.LENGTH_SHORT).show();
	                		}
    					}                        

    			});

        castSlideShowButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				
				if(activity instanceof BaseActivity){
					if(((BaseActivity) activity).CheckIfADeviceHasBeenSelected()){

						EventTracker.TrackEvent(Events.ANDROID_CASTALL_FACEBOOK_IMAGEDETAIL_CAST_SLIDESHOW_CLICK);
						
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						
						LayoutInflater inflater = activity.getLayoutInflater();
						View dialogView = inflater.inflate(R.layout.dialog_slideshow_casting_confirm, null);
						TextView mssgTv = (TextView)dialogView.findViewById(R.id.textView1);
						
						// Only the dialog text depends on whether something is already being cast;
						// the dialog itself is shown whenever a device is selected.
						if(((BaseActivity) activity).CheckIfADeviceHasBeenSelected() && (BaseActivity.getCastingMode()!=CastMode.NOT_CASTING)){
							mssgTv.setText(R.string.start_slideshow_facebook_image_current_casting);
						}else{
							mssgTv.setText(R.string.start_slideshow_facebook_image);
						}	
						
						builder.setView(dialogView)
						// Add action buttons
						.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
							// Hands over the whole copied list and this page's index, so the
							// slideshow starts at the photo being viewed; playing is marked true
							// only after casting has been started.
							@Override
							public void onClick(DialogInterface dialog, int id) {
								((BaseActivity) activity).setFacebookPhotosCastingData(imageArray, finalPosition);
								((BaseActivity) activity).StartCasting();
								
								BaseActivity.setPlaying(true);
								((FacebookImageDetailActivity)activity).updateCastingInfo();
								
								EventTracker.TrackEvent(Events.ANDROID_CASTALL_UI_FACEBOOK_IMAGEDETAIL_CAST_SLIDESHOW_CLICK_DIALOG_CONFIRM);
								
							}
						})
						.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								
								EventTracker.TrackEvent(Events.ANDROID_CASTALL_UI_FACEBOOK_IMAGEDETAIL_CAST_SLIDESHOW_CLICK_DIALOG_CANCEL);
								
							}
						});      
						// Create the AlertDialog object and show it
						builder.create();
						builder.show();

						// Tracked when the dialog opens, separately from the confirm and cancel
						// events.
						EventTracker.TrackEvent(Events.ANDROID_CASTALL_UI_FACEBOOK_IMAGEDETAIL_CAST_SLIDESHOW_CLICK_DIALOG);

	
					}else{

						EventTracker.TrackEvent(Events.ANDROID_CASTALL_FACEBOOK_IMAGEDETAIL_CAST_SLIDESHOW_CLICK);
						
						Toast.makeText(activity , "Please select a ChromeCastDevice First", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(activity , "Whoops Something Bad Happened. Cannot cast the image right now. Please try again.", Toast.LENGTH_SHORT).show();
				}
			}
		});
 
        ((ViewPager) container).addView(viewLayout);
        return viewLayout;
        
    }

    /**
     * Removes the page root that instantiateItem added; the object passed in is that same view.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
            ((ViewPager) container).removeView((LinearLayout) object);

    }
}
