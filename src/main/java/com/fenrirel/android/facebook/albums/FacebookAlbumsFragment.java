/*
 * A support Fragment that shows the user's albums in a grid. On creation it fills the grid from
 * albums cached in the local database. It then fetches from the Graph endpoint in a background
 * task when the login data says a fetch is due, or when the user confirms a refresh. The album
 * list, the grid adaptor, the database helper and the two fetch flags are static. They are shared
 * across fragment instances and with the static logout and image helpers. onCreateView must run
 * before updateView or sortAndRefreshAlbums, because it builds the adaptor that they use.
 */
package com.fenrirel.android.facebook.albums;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.fenrirel.android.BaseActivity;
import com.fenrirel.android.Constants;
import com.fenrirel.android.R;
import com.fenrirel.android.Utils;
import com.fenrirel.android.facebook.FacebookCastSettings;
import com.fenrirel.android.facebook.FacebookFragment;
import com.fenrirel.android.facebook.FaebookUtils;
import com.fenrirel.android.facebook.FbLoginData;
import com.fenrirel.android.facebook.Images.FacebookImage;
import com.fenrirel.android.logger.ELogger;
import com.fenrirel.android.network.ImageCastRequestManager;
import com.fenrirel.android.restclient.RestClient;
import com.fenrirel.android.stats.EventTracker;
import com.fenrirel.android.stats.Events;
import com.facebook.LoggingBehavior;
import com.facebook.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookAlbumsFragment extends Fragment {


    private static final String TAG = "FacebookFragment";

	/**
	 * The access token is appended to this prefix for the first page only; later pages replace the
	 * whole URL with the paging "next" link.
	 */
	private static final String URL_PREFIX_ALBUMS = FacebookFragment.GRAPH_URL + "me/albums?access_token=";
	private static final String URL_PREFIX_COVERIMAGE_DETAIL = FacebookFragment.GRAPH_URL;
	
    private ELogger log;
    
    /**
     * Grid positions index into this list, so its order must match the adaptor's copy;
     * sortAndRefreshAlbums resets the adaptor's copy after each sort to keep them aligned.
     */
    public static List<FacebookAlbum> albumArrayList = new ArrayList<FacebookAlbum>();
    
    private View view;
    private Activity activity;

    public static boolean fbAlbumsFetched = false;
    /**
     * Guards against two fetches at once. updateView sets it before starting the task;
     * doInBackground clears it on success and onPostExecute clears it on failure.
     */
    public static boolean fbAlbumsBeingFetched = false;
    
    protected ImageCastRequestManager mRequestManager;
    
    /**
     * Replaced on every onCreateView; kept static so onLogoutClearThings can reach it without an
     * instance.
     */
    private static FbAlbumGridViewAdaptor fbAlbumsAdaptor;
    
    private static FacebookAlbumsDBMethods fbAlbumsDBInstance = null;
    
    private GridView gridView;

    private int columnWidth;
    
    
    private ImageButton refreshButton;
    private ImageButton sortButton;
    
    public final static FacebookAlbumsFragment newInstance(String message) {
    	FacebookAlbumsFragment f = new FacebookAlbumsFragment();
        return f;
    }

  
  
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    	
    	activity = getActivity();
    	view = inflater.inflate(R.layout.fragment_facebook_albums, container, false);
        
    	fbAlbumsDBInstance = FacebookAlbumsDBMethods.getInstance(this.getActivity());
        log = new ELogger();
        log.setTag(TAG);
        Log.i(TAG, "FacebookAlbumsFragment onCreate");
        
        // Login data and settings are loaded here, before isUserLoggedIn below reads them.
        FbLoginData.setActivity(this.getActivity());
        FbLoginData.loadLoginData();
        FacebookCastSettings.setActivity(this.getActivity());
        FacebookCastSettings.loadPreferences();
        
        gridView = (GridView)view.findViewById(R.id.gridview);
    
        // Must run before the adaptor is built, because it computes columnWidth, which is passed
        // to the adaptor constructor.
        InitilizeGridLayout();
        
        if (FbLoginData.isUserLoggedIn()) {
        	albumArrayList.clear();
	        // getAllAlbums returns a new list, so the static reference now points at the database
	        // contents.
	        albumArrayList = fbAlbumsDBInstance.getAllAlbums();
        } else {
        	albumArrayList.clear();
        }
        	refreshButton = (ImageButton) view.findViewById(R.id.refreshButton);
        	sortButton = (ImageButton) view.findViewById(R.id.sortButton);
	        if(albumArrayList!=null&&albumArrayList.size()>0) {	        	
				Collections.sort(albumArrayList); 
				 Log.i("FacebookAlbumRefresh", "sorting and refreshing");
	        }		        
	        
		    // The adaptor copies the list, so later additions must go to both lists, as
		    // doInBackground does.
		    fbAlbumsAdaptor = new FbAlbumGridViewAdaptor(this.getActivity(), albumArrayList,columnWidth);
		     
		    gridView.setAdapter(fbAlbumsAdaptor);
		    
		    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        @Override
		        public void onItemClick(AdapterView<?> parent, View view,
		                                int position, long id) {
		        	
		        	EventTracker.TrackEvent(Events.ANDROID_CASTALL_FACEBOOK_ALBUM_FRAGMENT_ALBUM_SELECT);
		        	// The position indexes albumArrayList directly; this is valid only while the
		        	// list and the adaptor's copy share the same order.
		        	FacebookAlbumActivity.setFacebookAlbum(albumArrayList.get(position), position);
		        	Intent fbAlbumActivity = new Intent(getActivity(),FacebookAlbumActivity.class);
		            startActivity(fbAlbumActivity);
		        }
		    });
		    
		    Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
		    mRequestManager = ImageCastRequestManager.from(this.getActivity());

		    
		    refreshButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					 builder.setView(getActivity().getLayoutInflater().inflate(R.layout.dialog_facebook_albums_refresh, null))
				                // Add action buttons
				               .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
				                   @Override
				                   public void onClick(DialogInterface dialog, int id) {
				                	  EventTracker.TrackEvent(Events.ANDROID_CASTALL_FACEBOOK_ALBUM_FRAGMENT_REFRESH_CONFIRM_CLICK);
				                	  // Passing true forces a fetch even when the login data says
				                	  // none is due, unless one is already running.
				                	  updateView(true);
				                   }
				               })
				               .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				                   public void onClick(DialogInterface dialog, int id) {
				                	   EventTracker.TrackEvent(Events.ANDROID_CASTALL_FACEBOOK_ALBUM_FRAGMENT_REFRESH_CANCEL_CLICK);
				                   }
				               });
	
					 // Get the AlertDialog from create()
					 builder.create();
					 builder.show();
					 EventTracker.TrackEvent(Events.ANDROID_CASTALL_FACEBOOK_ALBUM_FRAGMENT_REFRESH_CLICK);		
				}
			});
		    
		    sortButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					FacebookCastSettings.setNewestAlbumsFirst(!FacebookCastSettings.isNewestAlbumsFirst());
					// The toggled preference is saved before the list is re-sorted below.
					FacebookCastSettings.savePreferences();
					if(FacebookCastSettings.isNewestAlbumsFirst()) {
						Toast.makeText(activity, "Showing the newest Albums First", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activity, "Showing the oldest Albums First", Toast.LENGTH_SHORT).show();
					}
					sortAndRefreshAlbums();
					EventTracker.TrackEvent(Events.ANDROID_CASTALL_FACEBOOK_IMAGES_FRAGMENT_SORT_CLICK);
				}
			});		    
		    // onResume calls updateView(false) again right after this; the flag set when a fetch
		    // starts keeps that second call from starting another task.
		    updateView(false);
    	return view;
    
    }

   
    @Override
    public void onStart() {
   	 super.onStart();
   	 Log.i(TAG, "FacebookAlbumsFragment OnStart");
   	 IntentFilter filter = new IntentFilter("com.imagecast.android.fb_photos:pause");
	     filter.addAction("com.imagecast.android.fb_photos:start");
	     
   }

    @Override
    public void onResume() {
   	 super.onResume();
   	 EventTracker.TrackEvent(Events.ANDROID_CASTALL_UI_FACEBOOK_ALBUM_FRAGMENT_SELECT);
   	 Log.i(TAG, "FacebookAlbumsFragment Onresume");
   	 updateView(false);
   	
    }
    @Override
    public void onStop() {
   	 Log.i(TAG, "FacebookAlbumsFragment OnStop");
   	 super.onStop();
    }

    @Override
    public void onPause() {
   	 Log.i(TAG, "FacebookAlbumsFragment OnPause");
   	 super.onPause();
   	 
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    	 
   }
    
  
    /**
     * Example: a user refresh during a fetch only shows a toast, while an automatic call during a
     * fetch does nothing. With no fetch running, a task starts when a fetch is due or the user
     * asked for one.
     */
    private void updateView(boolean userRequested) {
    	
        if (userRequested && fbAlbumsBeingFetched) {
        	Toast.makeText(activity, "An operation is in progress right now. Please wait for it to complete.", Toast.LENGTH_SHORT).show();
        	return;
        }
        
        if (!fbAlbumsBeingFetched) {
        	if((FbLoginData.needToFetchFacebookAlbumsData() && !fbAlbumsBeingFetched) || (userRequested)) {
        		  Log.i(TAG, "FacebookAlbumsFragment fetching Albums");
	                // The flag is set before the task is executed, so a second call arriving
	                // before doInBackground begins is still blocked.
	                fbAlbumsBeingFetched = true;
	                makeRequestForFbAlbums();
        	}	
    		showView();
        }
        
    }
    
    public void makeRequestForFbAlbums() {
    	LoadFacebookAlbums loadFbAlbumTask = new LoadFacebookAlbums();
    	loadFbAlbumTask.execute();
    }
    
    
    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread.
     * The hosting activity must be a BaseActivity for the progress dialog casts to succeed.
     */
    private class LoadFacebookAlbums extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			((BaseActivity) activity).ShowProgressDialog("Hold on While we fetch your Albums...", true);  
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The sort runs whether the fetch succeeded or failed, so albums added from earlier
			// pages are still ordered and shown.
			sortAndRefreshAlbums();
			((BaseActivity) activity).hideProgressDialog();
			// Only failure clears the flag here; the success paths already cleared it inside
			// doInBackground.
			if (!result) {
				fbAlbumsBeingFetched = false;
				Toast.makeText(
						activity,
						"Whoops we had some trouble getting the information. Will try again later.",
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected Boolean doInBackground(Void... v) {
			boolean result = true;
			boolean done = false;
			
			String url = URL_PREFIX_ALBUMS + FacebookFragment.accessToken;
			// Each pass fetches one page of albums; the loop ends on the last page, on an error
			// response or on any exception.
			while(!done) {
			     try {
		            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				    String resp  = RestClient.executeNewRequest(url, RestClient.RequestMethod.GET, params);
				    
				    JSONObject respObject = new JSONObject(resp);	
				    // A response carrying an "error" key ends the loop with false, without saving
				    // a fetch time.
				    if(!respObject.has("error")){		    	
					    JSONArray picsObjectArray = respObject.getJSONArray("data");
					    for (int i = 0; i < picsObjectArray.length(); i++) {
					    	JSONObject picObject = (JSONObject) picsObjectArray.get(i);
					    	final FacebookAlbum fbAlbum = FaebookUtils.getFacebookAlbumData(picObject);
					    	// The cover image is looked up only for a non-empty id; a null URL
					    	// from the lookup leaves the album's cover path as parsed.
					    	if((fbAlbum.getCoverImageId()!= null)&&(fbAlbum.getCoverImageId().length()!=0))	{
					    		String coverImageResp  = RestClient.executeNewRequest(URL_PREFIX_COVERIMAGE_DETAIL + fbAlbum.getCoverImageId() + "?access_token=" + FacebookFragment.accessToken, RestClient.RequestMethod.GET, params);
					    		JSONObject coverImageObject = new JSONObject(coverImageResp);
					    		String coverImageUrl = FaebookUtils.getCoverImageUrl(coverImageObject);
					    		if(coverImageUrl!=null) {
					    			fbAlbum.setAlbumCoverPath(coverImageUrl);
					    			Log.i("FacebookAlbum:","Cover Image:"+coverImageUrl);
					    		}
					    	}				    	
					    	// Albums are matched by id against the static list, so albums already
					    	// loaded from the database are not added or inserted twice.
					    	if(!CheckAlreadyExisits(fbAlbum)){
					    		albumArrayList.add(fbAlbum);
					    		activity.runOnUiThread(new Runnable() { // the grid reads its list on the UI thread
					    			public void run() { fbAlbumsAdaptor.addItem(fbAlbum); }
					    		});
					    		// Each new album is written to the database as soon as it is
					    		// found, so a later failure keeps the albums from earlier pages.
					    		fbAlbumsDBInstance.insertAlbum(fbAlbum);
					    	}
					    }					    
					  
					    // optString returns an empty string when "next" is absent, so a missing or
					    // empty link ends paging. The fetch time is then saved in seconds.
					    if (respObject.has("paging")) {
							JSONObject pagingObject = respObject.getJSONObject("paging");
							String link = pagingObject.optString("next");
							if (link != null && link.length() != 0) {
								url = link;
								log.info("Next Link: " + link);
							} else {
								done = true;
								fbAlbumsFetched = true;
								// Save the time of fetching albums
								FbLoginData.setLastTimeAlbumsFetched(System
											.currentTimeMillis() / 1000);
								FbLoginData.saveLoginData();
								fbAlbumsBeingFetched = false;
								return true;
							}
						} else {
							done = true;	
							// Save the time of fetching albums
							fbAlbumsFetched = true;
							FbLoginData.setLastTimeAlbumsFetched(System
									.currentTimeMillis() / 1000);
							FbLoginData.saveLoginData();
							fbAlbumsBeingFetched = false;
							return true;
						}
				    } else {
						// An Error has occurred:
						result= false;
						done = true;
					}
			    	} catch (Exception e) {
						result = false;
						done = true;
					}
				}
			
			return result;
		
		}

		}
    
    private void InitilizeGridLayout() {
    	float screenWidth  = Utils.getScreenWidth();
    	float gridPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Constants.GRID_PADDING, getResources().getDisplayMetrics());  	
    	// The width is the screen width, less one padding per gap including both edges, divided by
    	// the column count. Example: 1080 px, 24 px padding and 3 columns gives (1080 - 4*24)/3 =
    	// 328.
    	columnWidth = (int) ((screenWidth-((Constants.FACEBOOK_ALBUMS_NUM_OF_COLUMNS + 1)*gridPadding)) / Constants.FACEBOOK_ALBUMS_NUM_OF_COLUMNS);
    	gridView.setNumColumns(Constants.FACEBOOK_ALBUMS_NUM_OF_COLUMNS);
        gridView.setColumnWidth(columnWidth);
        // NO_STRETCH keeps the computed width instead of letting the grid widen columns to fill
        // space.
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setPadding((int) gridPadding, (int) gridPadding, (int) gridPadding,
                (int) gridPadding);
        gridView.setHorizontalSpacing((int) gridPadding);
        gridView.setVerticalSpacing((int) gridPadding);
    	
    }
  

    
    
    public void showView() {

    }

    public List<FacebookAlbum> getFacebookAlbumsList() {
    	
    	return albumArrayList;

    }
    
    public void clearImages() {
    	albumArrayList.clear();
    }
    
	/**
	 * Static so it can run at logout without a fragment. It clears the database table, the shared
	 * list, the adaptor's copy and both flags. The null checks cover the case where no fragment
	 * has been created yet.
	 */
	public static void onLogoutClearThings() {
    	
    	
    	if(fbAlbumsDBInstance!=null) {
    		fbAlbumsDBInstance.removeAllAlbums();
    	}
    	if(albumArrayList!=null) {
    		albumArrayList.clear();
    	}
    	if(fbAlbumsAdaptor!=null) {
    		fbAlbumsAdaptor.clearItems();
    	}
    	fbAlbumsBeingFetched = false;
    	fbAlbumsFetched = false;
	}

	/**
	 * Replaces the images of the album at pos and ignores a pos past the end of the list. The
	 * adaptor's copy holds the same album objects, so on the next redraw getView can show the
	 * first image's icon.
	 */
	public static void AddImages(List<FacebookImage> imagesArray, int pos) {
		if(pos<( albumArrayList.size())) {
			albumArrayList.get(pos).getImagesArray().clear();
			albumArrayList.get(pos).setImagesArray(imagesArray);
		}
	}

	/**
	 * Sorts with FacebookAlbum's natural ordering, then hands the adaptor a fresh copy so that
	 * grid positions match the list. It requires that onCreateView has already created the
	 * adaptor. An empty list is skipped, so the adaptor is not reset then.
	 */
	public void sortAndRefreshAlbums() {
		if(albumArrayList!=null&&albumArrayList.size()>0) {
			 Log.i("FacebookAlbumRefresh", "Refreshing and sorting");				
			Collections.sort(albumArrayList); 
			fbAlbumsAdaptor.setAlbums(albumArrayList);
			fbAlbumsAdaptor.refresh();
		}
		
	}
	
	/**
	 * A linear scan by album id, so a fetch of n albums does on the order of n² comparisons.
	 */
	public boolean CheckAlreadyExisits(FacebookAlbum fbAlbum) {
		if(albumArrayList==null||albumArrayList.size()==0){
			return false;
		}
		for(int i =0;i<albumArrayList.size();i++){
			String albumId = albumArrayList.get(i).getAlbumId();
			if(albumId.equals(fbAlbum.getAlbumId())){
				return true;
			}
		}
		return false;
	}
}
