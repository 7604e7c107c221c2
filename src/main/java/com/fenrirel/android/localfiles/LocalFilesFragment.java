/*
 * Loads every image in the device's external MediaStore on a background task, groups the images by
 * bucket display name, and feeds the results to a two-page adapter shown in a ViewPager with tabs.
 * onCreateView builds the adapter from the current static lists and starts the load.
 * fetchLocalImages swaps in fresh static lists, fills them, then calls showPager on the main
 * thread to hand them to the adapter. The static fragmentPos keeps the chosen tab when the
 * fragment is recreated, and a receiver registered from onStart to onStop refreshes the adapter on
 * a pause broadcast.
 */
package com.fenrirel.android.localfiles;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenrirel.android.ImageCastActivity;
import com.fenrirel.android.R;
import com.fenrirel.android.localfiles.buckets.LocalBuckets;
import com.fenrirel.android.localfiles.images.LocalImage;
import com.fenrirel.android.logger.ELogger;
import com.fenrirel.android.stats.EventTracker;
import com.fenrirel.android.stats.Events;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocalFilesFragment extends Fragment {
	private ELogger log;
	private View view;
	private Activity activity;
	private static final String TAG = "LocalFileFragment";
	

	ViewPager pager;
	public LocalFileFragmentPagesAdaptor pagesAdaptor;
	public static final String CAMERA_IMAGE_BUCKET_NAME = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera";
	/**
	 * Static initializers run in text order, so CAMERA_IMAGE_BUCKET_NAME must stay above this
	 * line; otherwise getBucketId would get null and the class would fail to load.
	 */
	public static final String CAMERA_IMAGE_BUCKET_ID = getBucketId(CAMERA_IMAGE_BUCKET_NAME);
	/**
	 * The three static lists stay in step: imagesArray holds every image in query order,
	 * bucketArray holds one LocalBuckets per distinct name, and BucketNameMap maps each name to
	 * its index in bucketArray.
	 */
	public static List<LocalImage> imagesArray = new ArrayList<LocalImage>(); 
	public static HashMap<String, Integer> BucketNameMap = new HashMap<String, Integer>();
	public static List<LocalBuckets> bucketArray = new ArrayList<LocalBuckets>(); 

	/**
	 * Static so the selected tab survives fragment recreation; onCreateView and onResume both
	 * restore it.
	 */
	public static int fragmentPos = 0;

	
	/**
	 * Only registered between onStart and onStop, so broadcasts sent while the fragment is stopped
	 * are not seen here.
	 */
	private BroadcastReceiver  mMessageReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			String s = intent.getAction();
			if (s.equals("com.imagecast.android.local_photos:pause")) {   
				pagesAdaptor.showView();
			} else if (s.equals("com.imagecast.android.local_photos:pause")) {
				pagesAdaptor.showView();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = this.getActivity();


		view = inflater.inflate(R.layout.fragment_local, container, false);

		log = new ELogger();
		log.setTag(TAG);

		// The activity is set before loadPreferences is called, and preferences load before the
		// fetch below, which reads isNewestImagesFirst for its sort order.
		LocalFileCastSettings.setActivity(this.getActivity());
		LocalFileCastSettings.loadPreferences();

		// The adapter starts with whatever the static lists hold, possibly from an earlier load,
		// until showPager passes in the new ones.
		pagesAdaptor = new LocalFileFragmentPagesAdaptor(this,activity,imagesArray, bucketArray, BucketNameMap);	


		// onPostExecute runs on the main thread, which is busy until onCreateView returns, so the
		// pager below is attached before showPager runs.
		new fetchLocalImages().execute();



		pager = (ViewPager) view.findViewById(R.id.viewpager);
		pager.setAdapter(pagesAdaptor);

		
		pager.setCurrentItem(fragmentPos);
		




		TabPageIndicator tabPageI = (TabPageIndicator) view.findViewById(R.id.tabs);
		tabPageI.setViewPager(pager);




		//  switch between the two pagers that display local albums/images
		tabPageI.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


			@Override
			public void onPageSelected(int position) {
				// Position 0 is the albums page and any other position is the images page; both
				// branches store the position, and only the tracked event differs.
				if(position == 0){
					fragmentPos = position;
					EventTracker.TrackEvent(Events.ANDROID_CASTALL_LOCAL_ALBUM_FRAGMENT_SELECT);

				}else{
					fragmentPos = position;
					EventTracker.TrackEvent(Events.ANDROID_CASTALL_LOCAL_IMAGES_FRAGMENT_SELECT);


				}

			}


			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});




		return view;
	}





	/**
	 * doInBackground fills the lists on a worker thread; onPostExecute then pushes them into the
	 * adapter on the main thread.
	 */
	private class fetchLocalImages extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... paths) {

			// The lists are static and the adapter shows the old ones until showPager, so new
			// ones are filled here. Without this, each refreshImages call would add the images
			// again.
			imagesArray = new ArrayList<LocalImage>();

			BucketNameMap = new HashMap<String, Integer>();
			bucketArray = new ArrayList<LocalBuckets>();


			fetchAndProcessCameraImages(activity);

			return null;
		}

		@Override
		protected void onPostExecute(Void Result) {
			showPager();
		}
	}


	/**
	 * Lowercasing before String.hashCode makes the id case-insensitive: "A" and "a" both hash to
	 * 97, giving "97".
	 */
	public static String getBucketId(String folder) {
		return String.valueOf(folder.toLowerCase().hashCode());
	}


	// this functions searches the phone for local imaged on the device and fetches them into an arraylist containing LocalImage objects
	public static void fetchAndProcessCameraImages(Context context) {

		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

		// fetch all images on the device, grouped afterwards by bucket name
		String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		String[] selectionArgs = { CAMERA_IMAGE_BUCKET_ID };

		// Appended to the DATE_ADDED column name, so a preference for newest first sorts
		// descending.
		String order = LocalFileCastSettings.isNewestImagesFirst() ? " DESC" : " ASC";

		// An empty selection with null arguments matches every image row.
		Cursor cur = context.getContentResolver().query(uri, projection,"", null, MediaStore.Images.Media.DATE_ADDED + order);




		ArrayList<String> result = new ArrayList<String>();
		if (cur.moveToFirst()) {
			String bucketName;
			String data;
			String name;
			Long takenTs;
			// The next index to give a new bucket; it always equals bucketArray.size().
			int bucketInt=0;
			// Column indexes are looked up once, before the loop, and reused for every row.
			int dataColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			int nameColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
			int bucketNameColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			int takenTsColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);

			do {
				data = cur.getString(dataColumn);
				name = cur.getString(nameColumn);
				bucketName = cur.getString(bucketNameColumn);
				takenTs = cur.getLong(takenTsColumn);

				// Images with a null or empty bucket name are grouped under "Miscellaneous".
				if(bucketName==null||bucketName.isEmpty()){
					bucketName = "Miscellaneous";
				}

				LocalImage lImage = new LocalImage(data, name, takenTs, bucketName);
				imagesArray.add(lImage);


				// Buckets are numbered by first appearance. For rows in buckets Camera,
				// Screenshots, Camera, Camera gets 0 and Screenshots gets 1, and the third image
				// is added to bucketArray.get(0).
				if(!BucketNameMap.containsKey(bucketName)){
					BucketNameMap.put(bucketName, bucketInt);
					bucketArray.add(new LocalBuckets(bucketName));

					bucketInt++;
				}
				int bucketID =BucketNameMap.get(bucketName);
				bucketArray.get(bucketID).getLocalImages().add(lImage);

			} while (cur.moveToNext());
		}

		cur.close();
	}

	@Override
	public void onStart() {
		super.onStart();
		IntentFilter iF = new IntentFilter("com.imagecast.android.local_photos:pause");

		iF.addAction("com.imagecast.android.local_photos:pause");
		try
		{
			// Registration errors are swallowed so onStart still completes.
			activity.registerReceiver((mMessageReceiver), iF);
		}
		catch (Exception e)
		{
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Restores the tab and refreshes the adapter, since pause broadcasts sent while the
		// fragment was stopped were not received.
		pager.setCurrentItem(fragmentPos);
		
		ImageCastActivity.backPresed = false;
		pagesAdaptor.showView();
	}
	@Override
	public void onStop() {
		super.onStop();
		try
		{
			// Exceptions are swallowed here too, for example when the receiver was never
			// registered.
			activity.unregisterReceiver(mMessageReceiver);
		}
		catch (Exception e)
		{
		}
	}



	/**
	 * Called from onPostExecute on the main thread. setData comes first so that
	 * notifyDataSetChanged rebinds the pages to the new lists.
	 */
	public void showPager(){

		pagesAdaptor.setData(imagesArray, bucketArray, BucketNameMap);
		pagesAdaptor.notifyDataSetChanged();




	}

	
	/**
	 * The interval is written to settings as soon as the bar moves. The loop flag is set only on
	 * Confirm, and savePreferences then persists both.
	 */
	public void showLocalCastSettingsDialog() {
		
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			View view =	getActivity().getLayoutInflater().inflate(R.layout.dialog_local_cast_settings, null);
			
			final CheckBox loopCB = (CheckBox) view.findViewById(R.id.loopCB);
			loopCB.setChecked(LocalFileCastSettings.isLoopSetting());
	
			SeekBar seekBar= (SeekBar) view.findViewById(R.id.seekBar1);
			seekBar.setProgress(LocalFileCastSettings.getImageRotationInterval());

			final TextView intervalTV= (TextView) view.findViewById(R.id.timerIntervalTV);
			intervalTV.setText(Integer.toString(LocalFileCastSettings.getImageRotationInterval()) + " Sec");




			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar arg0) {

				}

				@Override
				public void onStartTrackingTouch(SeekBar arg0) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					if(fromUser){
						// Intervals below 4 seconds are raised to 4: dragging to 2 shows "4 Sec",
						// stores 4 and moves the bar to 4. That setProgress call reaches this
						// listener with fromUser false, so it does not recurse.
						if(progress<4){
							intervalTV.setText("4 Sec");
							LocalFileCastSettings.setImageRotationInterval(4);
							seekBar.setProgress(4);
						}else{
							intervalTV.setText(Integer.toString(progress) + " Sec");
							LocalFileCastSettings.setImageRotationInterval(progress);
						}
					}
				}
			});
			

			String text = "Confirm";
		
			
			builder.setView(view)
					
	        // Add action buttons
	       .setPositiveButton(text, new DialogInterface.OnClickListener() {
	           @Override
	           public void onClick(DialogInterface dialog, int id) {
					EventTracker.TrackEvent(Events.ANDROID_CASTALL_DIALOG_LOCAL_MEDIA_IMAGES_CAST_SETTINGS_CONFIRM_CLICK);

					
					LocalFileCastSettings.setLoopSetting(loopCB.isChecked());
	
					LocalFileCastSettings.savePreferences();
					
					
					
	           }
	       });
	

			builder.create();
			builder.show();
		
	}

	/**
	 * Each call starts a new task that replaces the static lists instead of adding to them.
	 */
	public void refreshImages(){
		new fetchLocalImages().execute();
	}
	
}
