/*
 * Shows the signed-in user's Facebook photos in a grid and casts a slideshow of them to the
 * selected device through BaseActivity. The grid is filled from the local image database and from
 * paged Graph API photo requests. Static fields hold state shared across instances: the image
 * list, a map of the same images keyed by id, the fetch flags, and the grid adaptor, which keeps
 * its own copy of the list. onCreateView loads stored images, wires the buttons and calls
 * updateView, which may start a fetch through makeRequestForFbPhotos. Each finished page passes
 * through onRequestFinished to ExtractFacebookPhotos, which stores new images and requests the
 * next page until none is left; the last page or any error callback clears the in-progress flag
 * and hides the progress dialog.
 */
package com.fenrirel.android.facebook.Images;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrirel.android.BaseActivity;
import com.fenrirel.android.Constants;
import com.fenrirel.android.R;
import com.fenrirel.android.Utils;
import com.fenrirel.android.facebook.FacebookCastSettings;
import com.fenrirel.android.facebook.FacebookFragment;
import com.fenrirel.android.facebook.FaebookUtils;
import com.fenrirel.android.facebook.FbLoginData;
import com.fenrirel.android.logger.ELogger;
import com.fenrirel.android.network.ImageCastRequestFactory;
import com.fenrirel.android.network.ImageCastRequestManager;
import com.fenrirel.android.stats.EventTracker;
import com.fenrirel.android.stats.Events;
import com.facebook.Session;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.requestmanager.RequestManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookImagesFragment extends Fragment implements
		RequestManager.RequestListener, View.OnClickListener {

	/**
	 * Graph URL for the user's photos; the current access token is appended when the first request
	 * of a fetch is built.
	 */
	private static final String URL_PREFIX_PHOTOS = FacebookFragment.GRAPH_URL + "me/photos?access_token=";
	private static final String URL_PREFIX_FRIENDS = FacebookFragment.GRAPH_URL + "me/friends?access_token=";
	
	// facebook Login details stuff
	public static boolean logoutPending = false;
	public static boolean loginRequestPending = false;
	public static final List<String> READ_PERMISSIONS = Arrays.asList(new String[] {
			"user_birthday", "user_videos", "email", "user_photos" });
	private static final String TAG = "FacebookFragment";

	// fb Images Fetching and caching stuff
	
	public static FacebookImagesDBMethods imagesDBInstance;
	public static List<FacebookImage> picsArrayList = new ArrayList<FacebookImage>();
	/**
	 * Holds the same images as picsArrayList, keyed by image id; ExtractFacebookPhotos checks it
	 * to skip images already stored, so a refresh adds only new ones.
	 */
	public static Map<String, FacebookImage> picsMap = new HashMap<String, FacebookImage>();
	/**
	 * Set once the last page of a fetch has been stored; while it is false, an automatic
	 * makeRequestForFbPhotos(false) call starts a fetch.
	 */
	public static boolean fbImagesFetched = false;
	/**
	 * True from the first request of a fetch until the last page, a parse failure or an error
	 * callback; a user-requested refresh is refused while it is set.
	 */
	public static boolean fbImagefetchingInProgress = false;
	private View view;
	
	// fb Image card stuff
	// UI items
	private ImageButton castSettingsButton;
	private ImageButton castButton;
	private ImageButton refreshButton;
	private ImageButton sortButton;
	private RelativeLayout castingOnRL;
	private TextView chromecastNameTV;
	private TextView playPauseActionTV;
	private ImageView playPauseButton;
	private Activity activity;

	protected ImageCastRequestManager mRequestManager;
	private GridView gridView;
	/**
	 * Static so onLogoutClearThings can clear the grid without an instance; a new adaptor replaces
	 * it on each onCreateView.
	 */
	private static FbImageGridViewAdaptor imageAdaptor;
	/**
	 * Pixel width of one grid cell, computed in InitilizeGridLayout before the adaptor is built.
	 */
	private int columnWidth;
	private ELogger log;

	/**
	 * Registered in onStart and unregistered in onStop; only the pause and start actions refresh
	 * the view.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		// pause and start are used to determine if the action chanages from
		// casting to not casting

		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// action just sent to update the UI now
			if (action.equals("com.imagecast.android.fb_photos:pause")
					|| action.equals("com.imagecast.android.fb_photos:start")) {
				FacebookImagesFragment.this.updateView();
			}

		}
	};

	public static final FacebookImagesFragment newInstance(String message) {
		FacebookImagesFragment f = new FacebookImagesFragment();
		return f;
	}

	public List<FacebookImage> getFacebookImagesList() {
		return picsArrayList;
	}

	public void clearImages() {
		picsArrayList.clear();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		view = inflater.inflate(R.layout.fragment_facebook_images, container, false);
		
		imagesDBInstance = FacebookImagesDBMethods.getInstance(getActivity());
		log = new ELogger();
		log.setTag(TAG);
		FbLoginData.setActivity(getActivity());
		// Login data and cast settings are loaded here, before the login check below and before
		// any cast, sort or settings action reads them.
		FbLoginData.loadLoginData();
		FacebookCastSettings.setActivity(getActivity());
		FacebookCastSettings.loadPreferences();
		castSettingsButton = (ImageButton) view.findViewById(R.id.fbCastSettingsButton);
		castButton = (ImageButton) view.findViewById(R.id.fbCastButton);
		refreshButton = (ImageButton) view.findViewById(R.id.refreshButton);
		sortButton = (ImageButton) view.findViewById(R.id.sortButton);
		castingOnRL = (RelativeLayout) view.findViewById(R.id.castingll);
		chromecastNameTV = (TextView) view.findViewById(R.id.castingtv);
		playPauseActionTV = (TextView) view.findViewById(R.id.playPauseTv);
		playPauseButton = (ImageView) view.findViewById(R.id.playPause);
		gridView = (GridView) view.findViewById(R.id.gridview);
		logoutPending = false;

		// Must run before the adaptor is created, because the adaptor takes columnWidth.
		InitilizeGridLayout(); // Number of columns of Grid View

		if (FbLoginData.isUserLoggedIn()) {
			picsArrayList.clear();
			picsMap.clear();
			// Reassigns the static list to the database result; the clears above only empty the
			// previous list object, so anything still holding that object sees it empty.
			picsArrayList = imagesDBInstance.getAllImages();
			// Sorted in FacebookImage's natural order before the map and the adaptor are filled
			// from it.
			Collections.sort(picsArrayList);
			fillInHashMap();

		} else {
			picsArrayList.clear();
			picsMap.clear();
		}

		// The adaptor copies the list, so later additions reach the grid only through addItem or
		// setImages followed by refresh.
		imageAdaptor = new FbImageGridViewAdaptor(getActivity(), picsArrayList,
				columnWidth);
		gridView.setAdapter(imageAdaptor);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				EventTracker
				.TrackEvent(Events.ANDROID_CASTALL_FACEBOOK_IMAGES_FRAGMENT_IMAGE_SELECT);
				// The whole shared list is handed over with the tapped image's index in it, which can
				// differ from the grid position when the adaptor dropped an image.
				FacebookImageDetailActivity.setImagesArray(picsArrayList);
				Intent i = new Intent(getActivity(),
						FacebookImageDetailActivity.class);
				i.putExtra("position", picsArrayList.indexOf(parent.getItemAtPosition(position)));
				startActivity(i);
			}
		});

		mRequestManager = ImageCastRequestManager.from(getActivity());

		castSettingsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFbCastSettingsDialog();
				EventTracker
						.TrackEvent(Events.ANDROID_CASTALL_FACEBOOK_IMAGES_FRAGMENT_CAST_SETTINGS_CLICK);
			}
		});
		castButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Casting starts at index 0 of the list chosen by dataTobeSentToChromecast; if no
				// device is selected, only a toast is shown.
				if (((BaseActivity) activity).CheckIfADeviceHasBeenSelected()) {
					((BaseActivity) activity)
							.setFacebookPhotosCastingData(
									dataTobeSentToChromecast(), 0);
					((BaseActivity) activity).StartCasting();
					BaseActivity.setPlaying(true);
					showView();
				} else {
					Toast.makeText(activity,
							"Please select a ChromeCastDevice First",
							Toast.LENGTH_LONG).show();
				}
				EventTracker
						.TrackEvent(Events.ANDROID_CASTALL_FACEBOOK_IMAGES_FRAGMENT_CAST_SLIDESHOW_CLICK);
			}
		});
		playPauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resuming calls StartCasting again, while pausing only clears the playing flag;
				// showView then swaps the label and the icon.
				if (BaseActivity.isPlaying()) {
					BaseActivity.setPlaying(false);
				} else {
					BaseActivity.setPlaying(true);
					((BaseActivity) activity).StartCasting();
				}
				showView();
			}
		});
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 1. Instantiate an AlertDialog.Builder with its constructor
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				// Get the layout inflater
				LayoutInflater inflater = getActivity().getLayoutInflater();
				builder.setView(
						inflater.inflate(
								R.layout.dialog_facebook_images_refresh, null))
						.setPositiveButton("Confirm",
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog, int id) {
										// Passing true forces a new fetch even after a completed
										// one, unless a fetch is already running.
										makeRequestForFbPhotos(true);
										EventTracker
												.TrackEvent(Events.ANDROID_CASTALL_FACEBOOK_IMAGES_FRAGMENT_REFRESH_CONFIRM_CLICK);
									}
								})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog, int id) {
										EventTracker
												.TrackEvent(Events.ANDROID_CASTALL_FACEBOOK_IMAGES_FRAGMENT_REFRESH_CANCEL_CLICK);
									}
								});
				// Create and show the AlertDialog
				builder.create();
				builder.show();
				EventTracker
						.TrackEvent(Events.ANDROID_CASTALL_FACEBOOK_IMAGES_FRAGMENT_REFRESH_CLICK);
			}
		});
		sortButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips and saves the newest-first preference, then resorts the list; the toast
				// reports the new value.
				FacebookCastSettings
						.setNewestImagesFirst(!FacebookCastSettings
								.isNewestImagesFirst());
				FacebookCastSettings.savePreferences();
				if (FacebookCastSettings.isNewestImagesFirst()) {
					Toast.makeText(activity, "Showing the newest Images First",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, "Showing the oldest Images First",
							Toast.LENGTH_SHORT).show();
				}
				sortAndRefreshImages();
				EventTracker
				.TrackEvent(Events.ANDROID_CASTALL_FACEBOOK_IMAGES_FRAGMENT_SORT_CLICK);
			}
		});
		Log.i(TAG, "FacebookImagesFragment onCreate");
		// Runs the fetch check and the casting panel update once all views have been found.
		updateView();
		return view;
	}
	
	/**
	 * Sorts the shared list in place and hands the adaptor a fresh copy; a null or empty list
	 * leaves the grid unchanged.
	 */
	public void sortAndRefreshImages(){
		if(picsArrayList != null && picsArrayList.size() > 0){
			Collections.sort(picsArrayList);
			imageAdaptor.setImages(picsArrayList);
			imageAdaptor.refresh();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "FacebookImagesFragment onStart");
		IntentFilter iF = new IntentFilter("com.imagecast.android.fb_photos:pause");
		iF.addAction("com.imagecast.android.fb_photos:start");
		try {
			activity.registerReceiver(mMessageReceiver, iF);
		}
		catch (Exception e) {
			// receiver was already registered
		}
	}

	@Override
	public void onResume() {
		Log.i(TAG, "FacebookImagesFragment onResume");
		  EventTracker
		  .TrackEvent(Events.ANDROID_CASTALL_UI_FACEBOOK_IMAGES_FRAGMENT_SELECT);
		super.onResume();
		updateView();
	}

	@Override
	public void onStop() {
		Log.i(TAG, "FacebookImagesFragment onStop");
		super.onStop();
		try {
			activity.unregisterReceiver(mMessageReceiver);
		}
		catch (Exception e) {
			// receiver was already unregistered
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG, "FacebookImagesFragment onPause");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results to the active Facebook session so a login started from this
		// screen can complete.
		Session.getActiveSession().onActivityResult(getActivity(), requestCode,
				resultCode, data);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Session session = Session.getActiveSession();
		// Stores the active session in the outgoing state bundle.
		Session.saveSession(session, outState);
	}

	// update the UI if needed
	private void updateView() {
		// FbLoginData decides whether a fetch is due; the call passes false, so it does nothing
		// once fbImagesFetched is set.
		if (FbLoginData.needToFetchFacebookImagesData()) {
			Log.i(TAG, "FacebookImagesFragment fetching Photos");
			makeRequestForFbPhotos(false);
		}
		showView();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		String response = null;
		// Other request types are ignored. The progress dialog is hidden in ExtractFacebookPhotos
		// after the last page.
		if (request.getRequestType() == ImageCastRequestFactory.REQUEST_TYPE_FACEBOOK_PHOTOS) {
			// The raw JSON page arrives under this key; extracting it may send the next page's
			// request before refresh repaints what was added.
			response = resultData.getString("com.imagecast.android.response");
			log.info("Facebook Photos Graph Call response:" + response);
			ExtractFacebookPhotos(response);
			imageAdaptor.refresh();
		}

	}

	@Override
	public void onRequestConnectionError(Request request, int statusCode) {
		if (request.getRequestType() == ImageCastRequestFactory.REQUEST_TYPE_FACEBOOK_PHOTOS) {
			Toast.makeText(
					activity,
					"Oops we are having trouble fetching you data. Will try again later.",
					Toast.LENGTH_LONG).show();
		}
		// All three error callbacks end the fetch the same way for every request type, so a later
		// refresh is allowed.
		fbImagefetchingInProgress = false;
		((BaseActivity) activity).hideProgressDialog();
	}

	@Override
	public void onRequestDataError(Request request) {
		if (request.getRequestType() == ImageCastRequestFactory.REQUEST_TYPE_FACEBOOK_PHOTOS) {
			Toast.makeText(
					activity,
					"Oops we are having trouble fetching you data. Will try again later.",
					Toast.LENGTH_LONG).show();
		}
		fbImagefetchingInProgress = false;
		((BaseActivity) activity).hideProgressDialog();
	}

	@Override
	public void onRequestCustomError(Request request, Bundle resultData) {
		if (request.getRequestType() == ImageCastRequestFactory.REQUEST_TYPE_FACEBOOK_PHOTOS) {
			Toast.makeText(
					activity,
					"Oops we are having trouble fetching you data. Will try again later.",
					Toast.LENGTH_LONG).show();
		}
		fbImagefetchingInProgress = false;
		((BaseActivity) activity).hideProgressDialog();
	}

	public void makeRequestForFbPhotos(boolean userRequested) {
		// Cases: a user refresh during a fetch shows a toast and sends nothing; any other user
		// refresh always sends; an automatic call sends only while fbImagesFetched is false.
		if (userRequested && fbImagefetchingInProgress) {
			Toast.makeText(
					activity,
					"An operation is in progress right now. Please wait for it to complete.",
					Toast.LENGTH_SHORT).show();
		} else if ((!fbImagesFetched) || userRequested) {

			if (userRequested) {
				((BaseActivity) activity).ShowProgressDialog(
						"Refreshing your Images...", true);
			} else {
				((BaseActivity) activity).ShowProgressDialog(
						"Hold on While we fetch your data...", true);
			}
			fbImagefetchingInProgress = true;
			// Only the first page is requested with this URL; later pages use the next link from
			// each response.
			Request request = new Request(ImageCastRequestFactory.REQUEST_TYPE_FACEBOOK_PHOTOS);
			request.put("com.imagecast.android.url", URL_PREFIX_PHOTOS
					+ FacebookFragment.accessToken);
			mRequestManager.execute(request, this);
		}
	}

	/**
	 * Parses one Graph response page. Each entry that FaebookUtils turns into an image is added to
	 * the map, the list, the adaptor and the database, provided its id is new. A non-empty
	 * paging.next link sends another request with this fragment as listener, and the fetch stays
	 * in progress. Otherwise the fetch is marked done and the fetch time is saved in seconds.
	 */
	public void ExtractFacebookPhotos(String data) {
		{
			try {
				JSONObject respObject = new JSONObject(data);
				JSONArray picsObjectArray = respObject.getJSONArray("data");
				for (int p = 0; p < picsObjectArray.length(); p++) {
					JSONObject picObject = (JSONObject) (picsObjectArray.get(p));
					FacebookImage fImage = FaebookUtils
							.getFacebookImageData(picObject);
					if (fImage != null) {
						// Images whose id is already known are logged and dropped, so repeated
						// pages or a refetch do not double the grid.
						if (!picsMap.containsKey(fImage.getImageId())) {
							picsMap.put(fImage.getImageId(), fImage);
							picsArrayList.add(fImage);
							// The adaptor skips an image that has no original path, while the list
							// and the database still keep it.
							imageAdaptor.addItem(fImage);
							imagesDBInstance.insertImage(fImage);
							Log.i("FacebookImage", "adding a new Image");
						} else {
							Log.i("FacebookImage", "This image is already there");
						}
					}
				}
				if (respObject.has("paging")) {
					JSONObject p = respObject.getJSONObject("paging");
					// optString returns an empty string when next is absent, which ends the paging
					// the same way a null would.
					String nextPicsLink = p.optString("next");
					if ((nextPicsLink == null)
							|| (nextPicsLink.length() == 0)) {
						fbImagesFetched = true;
						fbImagefetchingInProgress = false;
						FbLoginData.setLastTimePhotosFetched(System
								.currentTimeMillis() / 1000);
						FbLoginData.saveLoginData();
						// Only this end-of-paging branch resorts the list and replaces the
						// adaptor's copy.
						sortAndRefreshImages();
					} else {
						// the next page link carries the access token, so it is not logged
						log.info("Fetching next page of photos");
						Request request = new Request(ImageCastRequestFactory.REQUEST_TYPE_FACEBOOK_PHOTOS);
						request.put("com.imagecast.android.url", nextPicsLink);
						mRequestManager.execute(request, this);
					}
				} else {
					fbImagesFetched = true;
					fbImagefetchingInProgress = false;
					FbLoginData.setLastTimePhotosFetched(System
							.currentTimeMillis() / 1000);
					FbLoginData.saveLoginData();
				}
				// The dialog stays up while more pages are pending and is hidden once the flag has
				// been cleared above.
				if (!fbImagefetchingInProgress) {
					((BaseActivity) activity).hideProgressDialog();
				}

			} catch (JSONException e) {
				// A parse error stops this page with no further request and ends the fetch.
				e.printStackTrace();
				fbImagefetchingInProgress = false;
				((BaseActivity) activity).hideProgressDialog();
			} catch (Exception e) {
				fbImagefetchingInProgress = false;
				((BaseActivity) activity).hideProgressDialog();
			}
		}

	}

	private void InitilizeGridLayout() {
		float padding = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				Constants.GRID_PADDING,
				getResources().getDisplayMetrics());
		// Cells share the width left after N+1 gaps, one padding on each side plus N-1 spacings.
		// For example, with a 1080 px screen, 3 columns and 8 px of padding: (1080 - 4 × 8) / 3 =
		// 349.33, truncated to 349.
		columnWidth = (int) ((Utils.getScreenWidth() - ((Constants.NUM_OF_COLUMNS + 1) * padding)) / Constants.NUM_OF_COLUMNS);

		gridView.setNumColumns(Constants.NUM_OF_COLUMNS);
		gridView.setColumnWidth(columnWidth);
		// NO_STRETCH keeps cells at the computed width; the padding and spacing below match the
		// gaps that the width formula reserved.
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setPadding((int) padding, (int) padding, (int) padding,
				(int) padding);
		gridView.setHorizontalSpacing((int) padding);
		gridView.setVerticalSpacing((int) padding);
	}

	// Utility methods
	private void fillInHashMap() {
		// Fills the map from the current list so the duplicate check in ExtractFacebookPhotos
		// recognizes stored images; if an id appears twice, the later image is kept.
		for (int i = 0; i < picsArrayList.size(); i++) {
			FacebookImage sImage = picsArrayList.get(i);
			picsMap.put(sImage.getImageId(), sImage);
		}
	}

	public void showView() {
		// The casting panel shows only while the cast mode is Facebook photos; its label and icon
		// name the action a tap would take, so they show Pause while playing.
		if (BaseActivity.castMode == BaseActivity.CastMode.FACEBOOK_PHOTOS_CASTING) {
			castingOnRL.setVisibility(RelativeLayout.VISIBLE);
			chromecastNameTV.setText(BaseActivity.getCastingText());
			if (BaseActivity.isPlaying()) {
				playPauseActionTV.setText("Pause");
				playPauseButton.setImageResource(R.drawable.ic_action_pause);
			} else {
				playPauseActionTV.setText("Play");
				playPauseButton.setImageResource(R.drawable.ic_action_play);
			}
		} else {
			castingOnRL.setVisibility(RelativeLayout.GONE);
		}
	}

	/**
	 * Builds the cast settings dialog from the saved values. The interval setting changes as the
	 * slider moves, but the three checkboxes are applied only on Confirm, and savePreferences runs
	 * only then.
	 */
	public void showFbCastSettingsDialog() {
		// 1. Instantiate an AlertDialog.Builder with its constructor
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Get the layout inflater
		LayoutInflater inflater = getActivity().getLayoutInflater();
		EventTracker.TrackEvent(Events.ANDROID_CASTALL_UI_DIALOG_FACEBOOK_IMAGES_FRAGMENT_CAST_SETTINGS);
		View view = inflater.inflate(R.layout.dialog_fb_cast_settings, null);
		final CheckBox loopCB = (CheckBox) view.findViewById(R.id.loopCB);
		loopCB.setChecked(FacebookCastSettings.isLoopSetting());
		final CheckBox photosTypeCB = (CheckBox) view.findViewById(R.id.photosTypeCB);
		photosTypeCB.setChecked(FacebookCastSettings.isPhotosSetting());
		final CheckBox metaDataCB = (CheckBox) view.findViewById(R.id.metaDataCB);
		metaDataCB.setChecked(FacebookCastSettings.isMetaDataSetting());
		SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekBar1);
		seekBar.setProgress(FacebookCastSettings.getImageRotationInterval());
		final TextView intervalTV = (TextView) view.findViewById(R.id.timerIntervalTV);
		intervalTV.setText(Integer.toString(FacebookCastSettings
				.getImageRotationInterval()) + " Sec");
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				// the interval never goes below 4 seconds
				if (fromUser) {
					if (progress < 4) {
						intervalTV.setText("4 Sec");
						FacebookCastSettings
								.setImageRotationInterval(4);
						// A setProgress call from code reports fromUser as false, so this does not
						// re-enter the clamp.
						seekBar.setProgress(4);
					} else {
						intervalTV.setText(Integer.toString(progress)
								+ " Sec");
						FacebookCastSettings
								.setImageRotationInterval(progress);
					}
				}

			}
		});
		String text = "Confirm";
		builder.setView(view)
				.setPositiveButton(text, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// User pressed OK button
						EventTracker.TrackEvent(Events.ANDROID_CASTALL_DIALOG_FACEBOOK_IMAGES_FRAGMENT_CAST_SETTINGS_CONFIRM_CLICK);
						FacebookCastSettings
								.setLoopSetting(loopCB.isChecked());
						FacebookCastSettings
								.setMetaDataSetting(metaDataCB.isChecked());
						FacebookCastSettings
								.setPhotosSetting(photosTypeCB.isChecked());
						FacebookCastSettings.savePreferences();
					}
				});
		// Create and show the AlertDialog
		builder.create();
		builder.show();
	}

	/**
	 * With the photos setting off, returns the shared list itself rather than a copy; with it on,
	 * returns a new list of the images whose owner id equals the logged-in user's id, in list
	 * order.
	 */
	public static List<FacebookImage> dataTobeSentToChromecast() {
		List<FacebookImage> imagesList = new ArrayList<FacebookImage>();
		if (!FacebookCastSettings.isPhotosSetting()) { // user wants to see all
														// photos
			imagesList = picsArrayList;
		} else { // user wants to see only his photos
			for (int i = 0; i < picsArrayList.size(); i++) {
				String imageOwnerId = picsArrayList.get(i).getImageOwnerId();
				String userId = FbLoginData.getFbUserId();
				Log.i("FacebookImage", "OwnerId:" + imageOwnerId + " fbid: "
						+ userId);
				if (imageOwnerId.equals(userId)) {
					imagesList.add(picsArrayList.get(i));
				}
			}
		}
		return imagesList;
	}

	/**
	 * Clears the database, map, list and grid so the next login starts with no images.
	 */
	public static void onLogoutClearThings() {
		if (imagesDBInstance != null) {
			imagesDBInstance.removeAllImage();
		}
		if (picsMap != null) {
			picsMap.clear();
		}
		if (picsArrayList != null) {
			picsArrayList.clear();
		}
		if (imageAdaptor != null) {
			// The adaptor holds its own copy of the images, so it is cleared separately and then
			// repainted.
			imageAdaptor.clearItems();
			imageAdaptor.refresh();
		}
		loginRequestPending = false;
	}
}
