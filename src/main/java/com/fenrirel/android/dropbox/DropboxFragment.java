/*
 * Scans the Dropbox app's files folder on external storage for supported images, groups them into
 * one album per containing folder, and shows them in a tabbed ViewPager, or an empty-state pager
 * when none are found. Results live in static collections, so they persist across instances of the
 * fragment. FetchDropboxImages does the scan on a background thread, swapping in new collections.
 * It then calls showPager on the main thread, which hands those collections to the adaptor. The
 * selected tab index is static as well and is restored on create and resume. A receiver registered
 * between onStart and onStop refreshes the adaptor when the pause action is broadcast.
 */
package com.fenrirel.android.dropbox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenrirel.android.ImageCastActivity;
import com.fenrirel.android.R;
import com.fenrirel.android.dropbox.albums.DropboxAlbum;
import com.fenrirel.android.dropbox.images.DropboxImage;
import com.fenrirel.android.logger.ELogger;
import com.fenrirel.android.stats.EventTracker;
import com.fenrirel.android.stats.Events;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.TabPageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DropboxFragment extends Fragment {

	private static final String TAG = "LocalFileFragment";
	private ELogger log;
	private Activity activity;
	ViewPager pager;

	private View view;

	public DropboxFragmentPagesAdaptor pagesAdaptor;

	/**
	 * Computed once at class initialization, so it reflects the external storage path at that
	 * moment.
	 */
	public static final String CAMERA_IMAGE_BUCKET_NAME = Environment
			.getExternalStorageDirectory().toString() + "/DCIM/Camera";
	public static final String CAMERA_IMAGE_BUCKET_ID = getBucketId(CAMERA_IMAGE_BUCKET_NAME);

	/**
	 * These four statics are shared by every instance; a scan replaces the collections instead of
	 * clearing them, so the adaptor keeps the old ones until setData is called.
	 */
	public static List<DropboxImage> imagesArray = new ArrayList<DropboxImage>();
	public static HashMap<String, Integer> BucketNameMap = new HashMap<String, Integer>();
	public static List<DropboxAlbum> bucketArray = new ArrayList<DropboxAlbum>();
	/**
	 * Index of the last selected tab, written by the page listener and reapplied in onCreateView
	 * and onResume.
	 */
	public static int fragmentPos = 0;

	/**
	 * The filter built in onStart admits only the pause action, and both branches answer it the
	 * same way, by asking the adaptor to show its view again.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("com.imagecast.android.local_photos:pause")) {
				pagesAdaptor.showView();
			} else if (action.equals("com.imagecast.android.local_photos:pause")) {
				pagesAdaptor.showView();
			}
		}
	};


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		activity = getActivity();

		view = inflater.inflate(R.layout.fragment_dropbox, container, false);
		log = new ELogger();
		log.setTag(TAG);

		// Settings are given the current activity before loading, so the dialog later starts from
		// the stored values.
		DropBoxFileCastSettings.setActivity(getActivity());
		DropBoxFileCastSettings.loadPreferences();

		// Built from whatever the static collections hold now, which may be empty or from an
		// earlier scan; the fetch below refreshes it.
		pagesAdaptor = new DropboxFragmentPagesAdaptor(this, activity,
				imagesArray, bucketArray, BucketNameMap);

		// onPostExecute is posted to the main thread, so showPager cannot run until this method
		// has returned and the view it touches is set up.
		new FetchDropboxImages().execute();

		pager = (ViewPager) view.findViewById(R.id.viewpager);
		pager.setAdapter(pagesAdaptor);
		pager.setCurrentItem(fragmentPos);
		TabPageIndicator tabPageI = (TabPageIndicator) view
				.findViewById(R.id.tabs);
		tabPageI.setViewPager(pager);
		tabPageI.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Tab 0 is tracked as the album tab and any other index as the images tab; both
				// store the position.
				if (position == 0) {
					fragmentPos = position;
					EventTracker.TrackEvent(Events.ANDROID_CASTALL_DROPBOX_ALBUM_FRAGMENT_SELECT);
				} else {
					fragmentPos = position;
					EventTracker.TrackEvent(Events.ANDROID_CASTALL_DROPBOX_IMAGES_FRAGMENT_SELECT);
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

	@Override
	public void onStart() {
		super.onStart();
		IntentFilter iF = new IntentFilter("com.imagecast.android.local_photos:pause");
		iF.addAction("com.imagecast.android.local_photos:pause");
		// Registration and unregistration failures are both swallowed, so a failed register and
		// the matching unregister in onStop pass silently.
		try{
		activity.registerReceiver(mMessageReceiver, iF);
		}catch(Exception e){}

	}

	@Override
	public void onResume() {
		super.onResume();

		pager.setCurrentItem(fragmentPos);
		ImageCastActivity.backPresed = false;

		// A scan that found nothing, or has not finished yet, leaves the list empty, which starts
		// another scan here.
		if(imagesArray.isEmpty()){
			new FetchDropboxImages().execute();
		}
		pagesAdaptor.showView();
	}

	@Override
	public void onStop() {
		super.onStop();
		try{
		activity.unregisterReceiver(mMessageReceiver);
		}catch(Exception e){}
	}

	private class FetchDropboxImages extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// The lists are static and the adaptor shows the old ones until showPager, so new
			// ones are filled here; a refetch replaces the results rather than appending.
			imagesArray = new ArrayList<DropboxImage>();
			BucketNameMap = new HashMap<String, Integer>();
			bucketArray = new ArrayList<DropboxAlbum>();
			// Runs off the main thread and fills the fresh collections through the static fields.
			fetchAndProcessDropboxImages(activity);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			showPager();
		}

	}

	/**
	 * The interval is pushed to the settings while the bar moves, but the loop flag is stored and
	 * preferences saved only on Confirm. The dialog has no negative button.
	 */
	public void showLocalCastSettingsDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Get the layout inflater
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View localCastSettingsView = inflater.inflate(
				R.layout.dialog_local_cast_settings, null);

		final CheckBox loopCB = (CheckBox) localCastSettingsView
				.findViewById(R.id.loopCB);
		loopCB.setChecked(DropBoxFileCastSettings.isLoopSetting());

		final SeekBar seekBar = (SeekBar) localCastSettingsView
				.findViewById(R.id.seekBar1);

		// Progress is the rotation interval in seconds.
		seekBar.setProgress(DropBoxFileCastSettings.getImageRotationInterval());

		final TextView intervalTV = (TextView) localCastSettingsView
				.findViewById(R.id.timerIntervalTV);

		intervalTV.setText(Integer.toString(DropBoxFileCastSettings
				.getImageRotationInterval()) + " Sec");

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onProgressChanged(SeekBar arg0, int progress,
					boolean fromUser) {
				if (fromUser) {
					// Intervals below 4 seconds are clamped to 4
					if (progress < 4) {
						intervalTV.setText("4 Sec");
						DropBoxFileCastSettings.setImageRotationInterval(4);
						// A programmatic setProgress reports fromUser as false, so this snap does
						// not re-enter the clamp. Example: dragging to 2 shows "4 Sec", stores 4
						// and moves the bar to 4.
						seekBar.setProgress(4);
					} else {

						intervalTV.setText(Integer.toString(progress) + " Sec");
						DropBoxFileCastSettings.setImageRotationInterval(progress);
					}

				}
			}
		});

		String buttonSuccessText = "Confirm";

		builder.setView(localCastSettingsView).setPositiveButton(buttonSuccessText,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						EventTracker.TrackEvent(Events.ANDROID_CASTALL_DIALOG_DROPBOX_MEDIA_IMAGES_CAST_SETTINGS_CONFIRM_CLICK);
						DropBoxFileCastSettings.setLoopSetting(loopCB
								.isChecked());
						DropBoxFileCastSettings.savePreferences();

					}
				});

		builder.create();
		builder.show();

	}

	/**
	 * Lowercasing before hashing makes paths that differ only in case give the same id; the id is
	 * the decimal string of the hash.
	 */
	public static String getBucketId(String path) {
		return String.valueOf(path.toLowerCase().hashCode());
	}

	// Walks the Dropbox files folder breadth-first and groups the images by folder
	public void fetchAndProcessDropboxImages(Context ctx) {
		File dropBoxFile = new File(Environment.getExternalStorageDirectory()
				+ "/Android/data/com.dropbox.android/files");
		// Next free album position; BucketNameMap maps a folder's absolute path to its index in
		// bucketArray.
		int bucketIndex = 0;
		if (dropBoxFile != null && dropBoxFile.isDirectory()) {
			List<File> queue = new ArrayList<File>();
			queue.add(dropBoxFile);
			while (!queue.isEmpty()) {
				// Removing from the front makes the queue FIFO, so folders are visited level by
				// level and albums are ordered by that visit order.
				File head = queue.remove(0);
				String fullFolderPath = head.getAbsolutePath();
				String groupName = DropboxUtils.getGroupName(fullFolderPath);
				// listFiles returns null for unreadable folders, which are then skipped.
				File[] fileList = head.listFiles();
				if (fileList != null) {
					for (int i = 0; i < fileList.length; i++) {
						if (fileList[i].isDirectory()) {
							queue.add(fileList[i]);
						} else {
							File currFile = fileList[i];
							if (DropboxUtils.isSupportedImageFormat(currFile)) {
								DropboxImage dImage = getDropBoxImage(currFile, groupName);
								// An album is created only when a folder's first supported image
								// is found, so folders without images get no index. Example:
								// images in folder A then folder B give A index 0 and B index 1,
								// and later images in A are added to album 0.
								if (!BucketNameMap.containsKey(fullFolderPath)) {
									BucketNameMap.put(fullFolderPath, bucketIndex++);
									bucketArray.add(new DropboxAlbum(groupName,
											fullFolderPath));
								}
								int arrIndex = BucketNameMap.get(fullFolderPath);
								bucketArray.get(arrIndex).getLocalImages()
										.add(dImage);
								imagesArray.add(dImage);
								Log.i("DropboxFilePath", currFile.getPath());
							}
						}
					}
				}
			}
		}
	}
	/**
	 * Builds the image from the file's absolute path, name and last-modified time, plus the album
	 * name passed in.
	 */
	public DropboxImage getDropBoxImage(File f, String bucketName){
		DropboxImage dImage = new DropboxImage(f.getAbsolutePath(), f.getName(), f.lastModified(), bucketName);
		return dImage;
	}

	public void showPager() {

		// With no images, the tabs and main pager are hidden and a separate pager with a circle
		// indicator fills the empty layout.
		if (imagesArray.size() == 0) {
			view.findViewById(R.id.emptylayout).setVisibility(View.VISIBLE);
			view.findViewById(R.id.tabs).setVisibility(View.GONE);
			view.findViewById(R.id.viewpager).setVisibility(View.GONE);

			CirclePageIndicator circleIndicator = (CirclePageIndicator) view
					.findViewById(R.id.circleIndicator);
			ViewPager viewPager = (ViewPager) view
					.findViewById(R.id.imagesPager);
			EventTracker.TrackEvent(Events.ANDROID_CASTALL_FRAGMENT_DROPBOX_EMPTY_VIEW);

			ImagesTabAdaptor mAdapter = new ImagesTabAdaptor(getActivity());

			viewPager.setAdapter(mAdapter);
			circleIndicator.setViewPager(viewPager);

		} else {
			// The adaptor still holds the collections it was given earlier, so the freshly built
			// ones are passed in before notifying.
			pagesAdaptor.setData(imagesArray, bucketArray, BucketNameMap);
			pagesAdaptor.notifyDataSetChanged();
			view.findViewById(R.id.emptylayout).setVisibility(View.GONE);
			view.findViewById(R.id.tabs).setVisibility(View.VISIBLE);
			view.findViewById(R.id.viewpager).setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Starts a full rescan; the results replace the static collections and then appear through
	 * showPager.
	 */
	public void refreshImages() {
		new FetchDropboxImages().execute();
	}
	/**
	 * Same breadth-first walk as fetchAndProcessDropboxImages but without grouping; matching files
	 * are put in a local list and their paths are logged.
	 */
	public void getDropBoxImageFiles(Context ctx) {
		List<File> imageFiles = new ArrayList<File>();
		File dropBoxFile = new File(Environment.getExternalStorageDirectory()
				+ "/Android/data/com.dropbox.android/files");
		if (dropBoxFile != null && dropBoxFile.isDirectory()) {
			List<File> queue = new ArrayList<File>();
			queue.add(dropBoxFile);
			while (!queue.isEmpty()) {
				File head = queue.remove(0);
				File[] fileList = head.listFiles();
				if (fileList != null) {
					for (int i = 0; i < fileList.length; i++) {
						if (fileList[i].isDirectory()) {
							queue.add(fileList[i]);
						} else {
							File currFile = fileList[i];
							if (DropboxUtils.isSupportedImageFormat(currFile)) {
								imageFiles.add(currFile);
								Log.i("DropboxFilePath", currFile.getPath());
							}
						}
					}
				}
			}
		}
	}

	/**
	 * exists() is true for a plain file too, not only a folder.
	 */
	public boolean doesDropBoxDirectoryExists(Context ctx) {
		File dropBoxFolder = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.dropbox.android/files");
		return (dropBoxFolder.exists());
	}
	/**
	 * Breadth-first walk from any root; a root that is not a directory yields an empty list, and
	 * unreadable subfolders are skipped.
	 */
	public List<File> getAllImageFiles(File f, Context ctx) {
		List<File> imageFiles = new ArrayList<File>();
		if (f.isDirectory()) {
			List<File> queue = new ArrayList<File>();
			queue.add(f);
			while (!queue.isEmpty()) {
				File head = queue.remove(0);
				File[] fileList = head.listFiles();
				if (fileList != null) {
					for (int i = 0; i < fileList.length; i++) {
						if (fileList[i].isDirectory()) {
							queue.add(fileList[i]);
						} else {
							File currFile = fileList[i];
							if (DropboxUtils.isSupportedImageFormat(currFile)) {
								imageFiles.add(currFile);
								Log.i("DropboxFilePath", currFile.getPath());
							}
						}
					}
				}
			}
		}
		return imageFiles;
	}

}
