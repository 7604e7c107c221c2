/*
 * Builds a screen with two buttons. One records a tracking event and opens the app's store listing
 * through a market: URI. The other opens a chooser of mail apps with a prefilled feedback subject.
 * The class also implements the request-listener callbacks for a send-feedback request: each one
 * reports success or failure with a toast and hides the host's progress dialog. Those callbacks
 * use the activity captured in onCreateView, so they rely on that method having run first and on
 * the host being a BaseActivity.
 */
package com.fenrirel.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.fenrirel.android.BaseActivity;
import com.fenrirel.android.ImageCastActivity;
import com.fenrirel.android.R;
import com.fenrirel.android.logger.ELogger;
import com.fenrirel.android.network.ImageCastRequestFactory;
import com.fenrirel.android.network.ImageCastRequestManager;
import com.fenrirel.android.stats.EventTracker;
import com.fenrirel.android.stats.Events;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.requestmanager.RequestManager;

import org.json.JSONObject;

/**
 * Fragment that lets the user rate the app or send feedback by e-mail.
 * 
 */
public class FeedbackFragment extends Fragment implements RequestManager.RequestListener, View.OnClickListener {
	private static final String TAG = "WhatsNewFragment";
	private ELogger log;
	protected ImageCastRequestManager mRequestManager;
	/**
	 * Captured in onCreateView and cast to BaseActivity by every request callback to reach its
	 * progress dialog.
	 */
	private Activity activity;
	public Button sendFeedback;
	public Button rateButton;	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		log = new ELogger();
		log.setTag(TAG);
		mRequestManager = ImageCastRequestManager.from(getActivity());
		View rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
		sendFeedback = (Button) rootView.findViewById(R.id.sendButton);
		rateButton = (Button) rootView.findViewById(R.id.rateButton);
		rateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedbackFragment.this.rateButtonClicked();
			}
		});
		sendFeedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedbackFragment.this.startFeedbackIntent();
			}
		});
		return rootView;
	}

	/**
	 * Tracks the click first, then leaves the app for the store listing. If no installed app
	 * handles the market: scheme, startActivity throws ActivityNotFoundException.
	 */
	public void rateButtonClicked() {
		EventTracker.TrackEvent(Events.ANDROID_CASTALL_RATE_CLICK);
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.fenrirel.android")));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Clears the host's static back-press flag each time this screen comes back to the front.
		ImageCastActivity.backPresed = false;
	}
	public void startFeedbackIntent() {
		// ACTION_SENDTO with a mailto URI narrows the targets to mail apps, and the chooser asks
		// the user to pick one each time instead of using a saved default.
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@mail.example", null));
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback for Cast It");
		startActivity(Intent.createChooser(emailIntent, "Send Feedback..."));
	}

	private void resetView() {

	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		// Only the feedback request is handled, and results of any other type are ignored. A body
		// with an "error" member counts as a failure; any other JSON body counts as success.
		if (request.getRequestType() == ImageCastRequestFactory.REQUEST_TYPE_SEND_FEEDBACK) {
			// The server body arrives as a JSON string under this key. A null or non-JSON value
			// makes the JSONObject constructor throw, so no toast appears, but the dialog is still
			// hidden after the catch.
			String response = resultData.getString("com.imagecast.android.response");
			try {
				JSONObject resp = new JSONObject(response);
				if (!resp.has("error")) {
					Toast.makeText(activity, "Feedback submitted successfully.", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(activity, "Whoops failed to send the feedback. Please try again.", Toast.LENGTH_LONG).show();
				}
			} catch (Exception ex) {

			}
			((BaseActivity) activity).hideProgressDialog();
			resetView();
		}
	}

	/**
	 * All three error callbacks behave the same way: hide the dialog, show the same failure toast
	 * and reset. The request and the status code are not examined.
	 */
	@Override
	public void onRequestConnectionError(Request request, int statusCode) {
		((BaseActivity) activity).hideProgressDialog();
		Toast.makeText(activity, "Whoops failed to send the feedback. Please try again.", Toast.LENGTH_LONG).show();
		resetView();
	}

	@Override
	public void onRequestDataError(Request request) {
		((BaseActivity) activity).hideProgressDialog();
		Toast.makeText(activity, "Whoops failed to send the feedback. Please try again.", Toast.LENGTH_LONG).show();
		resetView();
	}

	@Override
	public void onRequestCustomError(Request request, Bundle resultData) {
		((BaseActivity) activity).hideProgressDialog();
		Toast.makeText(activity, "Whoops failed to send the feedback. Please try again.", Toast.LENGTH_LONG).show();
		resetView();
	}
}
