/*
 * Builds one pager page for each LocalImage: it inflates the page layout, loads the image file
 * through Universal Image Loader or falls back to a default drawable, and wires four buttons. The
 * cast and slideshow buttons need a BaseActivity host with a selected device. They then call
 * casting methods on BaseActivity, and the cast paths end with updateCastingInfo on
 * LocalImageDetailActivity, so the host must be that activity. When something other than
 * photo-detail casting is active, the cast button shows a confirmation dialog first; the slideshow
 * button always shows one. The rotate buttons turn the local image and forward the angle to the
 * receiver only while photo-detail casting.
 */
package com.fenrirel.android.localfiles.images;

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
import java.util.ArrayList;
import java.util.List;

public class LocalImageDetailAdaptor  extends PagerAdapter{

	private Activity activity;
	private LayoutInflater inflater;
	private List<LocalImage> imageArray;
	/**
	 * Rotation in degrees of the page last turned, taken from that page's image and never
	 * wrapped. Three left clicks give -270. The accumulated value is sent, not the step.
	 */
	private int rotation = 0;
	
	
	/**
	 * Keeps its own copy, so the page count cannot change under the ViewPager; a null or empty
	 * list gives a pager with no pages.
	 */
	public LocalImageDetailAdaptor(Activity activity, List<LocalImage> images){
		this.activity = activity;
		
		if(images == null || images.size() <= 0){
			this.imageArray = new ArrayList<LocalImage>();
		}	
		else{
			
			this.imageArray = new ArrayList<LocalImage>(images);
		}
	}
	
	
	
	@Override
	public int getCount() {
		return this.imageArray.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page is keyed by its own root view, which instantiateItem returns; the cast
		// requires that root to be a LinearLayout.
		return view == ((LinearLayout) object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		
		// Not attached to the container here; the view is added to the ViewPager at the end of
		// this method.
		View viewLayout = inflater.inflate(R.layout.local_image_detail_layout,
                container, false);
		
		TouchImageView imgView = (TouchImageView) viewLayout.findViewById(R.id.imageView_detail);
		
		final String fImage = imageArray.get(position).getImagePath();
        File imgFile = new File(fImage);

    	// A missing file shows the default drawable instead of leaving the loader to fail.
    	if(imgFile.exists()){
        	ImageLoader.getInstance().displayImage("file://" + fImage, imgView);
        }
        else{
        	imgView.setImageResource(R.drawable.default_image2);
    	}
    	
    	// Copies captured by the listeners below, so each page's buttons act on its own ImageView
    	// and index.
    	final ImageView finalImageView = imgView;
    	final int finalPosition = position;
    	
    	ImageButton castButton = (ImageButton) viewLayout.findViewById(R.id.castButton);
    	
    	castButton.setOnClickListener(new View.OnClickListener(){
    		
    		@Override
    		public void onClick(View v) {
    			// Both cast paths need BaseActivity's casting methods; any other host only gets
    			// the error toast.
    			if(activity instanceof BaseActivity){
    				if(((BaseActivity)activity).CheckIfADeviceHasBeenSelected()){
    					// With nothing casting, or already in photo-detail mode, casting starts at
    					// once; any other mode first asks for confirmation. The cast to
    					// LocalImageDetailActivity throws ClassCastException when the host is some
    					// other BaseActivity.
    					if( BaseActivity.getCastingMode() == BaseActivity.CastMode.NOT_CASTING ||  
    		    				BaseActivity.getCastingMode() == BaseActivity.CastMode.LOCAL_PHOTO_DETAIL_CASTING ){
    		    						    			 
    		    			 ((BaseActivity)activity).setLocalImageDetailMode();
    		    			 ((BaseActivity)activity).StartCasting();
    		    			 ((LocalImageDetailActivity)activity).updateCastingInfo();
     		    			EventTracker.TrackEvent(Events.ANDROID_CASTALL_LOCAL_MEDIA_IMAGEDETAIL_CAST_CLICK);

    		    			 
    		 			}
    		 			
    		    		else{
    		    			// Something else is already casting: ask before replacing it
    		    			AlertDialog.Builder builder =  new AlertDialog.Builder(activity);
    		
    		    			 // Inflated with no parent because the dialog supplies the container.
    		    			 View view = activity.getLayoutInflater().inflate(R.layout.dialog_image_casting_confirm, null);
    		
    		    			 TextView tv = (TextView)view.findViewById(R.id.textView1);
    		    			 tv.setText(R.string.start_image_casting_current_casting);
    		
    		    			 builder.setView(view).setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
    		
    		    			 	@Override
    		    			 
    		    			 	public void onClick(DialogInterface arg0, int arg1) {
    		    			 		
    		    			 		((BaseActivity)activity).setLocalImageDetailMode();
    			    			 	 ((BaseActivity)activity).StartCasting();
    			    			 	((LocalImageDetailActivity)activity).updateCastingInfo();
    			    			 	EventTracker.TrackEvent(Events.ANDROID_CASTALL_LOCAL_MEDIA_IMAGEDETAIL_CAST_CLICK);
    			    			 	EventTracker.TrackEvent(Events.ANDROID_CASTALL_LOCAL_MEDIA_IMAGEDETAIL_CAST_SLIDESHOW_CLICK_DIALOG_CONFIRM);
    			    			 
    			    			 
    		    			 	}
    		    			
    		    			 })
    		
    		    			 .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
    		
    		    			 	public void onClick(DialogInterface dialog, int which) {
    		    			 		EventTracker.TrackEvent(Events.ANDROID_CASTALL_LOCAL_MEDIA_IMAGEDETAIL_CAST_SLIDESHOW_CLICK_DIALOG_CANCEL);
    			   
    		    			 	}
    		
    		    			 });
    		    				    			 
    		    			  
    		    			 
    		    			 builder.create();
    		    			 builder.show();
    		    			
    		    			
    		    			 // Tracked when the dialog appears, not when it is answered, since
    		    			 // show returns at once.
    		    			 EventTracker.TrackEvent(Events.ANDROID_CASTALL_UI_LOCAL_MEDIA_IMAGEDETAIL_CAST_SLIDESHOW_CLICK_DIALOG);
    		    				 		
    		    		} 
    				}
    				else{
	    		    	//Device not connected
	
	    		    	Toast.makeText(activity, "Please select a ChromeCastDevice First", Toast.LENGTH_LONG).show();
    				}
    	    	} 
    			else{
    				
    				Toast.makeText(activity, "Whoops Something Bad Happened. Cannot cast the image right now. Please try again.", Toast.LENGTH_SHORT).show();
    			}
    		}
    		

    		
    	});
    	
    	ImageButton castSlideShowButton = (ImageButton) viewLayout.findViewById(R.id.castSlideshow);
    	ImageButton rotateLeft = (ImageButton) viewLayout.findViewById(R.id.rotateLeft);
    	ImageButton rotateRight = (ImageButton) viewLayout.findViewById(R.id.rotateRight);
    	rotateLeft.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Starts from this page's current rotation, so each page keeps its own angle while
				// the shared field holds whichever page was clicked last; for example, left from 0
				// gives -90 and right then brings it back to 0.
				rotation = (int) finalImageView.getRotation() - 90;
				finalImageView.setRotation(rotation);
				// The local rotation has already happened; the angle is sent to the receiver only
				// once the application has started in photo-detail mode, and a toast appears only
				// for a host that is not a BaseActivity.
				if(activity instanceof BaseActivity){
					if(BaseActivity.mApplicationStarted){
						if(BaseActivity.getCastingMode() == BaseActivity.CastMode.LOCAL_PHOTO_DETAIL_CASTING){
							((BaseActivity)activity).RotateImageByAngle(rotation);
						}
					}
				}
				else{
					Toast.makeText(activity, "Whoops Something Bad Happened. Cannot Rotate Image on Chromecast", Toast.LENGTH_SHORT).show();
	    			
				}
				// Tracked on every click, whether or not anything was sent.
				EventTracker.TrackEvent(Events.ANDROID_CASTALL_LOCAL_MEDIA_IMAGEDETAIL_CAST_ROTATE_LEFT_CLICK);
			}
    		
    	});
		
    	rotateRight.setOnClickListener(new View.OnClickListener(){


			@Override
			public void onClick(View v) {
				
				// Same scheme as rotate left with +90; for example, three clicks from 0 give 270,
				// and the value is never wrapped to 0..359.
				rotation = (int) finalImageView.getRotation() + 90;
				finalImageView.setRotation(rotation);
				if(activity instanceof BaseActivity){
					if(BaseActivity.mApplicationStarted){
						if(BaseActivity.getCastingMode() == BaseActivity.CastMode.LOCAL_PHOTO_DETAIL_CASTING){
							((BaseActivity)activity).RotateImageByAngle(rotation);
						}
					}
				}
				else{
					Toast.makeText(activity, "Whoops Something Bad Happened. Cannot Rotate Image on Chromecast", Toast.LENGTH_SHORT).show();
	    			
				}
				EventTracker.TrackEvent(Events.ANDROID_CASTALL_LOCAL_MEDIA_IMAGEDETAIL_CAST_ROTATE_RIGHT_CLICK);
			}
    		
    	});
    	
    	
    	castSlideShowButton.setOnClickListener(new View.OnClickListener(){

    		@Override
    		public void onClick(View v) {
    			// Checks the host and the device before building the dialog; otherwise a toast
    			// explains why nothing happens.
    			if(activity instanceof BaseActivity){
    				if(((BaseActivity)activity).CheckIfADeviceHasBeenSelected()){
    					AlertDialog.Builder builder =  new AlertDialog.Builder(activity);

    	    			 View view = activity.getLayoutInflater().inflate(R.layout.dialog_slideshow_casting_confirm, null);

    	    			 TextView mssgTv = (TextView)view.findViewById(R.id.textView1);
    	    			 
    	    			 // The message tells the user whether an existing cast will be replaced.
    	    			 if(((BaseActivity)activity).CheckIfADeviceHasBeenSelected()){
	    	    			 if(BaseActivity.getCastingMode() != BaseActivity.CastMode.NOT_CASTING){
	    	    				 mssgTv.setText(R.string.start_slideshow_local_image_current_casting);
	
	    	    			 }
	    	    			 else{
	    	    				 mssgTv.setText(R.string.start_slideshow_local_image);
	    	    			 }
	    	    			 
    	    			 }
    	    			 else{
    	    				 mssgTv.setText(R.string.start_slideshow_local_image);
    	    			 }

    	    			 builder.setView(view).setPositiveButton("Confirm", new DialogInterface.OnClickListener() {

    	    			 // Passes the whole list and this page's index, so the slideshow starts
    	    			 // from the page being viewed, then starts casting and marks playback as
    	    			 // running.
    	    			 public void onClick(DialogInterface dialog, int id) {
    	    				 ((BaseActivity)activity).setLocalImagesCastingData(imageArray, finalPosition);
    	    				 ((BaseActivity)activity).StartCasting();
    	    				 BaseActivity.setPlaying(true);
    	    				 ((LocalImageDetailActivity)activity).updateCastingInfo();
    	    				 EventTracker.TrackEvent(Events.ANDROID_CASTALL_LOCAL_MEDIA_IMAGEDETAIL_CAST_SLIDESHOW_CLICK);
            				 EventTracker.TrackEvent(Events.ANDROID_CASTALL_LOCAL_MEDIA_IMAGEDETAIL_CAST_SLIDESHOW_CLICK_DIALOG_CONFIRM);

    	    			 }

    	    			 })

    	    			 .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

    	    			 // Cancel only records the choice; no casting state changes.
    	    			 public void onClick(DialogInterface dialog, int id) {
    	    			  	EventTracker.TrackEvent(Events.ANDROID_CASTALL_LOCAL_MEDIA_IMAGEDETAIL_CAST_SLIDESHOW_CLICK_DIALOG_CANCEL);

    	    			 }

    	    			 });
    	    				    			 

    	    			 
    	    			 builder.create();
    	    			 builder.show();
    	    			 // Like the cast dialog, this is tracked as soon as the dialog is shown.
    	    			 EventTracker.TrackEvent(Events.ANDROID_CASTALL_UI_LOCAL_MEDIA_IMAGEDETAIL_CAST_SLIDESHOW_CLICK_DIALOG);

    	    			
    					
    				}
    				else{
    					Toast.makeText(activity, "Please select a ChromeCastDevice First", Toast.LENGTH_LONG).show();
    				}
    				
    				
    			}
    			else{
    				Toast.makeText(activity, "Whoops Something Bad Happened. Cannot cast the image right now. Please try again.", Toast.LENGTH_SHORT).show();
					
				}
    		}
    	});
    		
		
		
		((ViewPager) container).addView(viewLayout);
		
		
        // The returned view is the key object that isViewFromObject and destroyItem later receive.
        return viewLayout;
	}

	/**
	 * Removes the page's root view from the pager; the same LinearLayout cast applies as in
	 * isViewFromObject.
	 */
	@Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((LinearLayout) object);
    }
	
}
