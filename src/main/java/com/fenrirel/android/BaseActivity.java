/*
 * Drives image casting to a Chromecast receiver for every screen that extends this activity, and
 * keeps the whole cast session in static fields so it carries over as the user moves between
 * screens. Route selection stores the chosen device, and StartCasting connects a GoogleApiClient
 * and launches the receiver app. Once a message channel exists, RotateImage asks
 * getNextMessageTobeSentToChromecast for a payload chosen by castMode and the per-source position
 * counters. The result callback in sendMessage shows a notification and calls nextAction, which
 * reposts RotateImage on the shared handler while a slideshow plays, so each send schedules the
 * next one. Local and Dropbox images get URLs on the embedded server started in onCreate, and
 * teardown resets the session and broadcasts pause and stop intents.
 */
package com.fenrirel.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.menu.MenuView;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.Log;
import android.widget.Toast;

import com.fenrirel.android.appirater.Appirater;
import com.fenrirel.android.dropbox.DropBoxFileCastSettings;
import com.fenrirel.android.dropbox.albums.DropboxAlbum;
import com.fenrirel.android.dropbox.albums.DropboxAlbumImageDetailActivity;
import com.fenrirel.android.dropbox.images.DropboxImage;
import com.fenrirel.android.dropbox.images.DropboxImageDetailActivity;
import com.fenrirel.android.facebook.FacebookCastSettings;
import com.fenrirel.android.facebook.Images.FacebookImage;
import com.fenrirel.android.facebook.Images.FacebookImageDetailActivity;
import com.fenrirel.android.facebook.albums.FacebookAlbum;
import com.fenrirel.android.facebook.albums.FacebookAlbumImageDetailActivity;
import com.fenrirel.android.flickr.FlickrGroup;
import com.fenrirel.android.flickr.FlickrGroupDetailCastSettings;
import com.fenrirel.android.flickr.FlickrImage;
import com.fenrirel.android.flickr.FlickrImageDetailActivity;
import com.fenrirel.android.localCastServer.FenriRelServer;
import com.fenrirel.android.localfiles.LocalFileCastSettings;
import com.fenrirel.android.localfiles.buckets.LocalAlbumImageDetailActivity;
import com.fenrirel.android.localfiles.buckets.LocalBuckets;
import com.fenrirel.android.localfiles.images.LocalImage;
import com.fenrirel.android.localfiles.images.LocalImageDetailActivity;
import com.fenrirel.android.stats.EventTracker;
import com.fenrirel.android.stats.Events;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BaseActivity extends ActionBarActivity {

	/**
	 * Counts sends whose result callback has run, across all activities in the process; nextAction
	 * compares it with the rating threshold.
	 */
	public static int imagesCastedInCurrentSession = 0;
	/**
	 * Set when the rating threshold is reached while no activity is visible, so the dialog is
	 * shown on a later send instead.
	 */
	public static boolean missedShowingRatingDialog = false;

	private static final String TAG = "BaseActivity";
	/**
	 * Cast session state shared by every subclass instance. Router, selector and callback are
	 * created only while mMediaRouter is null, so one set exists per process.
	 */
	public static MediaRouter mMediaRouter;
	public static MediaRouteSelector mMediaRouteSelector;
	public static MediaRouter.Callback mMediaRouterCallback;
	public static CastDevice mSelectedDevice;
	public static GoogleApiClient mApiClient;
	public static Cast.Listener mCastListener;
	public static ConnectionCallbacks mConnectionCallbacks;
	public static ConnectionFailedListener mConnectionFailedListener;
	/**
	 * Non-null only after the receiver launched and the channel was registered; StartCasting
	 * checks it together with mApiClient to decide whether to connect first.
	 */
	public static HelloWorldChannel mHelloWorldChannel;
	/**
	 * Set by onConnectionSuspended; onConnected reads it to re-register the channel rather than
	 * launch the receiver again.
	 */
	public static boolean mWaitingForReconnect;
	/**
	 * True only after launchApplication succeeded; teardown stops the receiver app only when it is
	 * set.
	 */
	public static boolean mApplicationStarted;

	private static final int REQUEST_CODE = 1;

	/**
	 * Chooses the branch in getNextMessageTobeSentToChromecast, nextAction and showNotification;
	 * NOT_CASTING reaches their default branches, so no message is built.
	 */
	public static CastMode castMode = CastMode.NOT_CASTING;

	/**
	 * Slideshow play flag; nextAction reschedules only while it is true, except in the Flickr
	 * group detail mode.
	 */
	public static boolean playing = false;

	/**
	 * Embedded server, created once per process; getHostAddress builds URLs only while it is
	 * alive.
	 */
	public static FenriRelServer cServer;

	/**
	 * Set to this in onCreate; the route callback and the Flickr detail case read it.
	 */
	public Activity activity;

	// FaceBook Variables
	private static List<FacebookImage> fbCastImagesArray = new ArrayList<FacebookImage>();
	/**
	 * Index of the next Facebook image to send; the builder advances it by one per message and
	 * wraps it to 0 at the end of the list.
	 */
	private static int fbCastImagePos = 0;

	/**
	 * Album used by the Facebook album slideshow, with fbAlbumImagePos as the index of its next
	 * image.
	 */
	public static FacebookAlbum fbAlbum;

	public static int fbAlbumImagePos = 0;

	// Local Photos Stuff
	public static int localAlbumImagePos = 0;
	/**
	 * Local album slideshow source; localAlbumImagePos indexes its images the same way.
	 */
	public static LocalBuckets localAlbum;
	private static List<LocalImage> localImagesArray = new ArrayList<LocalImage>();
	/**
	 * Next index into localImagesArray for the local photo slideshow.
	 */
	private static int localImagePos = 0;

	// Dropbox stuff
	public static int dropboxAlbumImagePos = 0;
	public static DropboxAlbum dropboxAlbum;
	/**
	 * Copy of the Dropbox list given to setDropboxImagesCastingData; dropboxImagePos is its next
	 * index.
	 */
	private static List<DropboxImage> dropboxImagesArray = new ArrayList<DropboxImage>();
	private static int dropboxImagePos = 0;
	
	//Flickr
	private static FlickrGroup flickrGroup;
	/**
	 * flickrGroupPos picks the group in this list and flickrGroupImagePos the image inside it;
	 * flickrImagePos indexes the single flickrGroup for the group detail mode.
	 */
	private static List<FlickrGroup> flickrGroupList = new ArrayList<FlickrGroup>();
	private static int flickrGroupPos = 0;
	private static int flickrGroupImagePos = 0;
	private static int flickrImagePos = 0;

	/**
	 * One dialog shared by all activities, so ShowProgressDialog dismisses any earlier one before
	 * creating a new one.
	 */
	public static ProgressDialog progressDialog;
	/**
	 * Static handler, so removeCallbacksAndMessages(null) on it cancels slideshow timers posted by
	 * any activity, not only this one.
	 */
	public static Handler handler = new Handler();

	/**
	 * Per-instance task: handler.removeCallbacks(runnable) removes only posts of this instance's
	 * runnable, not one queued by another screen.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			RotateImage();
		}
	};

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		activity = this;
		// Configure Cast device discovery
		if (mMediaRouter == null) {
			// The selector matches only Cast devices able to run the receiver whose app id is in
			// R.string.app_id.
			mMediaRouter = MediaRouter.getInstance(getApplicationContext());
			mMediaRouteSelector = new MediaRouteSelector.Builder()
					.addControlCategory(
							CastMediaControlIntent
									.categoryForCast(getResources().getString(
											R.string.app_id))).build();
			mMediaRouterCallback = new MyMediaRouterCallback();
		}

		// The server object is made once, and a start is tried on each onCreate while it is not
		// alive. A start failure is only printed, and getHostAddress then returns null for every
		// image.
		if (cServer == null) {
			cServer = new FenriRelServer();
		}
		try {
			if (!cServer.isAlive()) {
				cServer.start();
				Log.i("LocalServer", "Starting the Local Server");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean onCreateOptionsMenu(MenuView menu) {
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Scans for routes while this screen is in front, and marks the application as visible so
		// nextAction can decide whether to show the rating dialog now.
		mMediaRouter.addCallback(mMediaRouteSelector, mMediaRouterCallback,
				MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
		FenriRelApplication.activityResumed();
	}

	@Override
	protected void onPause() {
		// Discovery stops only when the activity is finishing, so a screen that is merely covered
		// leaves the shared callback registered.
		if (isFinishing()) {
			// End media router discovery
			mMediaRouter.removeCallback(mMediaRouterCallback);
		}
		super.onPause();
		FenriRelApplication.activityPaused();

	}

	@Override
	public void onDestroy() {

		// Only the destruction of an ImageCastActivity stops the embedded server; other screens
		// leave it running for the session.
		boolean isVisible = false;
		if (this instanceof ImageCastActivity) {
			isVisible = true;
		}
		try {
			if (isVisible && cServer.isAlive()) {
				cServer.stop();
				Log.i("LocalServer", "Stopping the Local Server");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	   protected void onStart()
	   {
	      super.onStart();
	      FlurryAgent.setContinueSessionMillis (5 * 60 * 1000); // Flurry session is continued for up to 5 minutes
	      // Session start here is paired with onEndSession in onStop.
	      FlurryAgent.onStartSession(this, getString(R.string.flurry_key));
	   }

	   @Override
	   protected void onStop()
	   {
	      super.onStop();
	      FlurryAgent.onEndSession(this);
	   }

	public void StartCasting() {
		// Without a client or channel the receiver must be launched first, and onConnected calls
		// RotateImage once the channel exists; otherwise the next image is sent at once.
		if (mApiClient == null || mHelloWorldChannel == null) {
			launchReceiver();
		} else {
			RotateImage();
		}
	}

	/**
	 * Builds a client for mSelectedDevice, which route selection must have set, and connects
	 * asynchronously; the outcome arrives in ConnectionCallbacks or ConnectionFailedListener, and
	 * any exception while building is only logged.
	 */
	private void launchReceiver() {
		try {
			// When the receiver app stops on its own, the whole session is ended through teardown.
			mCastListener = new Cast.Listener() {
				@Override
				public void onApplicationDisconnected(int errorCode) {
					Log.d(TAG, "application has stopped");
					teardown();
				}
			};
			// Connect to Google Play services
			mConnectionCallbacks = new ConnectionCallbacks();
			mConnectionFailedListener = new ConnectionFailedListener();
			Cast.CastOptions.Builder apiOptionsBuilder = Cast.CastOptions
					.builder(mSelectedDevice, mCastListener);

			// The callback objects are inner instances of the activity that called StartCasting,
			// so their calls to RotateImage and teardown run on that activity.
			mApiClient = new GoogleApiClient.Builder(this)
					.addApi(Cast.API, apiOptionsBuilder.build())
					.addConnectionCallbacks(mConnectionCallbacks)
					.addOnConnectionFailedListener(mConnectionFailedListener)
					.build();

			mApiClient.connect();
		} catch (Exception e) {
			Log.e(TAG, "Failed launchReceiver", e);
		}
	}

	private void teardown() {

		// Ends the session in a fixed order: stop the receiver and unregister the channel if it
		// was started, disconnect, then clear the client. Exceptions from the Cast calls are
		// logged and do not stop the later steps.
		if (mApiClient != null) {
			if (mApplicationStarted) {
				try {
					Cast.CastApi.stopApplication(mApiClient);
					if (mHelloWorldChannel != null) {
						Cast.CastApi
								.removeMessageReceivedCallbacks(mApiClient,
										mHelloWorldChannel.getNamespace());
						mHelloWorldChannel = null;
					}
				} catch (IOException e) {
					Log.e(TAG, "Exception while removing channel", e);
				} catch (Exception e) {
					Log.e(TAG, "Exception", e);
				}
				// Cleared even when stopApplication threw, so a later teardown does not try to
				// stop the app again.
				mApplicationStarted = false;
			}
			if (mApiClient.isConnected()) {
				mApiClient.disconnect();
			}
			mApiClient = null;
		}
		mSelectedDevice = null;
		mWaitingForReconnect = false;

		// Runs even with no client, so teardown also resets the notification, castMode and playing
		// after a failed connect.
		ImageCastNotification.RemoveCastNotification(this);
		castMode = CastMode.NOT_CASTING;
		playing = false;

		// Screens that show slideshow or detail state can listen for these intents to reflect that
		// casting ended.
		sendBroadcast(new Intent("com.imagecast.android.fb_photos:pause"));
		sendBroadcast(new Intent("com.imagecast.android.fb_photo_detail:stop"));
		sendBroadcast(new Intent("com.imagecast.android.local_photos:pause"));
		sendBroadcast(new Intent(
				"com.imagecast.android.local_photo_detail:stop"));

		// Only ImageCastActivity rebuilds its menu here.
		if (this instanceof ImageCastActivity) {
			invalidateOptionsMenu();
		}
	}

	/**
	 * Sending a message to the custom channel
	 */
	private void sendMessage(String message) {
		// With no client or channel nothing is sent and this instance's pending rotation is
		// dropped, which ends the slideshow loop.
		if (mApiClient != null && mHelloWorldChannel != null) {
			final String mssg = message;
			try {
				// The callback runs after the send completes and goes on whether or not the status
				// is success: it shows the notification and, for anything but the stop message,
				// calls nextAction, which is where the next slide gets scheduled.
				Cast.CastApi
						.sendMessage(mApiClient,
								mHelloWorldChannel.getNamespace(), message)
						.setResultCallback(new ResultCallback<Status>() {
							@Override
							public void onResult(Status result) {
								if (!result.isSuccess()) {
									Log.e(TAG, "Sending message failed");
								}
								Log.i("CastMessage", "Mssg sent:" + mssg);
								showNotification(mssg);
								// Skipping nextAction for the stop message ends the chain, since
								// nothing posts another RotateImage.
								if (!mssg.equals("com.imagecast.android.stop_casting")) {
									nextAction();
								}
							}
						});
			} catch (Exception e) {
				Log.e(TAG, "Exception while sending message", e);
			}
		} else {
			handler.removeCallbacks(runnable);
		}
	}

	/**
	 * Automatic rotation of Images. This function is called after every 'x' seconds and i uses to
	 * get the next message to be sent to chromecast
	 */
	public void RotateImage() {
		// Null or empty means no image is left or a builder failed, so the stop message is sent
		// instead.
		String message = getNextMessageTobeSentToChromecast();
		if (message != null && message.length() > 0) {
			sendMessage(message);
		} else {
			sendMessage("com.imagecast.android.stop_casting");
		}
	}

	/**
	 * Sending rotation commands to Chromecast to rotate the Image. The rotation of image is done on the
	 * chromecast side
	 */
	public void RotateImageByAngle(int rotation) {

		String message = null;
		try {
			// The receiver rotates the image itself; rotation 90 gives
			// {"requestType":"rotateImage","angle":90}. Because it goes through sendMessage,
			// nextAction also runs after this send.
			JSONObject obj = new JSONObject();
			obj.put("requestType", "rotateImage");
			obj.put("angle", rotation);
			message = obj.toString();
			Log.i("ImageRotation:", "angle: " + Integer.toString(rotation));
		} catch (Exception e) {
		}

		// message stays null only if building the JSON threw.
		if (message != null && message.length() > 0) {
			sendMessage(message);
			EventTracker.TrackEvent(Events.ANDROID_CASTALL_SINGLE_IMAGE_ROTATED);
		} else {
			sendMessage("com.imagecast.android.stop_casting");
		}
	}

	public void nextAction() {
		// Called from the send callback. Slideshow modes repost runnable after the source's
		// interval plus one second, so an interval of 5 gives 6000 ms; detail modes only record an
		// event.
		switch (castMode) {
		case FACEBOOK_PHOTOS_CASTING:
			EventTracker.TrackEvent(Events.ANDROID_CASTALL_FACEBOOK_IMAGES_SLIDE_SHOW_IMAGE_SENT);
			if (isPlaying()) {
				handler.postDelayed(runnable, (FacebookCastSettings.getImageRotationInterval() + 1) * 1000);
			}
			break;
		case FACEBOOK_PHOTO_DETAIL_CASTING:
			EventTracker.TrackEvent(Events.ANDROID_CASTALL_FACEBOOK_SINGLE_IMAGE_SENT);
			break;

		case FACEBOOK_ALBUM_CASTING:
			EventTracker.TrackEvent(Events.ANDROID_CASTALL_FACEBOOK_ALBUM_SLIDE_SHOW_IMAGE_SENT);
			if (isPlaying()) {
				handler.postDelayed(runnable, (FacebookCastSettings.getImageRotationInterval() + 1) * 1000);
			}
			break;
		case FACEBOOK_ALBUM_PHOTO_DETAIL_CASTING:
			EventTracker.TrackEvent(Events.ANDROID_CASTALL_FACEBOOK_ALBUM_SINGLE_IMAGE_SENT);
			break;

		case LOCAL_PHOTOS_CASTING:
			EventTracker.TrackEvent(Events.ANDROID_CASTALL_LOCAL_MEDIA_SLIDE_SHOW_IMAGE_SENT);
			if (isPlaying()) {
				handler.postDelayed(runnable, (LocalFileCastSettings.getImageRotationInterval() + 1) * 1000);
			}
			break;
		case LOCAL_PHOTO_DETAIL_CASTING:
			EventTracker.TrackEvent(Events.ANDROID_CASTALL_LOCAL_MEDIA_SINGLE_IMAGE_SENT);
			break;

		case LOCAL_ALBUM_CASTING:
			EventTracker.TrackEvent(Events.ANDROID_CASTALL_LOCAL_ALBUM_SLIDE_SHOW_IMAGE_SENT);
			if (isPlaying()) {
				handler.postDelayed(runnable, (LocalFileCastSettings.getImageRotationInterval() + 1) * 1000);
			}
			break;
		case LOCAL_ALBUM_PHOTO_DETAIL_CASTING:
			EventTracker.TrackEvent(Events.ANDROID_CASTALL_LOCAL_ALBUM_SINGLE_IMAGE_SENT);
			break;

			case DROPBOX_PHOTOS_CASTING:
				EventTracker.TrackEvent(Events.ANDROID_CASTALL_DROPBOX_SLIDE_SHOW_IMAGE_SENT);
				if (isPlaying()) {
					handler.postDelayed(runnable, (DropBoxFileCastSettings.getImageRotationInterval() + 1) * 1000);
				}
				break;
			case DROPBOX_PHOTO_DETAIL_CASTING:
				EventTracker.TrackEvent(Events.ANDROID_CASTALL_DROPBOX_SINGLE_IMAGE_SENT);
				break;

			case DROPBOX_ALBUM_CASTING:
				EventTracker.TrackEvent(Events.ANDROID_CASTALL_DROPBOX_ALBUM_SLIDE_SHOW_IMAGE_SENT);
				if (isPlaying()) {
					handler.postDelayed(runnable, (DropBoxFileCastSettings.getImageRotationInterval() + 1) * 1000);
				}
				break;
			case DROPBOX_ALBUM_PHOTO_DETAIL_CASTING:
				EventTracker.TrackEvent(Events.ANDROID_CASTALL_DROPBOX_ALBUM_SINGLE_IMAGE_SENT);
				break;
		
		case FLICKR_GROUP_DETAIL_CASTING:
			// This mode posts without checking isPlaying and without the extra second, so an
			// interval of 5 gives 5000 ms.
			handler.postDelayed(runnable, FlickrGroupDetailCastSettings.getImageRotationInterval() * 1000);
			break;
		
		default:
			break;
		}
		// With threshold N, send N shows the dialog if an activity is visible. Otherwise the flag
		// is set, and the first send after N shows the dialog once and clears the flag.
		imagesCastedInCurrentSession++;
		if (imagesCastedInCurrentSession == Constants.NUMBER_OF_IMAGES_CASTED_SHOW_RATING) {
			if (FenriRelApplication.isActivityVisible()) {
				Log.i("Rating", "Showing Rating Dialog");
				Appirater.showRating(this);
			} else {
				missedShowingRatingDialog = true;
			}
		} else {
			if (imagesCastedInCurrentSession > Constants.NUMBER_OF_IMAGES_CASTED_SHOW_RATING && missedShowingRatingDialog) {
				Appirater.showRating(this);
				missedShowingRatingDialog = false;
			}
		}
	}

	/**
	 * True from route selection until teardown or route unselection clears the device.
	 */
	public boolean CheckIfADeviceHasBeenSelected() {
		if (mSelectedDevice != null)
			return true;
		else
			return false;
	}

	public static CastMode getCastingMode() {
		return castMode;
	}

	public enum CastMode {
		/**
		 * Each slideshow source has a matching detail mode. getValue gives the number in brackets,
		 * 1 to 16, with NOT_CASTING as 13.
		 */
		FACEBOOK_PHOTOS_CASTING(1), FACEBOOK_PHOTO_DETAIL_CASTING(2), FACEBOOK_ALBUM_CASTING(
				3), FACEBOOK_ALBUM_PHOTO_DETAIL_CASTING(4), LOCAL_PHOTOS_CASTING(
				5), LOCAL_PHOTO_DETAIL_CASTING(6), LOCAL_ALBUM_CASTING(
				7), LOCAL_ALBUM_PHOTO_DETAIL_CASTING(
				8), DROPBOX_PHOTOS_CASTING(9), DROPBOX_PHOTO_DETAIL_CASTING(
				10), DROPBOX_ALBUM_CASTING(
				11), DROPBOX_ALBUM_PHOTO_DETAIL_CASTING(12), NOT_CASTING(13), FLICKR_GROUPS_CASTING(
				14), FLICKR_PHOTO_DETAIL_CASTING(
				15), FLICKR_GROUP_DETAIL_CASTING(16);

		private final int value;

		// Constructor
		private CastMode(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

	}

	public void setFacebookPhotosCastingData(List<FacebookImage> fbImagesList, int pos) {
		// Starting a slideshow clears every pending post on the shared handler, so a slideshow
		// started from another screen stops sending.
		handler.removeCallbacksAndMessages(null);
		castMode = CastMode.FACEBOOK_PHOTOS_CASTING;
		fbCastImagesArray.clear();
		// The old list is emptied, then the field points at a copy, so later changes to the
		// caller's list do not move the slideshow; pos is the first index sent.
		fbCastImagesArray = new ArrayList<FacebookImage>(fbImagesList);
		fbCastImagePos = pos;
	}

	public void setFacebookAlbumCastingData(FacebookAlbum facebookAlbum, int pos) {
		handler.removeCallbacksAndMessages(null);
		castMode = CastMode.FACEBOOK_ALBUM_CASTING;
		fbAlbum = facebookAlbum;
		fbAlbumImagePos = pos;
	}
	
	public void setFlickrGroupDetailCastingData(FlickrGroup fGroup) {
		handler.removeCallbacksAndMessages(null);
		castMode = CastMode.FLICKR_GROUP_DETAIL_CASTING;
		flickrGroup = fGroup;
		// The group detail slideshow always starts at the group's first image.
		flickrImagePos = 0;
	}

	public void setFacebookImageDetailMode() {
		// Detail modes keep the slideshow lists and positions and only drop this instance's
		// pending rotation, so the next send is built from the detail screen's current position.
		castMode = CastMode.FACEBOOK_PHOTO_DETAIL_CASTING;
		handler.removeCallbacks(runnable);
	}

	public void setFacebookAlbumImageDetailMode() {
		castMode = CastMode.FACEBOOK_ALBUM_PHOTO_DETAIL_CASTING;
		handler.removeCallbacks(runnable);
	}

	public void setLocalImageDetailMode() {
		castMode = CastMode.LOCAL_PHOTO_DETAIL_CASTING;
		handler.removeCallbacks(runnable);
	}

	public void setLocalImagesCastingData(List<LocalImage> localImages, int pos) {
		handler.removeCallbacksAndMessages(null);
		castMode = CastMode.LOCAL_PHOTOS_CASTING;
		localImagesArray.clear();
		localImagesArray = new ArrayList<LocalImage>(localImages);
		localImagePos = pos;
	}

	public void setLocalAlbumCastingData(LocalBuckets localBuckets, int pos) {
		handler.removeCallbacksAndMessages(null);
		castMode = CastMode.LOCAL_ALBUM_CASTING;
		localAlbum = localBuckets;
		localAlbumImagePos = pos;
	}

	public void setLocalAlbumImageDetailMode() {
		castMode = CastMode.LOCAL_ALBUM_PHOTO_DETAIL_CASTING;
		handler.removeCallbacks(runnable);
	}
	
	public void setDropboxImageDetailMode() {
		castMode = CastMode.DROPBOX_PHOTO_DETAIL_CASTING;
		handler.removeCallbacks(runnable);
	}

	public void setDropboxImagesCastingData(List<DropboxImage> localImages, int pos) {
		handler.removeCallbacksAndMessages(null);
		castMode = CastMode.DROPBOX_PHOTOS_CASTING;
		dropboxImagesArray.clear();
		dropboxImagesArray = new ArrayList<DropboxImage>(localImages);
		dropboxImagePos = pos;
	}

	public void setDropboxAlbumCastingData(DropboxAlbum localBuckets, int pos) {
		handler.removeCallbacksAndMessages(null);
		castMode = CastMode.DROPBOX_ALBUM_CASTING;
		dropboxAlbum = localBuckets;
		dropboxAlbumImagePos = pos;
	}

	public void setDropboxAlbumImageDetailMode() {
		castMode = CastMode.DROPBOX_ALBUM_PHOTO_DETAIL_CASTING;
		handler.removeCallbacks(runnable);
	}

	/**
	 * Function to get the next message which is to be sent to chromecast based on the APPs current mode.
	 */
	public String getNextMessageTobeSentToChromecast() {

		// Slideshow cases advance their own counters. Detail cases read the static position and
		// list of the matching detail activity, so those must be set before casting in that mode.
		String message = null;
		try {

			switch (castMode) {

			case FACEBOOK_PHOTOS_CASTING: // Slide show Mode
				message = getNextFbPhotosCastingMessage();
				break;

			case FACEBOOK_PHOTO_DETAIL_CASTING: // Image Detail Mode
				// pos is declared once and reused by the later detail cases of this switch.
				int pos = FacebookImageDetailActivity.position;
				message = getNextFbPhotosDetailCastingMessage(FacebookImageDetailActivity.imagesArray
						.get(pos));
				break;

			case FACEBOOK_ALBUM_CASTING:
				message = getNextFbAlbumCastingMessage();
				break;

			case FACEBOOK_ALBUM_PHOTO_DETAIL_CASTING:
				pos = FacebookAlbumImageDetailActivity.position;
				message = getNextFbPhotosDetailCastingMessage(FacebookAlbumImageDetailActivity.fbAlbum
						.getImagesArray().get(pos));
				break;

			case LOCAL_PHOTOS_CASTING:
				message = getNextLocalPhotosCastingMessage();
				break;

			case LOCAL_PHOTO_DETAIL_CASTING:
				pos = LocalImageDetailActivity.position;
				message = getNextLocalPhotosDetailCastingMessage(LocalImageDetailActivity.imagesArray
						.get(pos).getImagePath());
				break;

			case LOCAL_ALBUM_CASTING:
				message = getNextLocalAlbumCastingMessage();
				break;

			case LOCAL_ALBUM_PHOTO_DETAIL_CASTING:
				pos = LocalAlbumImageDetailActivity.position;
				message = getNextLocalPhotosDetailCastingMessage(LocalAlbumImageDetailActivity.localAlbum
						.getLocalImages().get(pos).getImagePath());
				break;

				case DROPBOX_PHOTOS_CASTING:
					message = getNextDropboxPhotosCastingMessage();
					break;
				case DROPBOX_PHOTO_DETAIL_CASTING:
					pos = DropboxImageDetailActivity.position;
					message = getNextDropboxPhotosDetailCastingMessage(DropboxImageDetailActivity.imagesArray
							.get(pos).getImagePath());
					break;
				case DROPBOX_ALBUM_CASTING:
					message = getNextDropboxAlbumCastingMessage();
					break;
				case DROPBOX_ALBUM_PHOTO_DETAIL_CASTING:
					pos = DropboxAlbumImageDetailActivity.position;
					message = getNextDropboxPhotosDetailCastingMessage(DropboxAlbumImageDetailActivity.localAlbum
							.getLocalImages().get(pos).getImagePath());
					break;
				
			case FLICKR_GROUPS_CASTING:	
				// Worked example with groups of 2 and 1 images. With group 0 and index 2, the code
				// moves to group 1, index 0, and sends that image. The next call finds index 1
				// past group 1's end, steps to group 2, wraps to group 0, and sends its first
				// image.
				FlickrGroup fGroup = flickrGroupList.get(flickrGroupPos);
				if (flickrGroupImagePos >= fGroup.getImagesArray().size()) {
					flickrGroupPos++;
					flickrGroupImagePos = 0;
				}
				if (flickrGroupPos >= flickrGroupList.size()) {
					flickrGroupPos = 0;
				}
				FlickrImage flickrImage = flickrGroupList.get(flickrGroupPos).getImagesArray().get(flickrGroupImagePos++);
				message = flickrImage.getUrl();
				break;		
				
			case FLICKR_PHOTO_DETAIL_CASTING:
				// Casts the current activity to FlickrImageDetailActivity to read its position.
				// Called from another screen this throws, and the catch below handles it. The
				// message is the bare URL, not JSON.
				pos = ((FlickrImageDetailActivity) activity).position;
				message = FlickrImageDetailActivity.imagesArray.get(pos).getUrl();
				break;
	
			case FLICKR_GROUP_DETAIL_CASTING:
				fGroup = flickrGroup;
				// At the end the index resets to 0; with looping off, message stays null, so
				// RotateImage sends the stop message.
				if (flickrImagePos >= fGroup.getImagesArray().size()) {
					flickrImagePos = 0;
					if(!FlickrGroupDetailCastSettings.isLoopSetting()){
						break;
					}
				}
				flickrImage = flickrGroup.getImagesArray().get(flickrImagePos++);
				message = flickrImage.getUrl();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// After teardown mApiClient is null, so the stop message that RotateImage then sends
			// is dropped by sendMessage, whose else branch clears the pending rotation.
			teardown();
			Toast.makeText(this,
					"Whoops something bad happened. Disconnecting from chromecast."
							+ "Please try again", Toast.LENGTH_LONG).show();
			message = null;
		}
		return message;
	}

	public String getNextFbPhotosCastingMessage() {
		String result = null;
		if (fbCastImagesArray != null) {
			if (fbCastImagesArray.size() != 0) {
				JSONObject obj = new JSONObject();
				// With 3 images, calls send indexes 0, 1, 2 and leave the position at 3. The next
				// call resets it to 0 and returns null when looping is off, or sends index 0 when
				// it is on.
				if (fbCastImagePos >= fbCastImagesArray.size()) {
					fbCastImagePos = 0;
					if(!FacebookCastSettings.isLoopSetting()){
						return result;
					}
				}
				FacebookImage fImage = fbCastImagesArray.get(fbCastImagePos++);
				try {
					obj.put("imagetype", "facebook");
					obj.put("url", fImage.getBigImagePath());	
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// The metadata fields are added only when the setting is on; showmeta tells
					// the receiver whether to display them.
					if (FacebookCastSettings.isMetaDataSetting()) {
						obj.put("likes", fImage.getLikesText());
						obj.put("place", fImage.getPlaceText());
						obj.put("author", fImage.getAuthor());
						obj.put("showmeta", "true");
					} else {
						obj.put("showmeta", "false");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				result = obj.toString();
			}
		}
		return result;
	}

	public String getNextFbAlbumCastingMessage() {
		String message = null;
		if (fbAlbum != null) {
			// Same advance and wrap rule as the Facebook list slideshow, applied to the album's
			// image list.
			if (fbAlbum.getImagesArray().size() != 0) {
				JSONObject obj = new JSONObject();
				if (fbAlbumImagePos >= fbAlbum.getImagesArray().size()) {
					fbAlbumImagePos = 0;
					if(!FacebookCastSettings.isLoopSetting()){
						return message;
					}
				}
				FacebookImage fImage = fbAlbum.getImagesArray().get(fbAlbumImagePos++);
				try {
					obj.put("imagetype", "facebook");
					obj.put("url", fImage.getBigImagePath());
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (FacebookCastSettings.isMetaDataSetting()) {
						obj.put("likes", fImage.getLikesText());
						obj.put("place", fImage.getPlaceText());
						obj.put("author", fImage.getAuthor());
						obj.put("showmeta", "true");
					} else {
						obj.put("showmeta", "false");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				message = obj.toString();
				Log.i("FacebookAlbumCasting", message);
			}
		}
		return message;
	}

	public String getNextLocalAlbumCastingMessage() {
		String message = null;
		if (localAlbum != null) {
			if (localAlbum.getLocalImages().size() != 0) {
				JSONObject obj = new JSONObject();
				// Same wrap rule; the position is advanced before the address lookup, so an image
				// whose URL cannot be built is skipped on the next call.
				if (localAlbumImagePos >= localAlbum.getLocalImages().size()) {
					localAlbumImagePos = 0;
					if(!LocalFileCastSettings.isLoopSetting()){
						return message;
					}
				}
				LocalImage fImage = localAlbum.getLocalImages().get(localAlbumImagePos++);
				try {
					obj.put("imagetype", "facebook");
					// The url points at the embedded server. If the server is not alive the lookup
					// is null, the method returns null and RotateImage sends the stop message.
					String localAddress = getHostAddress(fImage.getImagePath());

					Log.i("LocalAlbumCasting", "Local Link: " + localAddress);

					if (localAddress != null)
						obj.put("url", localAddress);
					else
						return message;

				} catch (Exception e) {
					e.printStackTrace();
				}
				message = obj.toString();
				Log.i("LocalAlbumCasting", message);
			}
		}
		return message;
	}


	public String getNextDropboxAlbumCastingMessage() {
		String message = null;
		if (dropboxAlbum != null) {
			if (dropboxAlbum.getLocalImages().size() != 0) {
				JSONObject obj = new JSONObject();
				// Same wrap rule as the local album, over the Dropbox album's images and the
				// Dropbox loop setting.
				if (dropboxAlbumImagePos >= dropboxAlbum.getLocalImages().size()) {
					dropboxAlbumImagePos = 0;
					if(!DropBoxFileCastSettings.isLoopSetting()){
						return message;
					}
				}
				DropboxImage fImage = dropboxAlbum.getLocalImages().get(dropboxAlbumImagePos++);
				try {
					obj.put("imagetype", "facebook");
					String localAddress = getHostAddress(fImage.getImagePath());

					Log.i("LocalAlbumCasting", "Local Link: " + localAddress);

					if (localAddress != null)
						obj.put("url", localAddress);
					else
						return message;

				} catch (Exception e) {
					e.printStackTrace();
				}
				message = obj.toString();
				Log.i("LocalAlbumCasting", message);
			}
		}
		return message;
	}

	public String getNextFbPhotosDetailCastingMessage(FacebookImage fImage) {
		String mssg = null;
		try {
			// Builds a single message without touching any position. A null image gives null, and
			// any JSON failure is swallowed so null is returned.
			if (fImage != null) {
				JSONObject obj = new JSONObject();
				obj.put("imagetype", "facebook");
				obj.put("url", fImage.getBigImagePath());
				if (FacebookCastSettings.isMetaDataSetting()) {
					obj.put("likes", fImage.getLikesText());
					obj.put("place", fImage.getPlaceText());
					obj.put("author", fImage.getAuthor());
					obj.put("showmeta", "true");
				} else {
					obj.put("showmeta", "false");
				}
				mssg = obj.toString();
			}
		} catch (Exception e) {
		}
		return mssg;
	}

	public String getNextLocalPhotosCastingMessage() {
		String result = null;
		if (localImagesArray != null) {
			if (localImagesArray.size() != 0) {
				JSONObject obj = new JSONObject();
				// Same wrap rule as the Facebook list, using the local loop setting; the url comes
				// from getHostAddress for the image path.
				if (localImagePos >= localImagesArray.size()) {
					localImagePos = 0;
					if(!LocalFileCastSettings.isLoopSetting()){
						return result;
					}
				}
				String fImage = localImagesArray.get(localImagePos++).getImagePath();
				try {
					obj.put("imagetype", "facebook");
					String localAddress = getHostAddress(fImage);

					Log.i("LocalImageCasting", "Local Link: " + localAddress);

					if (localAddress != null)
						obj.put("url", localAddress);
					else
						return result;

				} catch (Exception e) {
					e.printStackTrace();
				}
				result = obj.toString();
			}
		}
		return result;
	}

	public String getNextLocalPhotosDetailCastingMessage(String imagePath) {
		String mssg = null;
		try {
			// A null path, or no server address, gives null.
			if (imagePath != null) {
				JSONObject obj = new JSONObject();
				try {
					obj.put("imagetype", "facebook");
					String localAddress = getHostAddress(imagePath);
					if (localAddress != null)
						obj.put("url", localAddress);
					else
						return null;

				} catch (Exception e) {
					e.printStackTrace();
				}
				mssg = obj.toString();
			}
		} catch (Exception e) {
		}
		return mssg;
	}

	public String getNextDropboxPhotosCastingMessage() {
		String result = null;
		if (dropboxImagesArray != null) {
			if (dropboxImagesArray.size() != 0) {
				JSONObject obj = new JSONObject();
				// Same wrap rule over the Dropbox list with the Dropbox loop setting; its url also
				// points at the embedded server.
				if (dropboxImagePos >= dropboxImagesArray.size()) {
					dropboxImagePos = 0;
					if(!DropBoxFileCastSettings.isLoopSetting()){
						return result;
					}
				}
				String fImage = dropboxImagesArray.get(dropboxImagePos++).getImagePath();
				try {
					obj.put("imagetype", "facebook");
					String localAddress = getHostAddress(fImage);

					Log.i("LocalImageCasting", "Local Link: " + localAddress);

					if (localAddress != null)
						obj.put("url", localAddress);
					else
						return result;

				} catch (Exception e) {
					e.printStackTrace();
				}
				result = obj.toString();
			}
		}
		return result;
	}

	public String getNextDropboxPhotosDetailCastingMessage(String imagePath) {
		String mssg = null;
		try {
			if (imagePath != null) {
				JSONObject obj = new JSONObject();
				try {
					obj.put("imagetype", "facebook");
					String localAddress = getHostAddress(imagePath);
					if (localAddress != null)
						obj.put("url", localAddress);
					else
						return null;

				} catch (Exception e) {
					e.printStackTrace();
				}
				mssg = obj.toString();
			}
		} catch (Exception e) {
		}
		return mssg;
	}


	public void ShowProgressDialog(String text, boolean calcellable) {
		hideProgressDialog();
		// Theme 0 selects the default dialog theme; the flag passed in controls only cancelling by
		// a touch outside the dialog.
		progressDialog = new ProgressDialog(this, 0);
		progressDialog.setMessage(text);
		progressDialog.setCanceledOnTouchOutside(calcellable);
		progressDialog.show();
	}

	public void hideProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	public void showNotification(String message) {
		try {
			// Parses the sent message back to read its url. Non-JSON messages such as the stop
			// command or a Flickr URL throw and are ignored. The Flickr modes have no case, so
			// they never show a notification.
			JSONObject mssgJson = new JSONObject(message);
			switch (castMode) {

			case FACEBOOK_PHOTOS_CASTING: // Slide show Mode
				ImageCastNotification.showCastNotification(this,
						"Casting Facebook Image",
						mssgJson.optString("url", ""));
				break;
			case FACEBOOK_PHOTO_DETAIL_CASTING: // Image Detail Mode
				ImageCastNotification.showCastNotification(this,
						"Casting Facebook Image",
						mssgJson.optString("url", ""));
				break;

			case FACEBOOK_ALBUM_CASTING:
				ImageCastNotification.showCastNotification(this,
						"Casting Facebook Image",
						mssgJson.optString("url", ""));
				break;

			case FACEBOOK_ALBUM_PHOTO_DETAIL_CASTING:
				ImageCastNotification.showCastNotification(this,
						"Casting Facebook Image",
						mssgJson.optString("url", ""));
				break;

			case LOCAL_PHOTOS_CASTING:
				ImageCastNotification.showCastNotification(this,
						"Casting Local Image",
						mssgJson.optString("url", ""));
				break;

			case LOCAL_PHOTO_DETAIL_CASTING:
				ImageCastNotification.showCastNotification(this,
						"Casting Local Image",
						mssgJson.optString("url", ""));
				break;

			case LOCAL_ALBUM_CASTING:
				ImageCastNotification.showCastNotification(this,
						"Casting Local Image",
						mssgJson.optString("url", ""));
				break;

			case LOCAL_ALBUM_PHOTO_DETAIL_CASTING:
				ImageCastNotification.showCastNotification(this,
						"Casting Local Image",
						mssgJson.optString("url", ""));
				break;

				case DROPBOX_PHOTOS_CASTING:
					ImageCastNotification.showCastNotification(this,
							"Casting Dropbox Image",
							mssgJson.optString("url", ""));
					break;

				case DROPBOX_PHOTO_DETAIL_CASTING:
					ImageCastNotification.showCastNotification(this,
							"Casting Dropbox Image",
							mssgJson.optString("url", ""));
					break;

				case DROPBOX_ALBUM_CASTING:
					ImageCastNotification.showCastNotification(this,
							"Casting Dropbox Image",
							mssgJson.optString("url", ""));
					break;

				case DROPBOX_ALBUM_PHOTO_DETAIL_CASTING:
					ImageCastNotification.showCastNotification(this,
							"Casting Dropbox Image",
							mssgJson.optString("url", ""));
					break;

			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	public static String getCastingText() {
		String text = "Playing on ";
		// Without a device, or with a null name, the text is just "Playing on ".
		if (mSelectedDevice != null) {
			String name = mSelectedDevice.getFriendlyName();
			if (name != null) {
				// Long names get a shorter prefix: a 16-character name gives "Pl. on " followed by
				// the name.
				if (name.length() > 15) {
					text = "Pl. on ";
				}
				text = text + name;
			}
		}
		return text;
	}

	private class ConnectionCallbacks implements
			GoogleApiClient.ConnectionCallbacks {
		@Override
		public void onConnected(Bundle connectionHint) {
			Log.d(TAG, "onConnected");
			if (mApiClient == null) {
				// The client was torn down before the connection completed.
				playing = false;
				castMode = CastMode.NOT_CASTING;
				return;
			}
			try {
				// A reconnect after suspension keeps the running receiver and only re-registers
				// the channel. A first connect launches the receiver app instead; false asks the
				// Cast API not to relaunch it if it is already running.
				if (mWaitingForReconnect) {
					mWaitingForReconnect = false;

					// Check if the receiver app is still running
					if ((connectionHint != null)
							&& connectionHint
									.getBoolean(Cast.EXTRA_APP_NO_LONGER_RUNNING)) {
						// The hint reports that the receiver stopped while the connection was
						// suspended, so the session is ended.
						Log.d(TAG, "App  is no longer running");
						teardown();
					} else {
						// Re-create the custom message channel
						try {
							// Reuses the channel object from the earlier launch, so the namespace
							// and callback stay the same.
							Cast.CastApi.setMessageReceivedCallbacks(
									mApiClient,
									mHelloWorldChannel.getNamespace(),
									mHelloWorldChannel);
						} catch (IOException e) {
							Log.e(TAG, "Exception while creating channel", e);
						}
					}
				} else {
					// Launch the receiver app
					Cast.CastApi
							.launchApplication(mApiClient,
									getString(R.string.app_id), false)
							.setResultCallback(
									new ResultCallback<Cast.ApplicationConnectionResult>() {
										@Override
										public void onResult(
												Cast.ApplicationConnectionResult result) {
											Status status = result.getStatus();
											Log.d(TAG,
													"ApplicationConnectionResultCallback.onResult:"
															+ " statusCode"
															+ status.getStatusCode());
											if (status.isSuccess()) {
												ApplicationMetadata applicationMetadata = result
														.getApplicationMetadata();
												String sessionId = result
														.getSessionId();
												String applicationStatus = result
														.getApplicationStatus();
												boolean wasLaunched = result
														.getWasLaunched();
												Log.d(TAG,
														"application name: "
																+ applicationMetadata
																		.getName()
																+ ", status: "
																+ applicationStatus
																+ ", sessionId: "
																+ sessionId
																+ ", wasLaunched: "
																+ wasLaunched);
												// If channel registration throws, the error is
												// logged and RotateImage still sends the first
												// image.
												mApplicationStarted = true;
												// Create the custom message channel
												mHelloWorldChannel = new HelloWorldChannel();
												try {
													Cast.CastApi
															.setMessageReceivedCallbacks(
																	mApiClient,
																	mHelloWorldChannel
																			.getNamespace(),
																	mHelloWorldChannel);
												} catch (IOException e) {
													Log.e(TAG,
															"Exception while creating channel",
															e);
												}
												RotateImage();
											} else {
												Log.e(TAG,
														"application could not "
																+ "launch");
												teardown();
											}
										}
									});
				}
			} catch (Exception e) {
				Log.e(TAG, "Failed to launch application", e);
			}
		}

	
		@Override
		public void onConnectionSuspended(int cause) {
			Log.d(TAG, "onConnectionSuspended");
			// Only sets the flag; the client is kept so onConnected can resume the session.
			mWaitingForReconnect = true;
		}
	}

	
	private class ConnectionFailedListener implements
			GoogleApiClient.OnConnectionFailedListener {
		@Override
		public void onConnectionFailed(ConnectionResult result) {
			Log.e(TAG, "onConnectionFailed ");
			// Any connection failure ends the session and resets the shared state.
			teardown();
		}
	}

	/**
	 * Created once and stored statically while being an inner class, so activity and teardown here
	 * belong to the instance that first ran onCreate.
	 */
	private class MyMediaRouterCallback extends MediaRouter.Callback {

		@Override
		public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo info) {
			// The device is read from the route extras; casting starts only when the user next
			// calls StartCasting.
			Log.d(TAG, "onRouteSelected");
			// Handle the user route selection.
			mSelectedDevice = CastDevice.getFromBundle(info.getExtras());
			
			Toast.makeText(activity,
					"You have selected a Chromecast Device. Now use the Green Cast button to enjoy your content on your Chromecast. ",
					Toast.LENGTH_LONG).show();			
		}

		@Override
		public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo info) {
			Log.d(TAG, "onRouteUnselected: info=" + info);
			// teardown already clears the device; assigning null again keeps the route unselected
			// either way.
			teardown();
			mSelectedDevice = null;
		}
	}

	class HelloWorldChannel implements Cast.MessageReceivedCallback {

		/**
		 * @return custom namespace
		 */
		public String getNamespace() {
			// Namespace from R.string.namespace; sending and registering must use the same value
			// on both sides.
			return getString(R.string.namespace);
		}

		/*
		 * Receive message from the receiver app
		 */
		@Override
		public void onMessageReceived(CastDevice castDevice, String namespace,
				String message) {
			// Messages from the receiver are only logged.
			Log.d(TAG, "onMessageReceived: " + message);
		}

	}

	public static boolean isPlaying() {
		return playing;
	}

	public static void setPlaying(boolean p) {
		// Setting true schedules nothing; the next send callback reposts through nextAction.
		playing = p;
		if (!p) {
			// Pausing also drops the pending next image, whichever screen posted it.
			handler.removeCallbacksAndMessages(null);
		}
	}

	public String getHostAddress(String localFile) {
		String address = null;
		try {
			WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
			if (cServer.isAlive()) {
				// The int holds the address with its lowest byte first, so the masks and shifts
				// below print the low byte as the first dotted part.
				int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
				String formatedIpAddress = String
						.format("%d.%d.%d.%d", (ipAddress & 0xff),
								(ipAddress >> 8 & 0xff), (ipAddress >> 16 & 0xff),
								(ipAddress >> 24 & 0xff));
				if (formatedIpAddress != null) {
					address = "http://" + formatedIpAddress
							+ ":" + FenriRelServer.PORT + localFile;
				}
			}
		} catch (Exception e) {

		}
		return address;
	}

}
