/*
 * Tells the user whether a newer app version exists and lists the features described for it. The
 * data is a JSON object cached in the static ImageCastActivity.latestUpdate. If that field is set
 * when the view is created, it is rendered at once. Otherwise a What's New request runs through
 * the request manager behind a progress dialog, and on success its response is stored in the
 * shared field and then rendered. Because the cache is static, later instances of this screen skip
 * the network. Every failure path hides the dialog and shows the same toast.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrirel.android.BaseActivity;
import com.fenrirel.android.ImageCastActivity;
import com.fenrirel.android.R;
import com.fenrirel.android.Utils;
import com.fenrirel.android.logger.ELogger;
import com.fenrirel.android.network.ImageCastRequestFactory;
import com.fenrirel.android.network.ImageCastRequestManager;
import com.fenrirel.android.stats.EventTracker;
import com.fenrirel.android.stats.Events;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.requestmanager.RequestManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment class for the new features
 * 
 */
public class WhatsNewFragment extends Fragment implements RequestManager.RequestListener, View.OnClickListener {
	private static final String TAG = "WhatsNewFragment";
	private ELogger log;
	protected ImageCastRequestManager mRequestManager;
	private Activity activity;
	private TextView titleTV;
	private TextView subtitleTV;
	private Button updateButton;
	public ListView listView;
	public WhatsNewListAdaptor listAdaptor;
	/**
	 * Backs the list adapter. It starts as an empty array, so the list shows no rows until
	 * populateData replaces it.
	 */
	private String[] updateArray;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		log = new ELogger();
		log.setTag(TAG);
		mRequestManager = ImageCastRequestManager.from(getActivity());
		View rootView = inflater.inflate(R.layout.fragment_whatsnew, container, false);
		titleTV = (TextView) rootView.findViewById(R.id.title);
		subtitleTV = (TextView) rootView.findViewById(R.id.subtitle);
		updateButton = (Button) rootView.findViewById(R.id.upgradeButton);
		listView = (ListView) rootView.findViewById(R.id.listview);
		updateArray = new String[0];
		listAdaptor = new WhatsNewListAdaptor(activity, updateArray);
		listView.setAdapter(listAdaptor);
		// The static cache outlives this fragment, so only a screen created before any successful
		// fetch goes to the network.
		if (ImageCastActivity.latestUpdate != null) {
			populateData();
		} else {
			fetchInformationFromWeb();
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		ImageCastActivity.backPresed = false;
	}

	public void populateData() {		
		// A missing or non-numeric current_version_code reads as 0, so the update branch is then
		// taken only if getAppVersion returns a negative number. Example: app version 12 against
		// server value 15 shows the update prompt, while server value 12 shows the up-to-date
		// text.
		int currentLatestVersion = ImageCastActivity.latestUpdate.optInt("current_version_code",0);
		int currentAppVersion = Utils.getAppVersion(activity);				
		if(currentAppVersion <currentLatestVersion){
			titleTV.setText("A new and latest version of the app is Available.");
			titleTV.setVisibility(View.VISIBLE);
			subtitleTV.setText("Please update to enjoy these latest features.");
			subtitleTV.setVisibility(View.VISIBLE);
			updateButton.setVisibility(View.VISIBLE);
			// Uses the same tracking event and store URI as the rate button on the feedback
			// screen.
			updateButton.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					EventTracker.TrackEvent(Events.ANDROID_CASTALL_RATE_CLICK);
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.fenrirel.android")));			
				}
			});			
		}else{
			// The update button's visibility is not changed in this branch, so it keeps whatever
			// the layout gives it.
			titleTV.setText("Congratulations you are upto date. ");
			subtitleTV.setText("Features available in this version.");
			subtitleTV.setVisibility(View.VISIBLE);
			titleTV.setVisibility(View.VISIBLE);			
		}
		try{
			// When whats_new is missing or is not an array, optJSONArray gives null and the list
			// keeps its earlier rows. Example: ["Faster casting","New themes"] yields a two-row
			// list.
			JSONArray newArray = ImageCastActivity.latestUpdate.optJSONArray("whats_new");
			if(newArray != null){
				updateArray = new String[newArray.length()];
				for(int i=0;i<newArray.length();i++){
					updateArray[i] = newArray.getString(i);
				}
				listAdaptor.setValues(updateArray);
				listAdaptor.refresh();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
	}	
	public void fetchInformationFromWeb() {
		Request request = new Request(ImageCastRequestFactory.REQUEST_TYPE_WHATS_NEW);
		// Joins the api_server and api_version string resources with the fixed check_update path
		// that asks for the Android context in JSON format.
		String request_url = activity.getString(R.string.api_server) + "/" + activity.getString(R.string.api_version) + "/update/check_update/ctx/android/format/json";
		((BaseActivity) activity).ShowProgressDialog("Please wait while we fetch The lastest ...", false);
		request.put("com.imagecast.android.url", request_url);
		// Registers this fragment as the listener, so one of the callbacks below ends the wait and
		// hides the dialog opened just before.
		mRequestManager.execute(request, this);
	}
	
	@Override
	public void onClick(View view) {

	}

	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		// Results of any other request type are ignored, and the progress dialog is left as it is.
		if (request.getRequestType() == ImageCastRequestFactory.REQUEST_TYPE_WHATS_NEW) {
			String response = resultData.getString("com.imagecast.android.response");
			try {
				JSONObject resp = new JSONObject(response);
				// For every What's New result, including unparseable ones, the dialog is hidden again
				// after the try.
				if (!resp.has("error")) {
					// Stored before the call because populateData reads the static field, not
					// resp.
					ImageCastActivity.latestUpdate = resp;
					populateData();
				} else {
					((BaseActivity) activity).hideProgressDialog();
					Toast.makeText(activity, "Failed to get Info from Web. Plese try again.", Toast.LENGTH_LONG).show();
				}
			} catch (Exception ex) {
				Toast.makeText(activity, "Failed to get Info from Web. Plese try again.", Toast.LENGTH_LONG).show();
			}
			((BaseActivity) activity).hideProgressDialog();		
		}
	}

	/**
	 * Each error callback hides the dialog and shows the same toast, without examining the request
	 * or the status code.
	 */
	@Override
	public void onRequestConnectionError(Request request, int statusCode) {
		((BaseActivity) activity).hideProgressDialog();
		Toast.makeText(activity, "Failed to get Info from Web. Plese try again.", Toast.LENGTH_LONG).show();		
	}

	@Override
	public void onRequestDataError(Request request) {
		((BaseActivity) activity).hideProgressDialog();
		Toast.makeText(activity, "Failed to get Info from Web. Plese try again.", Toast.LENGTH_LONG).show();		
	}

	@Override
	public void onRequestCustomError(Request request, Bundle resultData) {
		((BaseActivity) activity).hideProgressDialog();
		Toast.makeText(activity, "Failed to get Info from Web. Plese try again.", Toast.LENGTH_LONG).show();		
	}
}
