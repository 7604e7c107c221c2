/*
 * Shows a grid of photo collections and keeps it in step with a local database and a remote list.
 * On view creation it loads the cast settings, then loads the stored collections into the static
 * flickrGroups list and the flickrMap keyed by group id, and builds the adapter. Only then does it
 * request the remote list. When the request finishes, populateFlickrCollections parses the JSON
 * and adds to the list, adapter and database only those collections whose id is not already in
 * flickrMap. Tapping a cell passes the chosen group to the detail screen through a static field
 * before starting it.
 */
package com.fenrirel.android.flickr;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenrirel.android.Constants;
import com.fenrirel.android.R;
import com.fenrirel.android.Utils;
import com.fenrirel.android.logger.ELogger;
import com.fenrirel.android.network.ImageCastRequestFactory;
import com.fenrirel.android.network.ImageCastRequestManager;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.requestmanager.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlickrFragment extends Fragment implements  RequestManager.RequestListener, View.OnClickListener{

private static final String TAG = "FlickrFragment";

/**
 * Shared database helper, obtained in onCreateView before anything reads collections.
 */
private FlickrImagesDBMethods flickrImagesDBInstance;

// HashMap for Easy Detection of duplicates between DB and internal Data Structures.

	public static HashMap<String, FlickrGroup> flickrMap= new HashMap<String, FlickrGroup>();
	/**
	 * Static, so every instance of this fragment shares the list and the map. They are refilled on
	 * each onCreateView.
	 */
	public static List <FlickrGroup> flickrGroups = new ArrayList<FlickrGroup>();
	
	private GridView gridView;
	private int columnWidth;
	private FlickrGroupsGridViewAdaptor flickrGroupsAdapter;
	protected ImageCastRequestManager  mRequestManager;
	private ImageButton castSettingsButton;
	
	private ELogger log;
	private View view;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		 // Kept in a field; the dialog method declares its own local view, which hides this one.
		 view = inflater.inflate(R.layout.fragment_flickr, container, false);
		 
		 // Set the DB Instance.
		 flickrImagesDBInstance = FlickrImagesDBMethods.getInstance(getActivity());
		 
		 FlickrGroupCastSettings.setActivity(getActivity());
		 // setActivity must come first, because loadPreferences reads SharedPreferences through
		 // that activity.
		 FlickrGroupCastSettings.loadPreferences();
		 
		 log= new ELogger();
		 log.setTag(TAG);
		 
		gridView = (GridView) view.findViewById(R.id.gridview);
		castSettingsButton = ((ImageButton) view.findViewById(R.id.fkrgrpCastSettingsButton));
		// Must run before the adapter is built, because it computes columnWidth.
		InitilizeGridLayout(); // Init the grid view

		// Must run before the adapter is built. The load replaces the flickrGroups reference, and
		// the adapter should receive the list read from the database.
		LoadFlickrCollectionsFromDB();
		
		flickrGroupsAdapter = new FlickrGroupsGridViewAdaptor(getActivity(), flickrGroups, columnWidth);
		
		gridView.setAdapter(flickrGroupsAdapter);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view,
		            int position, long id) {
		    	
		        // Open the detail screen for the selected collection
		    	FlickrGroupDetailActivity.flickrGroup = flickrGroups.get(position);
		        // The static group is set before startActivity because FlickrGroupDetailActivity
		        // reads it in its onCreate.
		        Intent i = new Intent(getActivity(), FlickrGroupDetailActivity.class);
		        startActivity(i);
		    }
		});
		
		// Assigned before getFlickrCollections, which executes the request through it.
		mRequestManager = ImageCastRequestManager.from(getActivity());
		// Open a Web Request for Flickr Collections.
		getFlickrCollections();
		// START Cast Settings Menu Action
		castSettingsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				showFbCastSettingsDialog();
			}
		});
		
		return view;
	}

	private void InitilizeGridLayout( ) {
	    // Padding in pixels. For example, a 4 dp padding at density 2 gives scale = 8.
	    final float scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
	                                  Constants.FLICKR_GRID_PADDING, getResources().getDisplayMetrics());

	// Width per column: screen width minus the padding at both edges and between
	// the two columns, divided by the column count
	columnWidth = (int) ((Utils.getScreenWidth() - ((Constants.FLICKR_NUM_OF_COLUMNS + 1) * scale)) / Constants.FLICKR_NUM_OF_COLUMNS);

	// For example, with 2 columns, a 1080 px screen and scale 8, the width is (1080 - 3 * 8) / 2 =
	// 528 px.
	gridView.setNumColumns(Constants.FLICKR_NUM_OF_COLUMNS);
	gridView.setColumnWidth(columnWidth);
	// NO_STRETCH keeps each column at the computed width, so the columns, spacing and padding add
	// up to the screen width.
	gridView.setStretchMode(GridView.NO_STRETCH);
	gridView.setPadding((int) scale, (int) scale, (int) scale,
	(int) scale);
	gridView.setHorizontalSpacing((int) scale);
	gridView.setVerticalSpacing((int) scale);

}

	private void getFlickrCollections( ) {
		
	// The request type is what onRequestFinished checks to route the response to
	// populateFlickrCollections.
	final Request collectionFetchRequest = new Request(ImageCastRequestFactory.REQUEST_TYPE_FLICKR_COLLECTIONS_API);
	collectionFetchRequest.put("com.imagecast.android.url" , "http://www.feeds.example/index.php/api_v1/flickr/fetch_collections/ctx/android/format/json");
	// Asynchronous; this fragment receives the result through the RequestListener callbacks below.
	mRequestManager.execute(collectionFetchRequest, this);
	}
	
	private void LoadFlickrCollectionsFromDB() {
		
		// Clearing the map keeps the duplicate check in step with exactly what the database
		// returns.
		flickrGroups.clear();
		flickrMap.clear();
	    
	    flickrGroups = this.flickrImagesDBInstance.getAllFlickrgroups();
	    
	    for(int i = 0; i<flickrGroups.size();i++){
	    	
	    	// Keyed by group id; populateFlickrCollections uses this key to skip collections
	    	// already stored.
	    	flickrMap.put(flickrGroups.get(i).getGroupId(), flickrGroups.get(i));
	    }
	    
	}
	
	@Override
	public void onClick(View arg0) {

	}

	/**
	 * The response string is read from the result bundle under the same key prefix used for the
	 * request URL.
	 */
	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		//======================================================================================= 
		//=== Fetching the List of Flickr Collection from Site and Passing it to the Adaptor =====
		//=======================================================================================
			
		if (request.getRequestType() == ImageCastRequestFactory.REQUEST_TYPE_FLICKR_COLLECTIONS_API) {

			// Only the responses from getFlickrCollections are handled; other types are
			// ignored.
			String response = resultData.getString("com.imagecast.android.response");
			
			populateFlickrCollections(response);
			
		}
	}

	@Override
	public void onRequestConnectionError(Request request, int statusCode) {

	}

	@Override
	public void onRequestDataError(Request request) {

	}

	@Override
	public void onRequestCustomError(Request request, Bundle resultData) {

	}


	/**
	 * Runs on each finished collection request. Dates are left null, the image list starts empty
	 * and the subscribed flag false. getString on collection_id throws when the key is missing,
	 * which ends the loop. optString without a default yields an empty string for a missing perma
	 * URL.
	 */
	public void populateFlickrCollections(String response) {
		
		try {
			
			final JSONArray flickrCollectionArray = new JSONArray(response);
			
			for (int i = 0; i < flickrCollectionArray.length(); i++) {
				
				JSONObject coll = flickrCollectionArray.getJSONObject(i);
				
				final FlickrGroup fGroup = new FlickrGroup(coll.getString("collection_id"),
						   coll.optString("title", ""), 
						   coll.optString("web_link", ""), 
						   coll.optString("collection_perma_url"), 
						   coll.optString("description", ""), 
						   null, 
						   null, 
						   coll.optString("cover_image", ""), 
						   new ArrayList<FlickrImage>(), 
						   false);
				
				// Only if the Current Fetched Collections doesn't exist in the Current Memory Map, then it add it to Memory, Adaptor and DB.
				// FlickrMap Look up ensures duplicacy check between Cache and DB .
				
				if(!flickrMap.containsKey(fGroup.getGroupId())){
			
				// The new group goes into the list, the adapter and the database, but is not put
				// into flickrMap here.
				flickrGroups.add(fGroup);
				flickrGroupsAdapter.addItem(fGroup);
				
			    flickrImagesDBInstance.insertFlickrCollection(fGroup);
			}
			
			}
		
		}
		catch (Exception e) {

			// A parse failure is only printed. Collections added before the failing entry stay in
			// the list and the database.
			e.printStackTrace();
		}
		
		// Runs whether parsing succeeded or not, so any groups added before a failure are still
		// shown.
		flickrGroupsAdapter.refresh();
		
	}

	//=== Dialog Code =====
	public void showFbCastSettingsDialog() {
		
	    // 1. Instantiate an AlertDialog.Builder with its constructor
	    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    
	    // Get the layout inflater
	    LayoutInflater inflater = getActivity().getLayoutInflater();
	    
	    final View view;
	    
	    // Inflate and set the layout for the dialog
	    // Pass null as the parent view because its going in the dialog layout
	    view = inflater.inflate(R.layout.dialog_flickr_cast_settings, null);
	    
	    final CheckBox loopCB = (CheckBox) view.findViewById(R.id.loopCB);
	    loopCB.setChecked(FlickrGroupCastSettings.isLoopSetting());
	    
	    final CheckBox metaDataCB = (CheckBox) view.findViewById(R.id.metaDataCB);
	    metaDataCB.setChecked(FlickrGroupCastSettings.isMetaDataSetting());
	    
	    final SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekBar1);
	    // Progress is the interval in seconds, taken from the loaded settings.
	    seekBar.setProgress(FlickrGroupCastSettings.getImageRotationInterval());
	    final TextView intervalTV = (TextView) view.findViewById(R.id.timerIntervalTV);
	    intervalTV.setText(Integer.toString(FlickrGroupCastSettings.getImageRotationInterval()) + " " + "Sec");

	    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

	        @Override
	        public void onStopTrackingTouch(SeekBar seekBar) {}

	        @Override
	        public void onStartTrackingTouch(SeekBar seekBar) {}

	        @Override
	        public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {

	        	// The setProgress(1) call below fires this listener again with fromUser false, so
	        	// this check stops it from looping.
	        	if(fromUser){
	        		
	        		// The interval never goes below one second
	        		if(progress == 0){
	        			
	        			intervalTV.setText(1 + " " + "Sec");
	        			FlickrGroupCastSettings.setImageRotationInterval(1);
	        			// Dragging to 0 snaps the bar back to 1 and stores 1.
	        			seekBar.setProgress(1);
	        		}
	        		else{
	            	    intervalTV.setText(Integer.toString(progress) + " " + "Sec");
	            	    // The static interval changes at once while dragging, but it is written to
	            	    // preferences only when Confirm is pressed.
	            	    FlickrGroupCastSettings.setImageRotationInterval(progress);
	        		}
	        	}
	        }
	    });
	    
	    builder.setView(view)
	    // Add action buttons
	           .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
	               @Override
	               public void onClick(DialogInterface dialog, int id) {
	           		// The checkbox values reach the settings only here, so dismissing the dialog
	           		// leaves them unchanged.
	           		FlickrGroupCastSettings.setLoopSetting(loopCB.isChecked());
	           		FlickrGroupCastSettings.setMetaDataSetting(metaDataCB.isChecked());
	           		FlickrGroupCastSettings.savePreferences();
	               }
	           });
	    // Create the AlertDialog object
	    builder.create();
	    
	    // show() builds and displays the dialog itself; the object returned by create() above is
	    // not used.
	    builder.show();
	}

}
