/*
 * Hosts the Facebook screen: it opens or restores the Facebook SDK session, runs a two-page pager
 * of album and image fragments, and shows either a logged-in or a logged-out layout. Session
 * changes arrive through SessionStatusCallback, which calls updateView. When the session is open
 * and the app is not yet logged in, updateView fetches the Graph user and sends the app's own
 * login request through the request manager, whose results come back to the onRequest methods.
 * Those callbacks and the logout paths share static state with FbLoginData and the logoutPending
 * and loginRequestPending flags, and showView picks the layout from FbLoginData's flag.
 */
package com.fenrirel.android.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.fenrirel.android.BaseActivity;
import com.fenrirel.android.ImageCastActivity;
import com.fenrirel.android.R;
import com.fenrirel.android.data.operation.FbLoginOperation;
import com.fenrirel.android.facebook.Images.FacebookImagesFragment;
import com.fenrirel.android.facebook.albums.FacebookAlbumsFragment;
import com.fenrirel.android.logger.ELogger;
import com.fenrirel.android.network.ImageCastRequestFactory;
import com.fenrirel.android.network.ImageCastRequestManager;
import com.fenrirel.android.stats.EventTracker;
import com.fenrirel.android.stats.Events;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.foxykeep.datadroid.requestmanager.RequestManager;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FacebookFragment extends Fragment implements RequestManager.RequestListener , View.OnClickListener{

    private static final String TAG = "FacebookFragment";
    /**
     * Copied from the open session on each updateView; it is static, so it outlives this fragment
     * instance.
     */
    public static String accessToken;
    /**
     * The Graph API's address: the system property com.fenrirel.android.graph_url when it is set,
     * otherwise Facebook's.
     */
    public static final String GRAPH_URL = System.getProperty("com.fenrirel.android.graph_url", "https://graph.facebook.com/");
    public FacebookFragmentPagesAdaptor pagesAdaptor;
    /**
     * Read permissions asked for when onClickLogin opens a session that is neither opened nor
     * closed.
     */
    public static final List<String> READ_PERMISSIONS = Arrays.asList("user_birthday", "user_videos", "email", "user_photos");
    ViewPager pager;
    private ELogger log;
    private View view;
    /**
     * Last selected pager page, 0 for albums and 1 for images; it is static so onResume can
     * restore it across fragment instances.
     */
    public static int fragmentPos = 0;
    /**
     * Set whenever the session is closed and login data cleared; cleared when updateView sees an
     * open session or after the next photos response has run cleanup.
     */
    public static boolean logoutPending = false;
    /**
     * Set before the Graph "me" call so updateView sends only one login request at a time;
     * onLogoutClearThings and a refused login reset it.
     */
    public static boolean loginRequestPending = false;
    private Activity activity;
    protected ImageCastRequestManager mRequestManager;
    private Button buttonLogin;

    /**
     * A single instance, so onStart and onStop add and remove the same object and the open
     * requests report to it too.
     */
    private Session.StatusCallback statusCallback = new SessionStatusCallback();
      /**
       * Loads persisted login data and cast settings, restores or creates the active session,
       * builds the pager, and only then calls updateView, because showView needs the inflated
       * view.
       */
      @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        activity = this.getActivity();
        view = inflater.inflate(R.layout.fragment_facebook, container, false);

        log =  new ELogger();
      log.setTag(TAG);
      // FbLoginData and FacebookCastSettings read SharedPreferences through the Activity set here,
      // so each setActivity must come before its load.
      FbLoginData.setActivity(this.getActivity());
      FbLoginData.loadLoginData();

      FacebookCastSettings.setActivity(this.getActivity());
      FacebookCastSettings.loadPreferences();

    this.buttonLogin = (Button)view.findViewById(R.id.buttonLogin);
    buttonLogin.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        	onClickLogin();
        	
        }
    });

        // Used by updateView to send the app login request; results come back to this fragment as
        // its RequestListener.
        mRequestManager = ImageCastRequestManager.from(getActivity());  

        // start Facebook Login
        Session session = Session.getActiveSession();
        // A session is built only when none is active: first from the saved bundle, else a new
        // one. A session whose token came from the cache (CREATED_TOKEN_LOADED) is opened for read
        // at once, so a returning user need not tap login.
        if (session == null) {
            if (savedInstanceState != null) {
                session = Session.restoreSession(getActivity(), null,  statusCallback    , savedInstanceState);
            }
            if (session == null) {
                session = new Session(getActivity());
            }
            Session.setActiveSession(session);
            if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED) ) {
                session.openForRead(new Session.OpenRequest(this).setCallback( statusCallback));
            }
        }
        
      // Page 0 is the albums fragment and page 1 the images fragment, matching the indexes
      // onPageSelected tracks.
      List<Fragment> fragments = getFragments();
      pagesAdaptor = new FacebookFragmentPagesAdaptor(getChildFragmentManager(), fragments);
      pager = (ViewPager)view.findViewById(R.id.viewpager);
      pager.setAdapter(pagesAdaptor);
      TabPageIndicator tabPageI = (TabPageIndicator)view.findViewById(R.id.tabs);
      tabPageI.setViewPager(pager);
      tabPageI.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
          @Override
          public void onPageScrolled(int newOrder, float positionOffset, int positionOffsetPixels) {

          }
          @Override
          public void onPageSelected(int newOrder) {
        	  // Any page other than 0 counts as the images page; both branches store the index so
        	  // onResume can return to it.
        	  if(newOrder == 0){
        		  EventTracker.TrackEvent(Events.ANDROID_CASTALL_FACEBOOK_ALBUM_FRAGMENT_SELECT);
        		  fragmentPos = newOrder;
        	  }else{
        		  EventTracker.TrackEvent(Events.ANDROID_CASTALL_FACEBOOK_IMAGES_FRAGMENT_SELECT);
        		  fragmentPos = newOrder;
        	  }
          }
          @Override
          public void onPageScrollStateChanged(int state) {

          }
      });

      Log.i(TAG, "FacebookFragment onCreate");  
      updateView();
        return view;
    }

      @Override
      public void onStart() {
          super.onStart();
          Log.i(TAG, "FacebookFragment onStart");  
          // Paired with the removal in onStop, so this fragment gets session changes only while
          // started.
          Session.getActiveSession().addCallback( statusCallback);

          IntentFilter intentFilter = new IntentFilter("com.imagecast.android.fb_photos:pause");
          intentFilter.addAction("com.imagecast.android.fb_photos:start");

      }

    @Override
    public void onResume() {
        Log.i(TAG, "FacebookFragment onResume"); 
        super.onResume();
        // Restores the page from the static fragmentPos, then re-checks the session, since login
        // state may have changed while paused.
        pager.setCurrentItem(fragmentPos);
        ImageCastActivity.backPresed = false;
        updateView();
    }


    @Override
    public void onPause() {
        Log.i(TAG, "FacebookFragment onPause");  
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.i(TAG, "FacebookFragment onStop");  
        super.onStop();
        Session.getActiveSession().removeCallback( statusCallback);

    }


    /**
     * Falls back to the cached session when none is active. A session that is neither opened nor
     * closed is opened for read with READ_PERMISSIONS; otherwise a new active session is opened
     * with login UI allowed (the true argument).
     */
    public void onClickLogin() {
    	  EventTracker.TrackEvent(Events.ANDROID_CASTALL_FRAGMENT_FACEBOOK_LOGIN_CLICK);
        Session session = Session.getActiveSession();
        if (session == null) {
            session = Session.openActiveSessionFromCache(getActivity());
        }
        
        if (!session.isOpened() && !session.isClosed()) {
            session.openForRead(new Session.OpenRequest(this).setPermissions(READ_PERMISSIONS).setCallback( statusCallback));
        } else {
            Session.openActiveSession(getActivity(), this, true,  statusCallback);
        }
    }



    /**
     * Shows the confirm dialog only when the session is not already closed; confirming clears the
     * token and the app's login data, then redraws.
     */
    public void onClickLogout() {
    	 
        final Session session = Session.getActiveSession();
        if (!session.isClosed()) {
        	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    		builder.setView(getActivity().getLayoutInflater().inflate(R.layout.dialog_logout_confirm, null))
    	           .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
    	               public void onClick(DialogInterface dialog, int id) {
    	                   session.closeAndClearTokenInformation();
    	                   FacebookFragment.this.onLogoutClearThings();
    	                   // Makes the next photos response run cleanup again instead of
    	                   // logging its data.
    	                   logoutPending = true;
    	                   showView();
    	                   EventTracker.TrackEvent(Events.ANDROID_CASTALL_DIALOG_FACEBOOK_LOGOUT_CONFIRM_CLICK);
    	               }
    	           })
    	           .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
    	               public void onClick(DialogInterface dialog, int id) {
    	            	   EventTracker.TrackEvent(Events.ANDROID_CASTALL_DIALOG_FACEBOOK_LOGOUT_CANCEL_CLICK);
    	               }
    	           });
    		builder.create();
    		builder.show(); 
        }
    }
    
   private List<Fragment> getFragments(){
 	   List<Fragment> fList = new ArrayList<Fragment>();
 	   fList.add(FacebookAlbumsFragment.newInstance("Fragment 1"));
 	   fList.add(FacebookImagesFragment.newInstance("Fragment 2"));
        return fList;
   }



    /**
     * Every session state change makes the reporting session active and re-runs updateView, which
     * does the real branching on open or closed.
     */
    private class SessionStatusCallback implements Session.StatusCallback {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            Session.setActiveSession(session);
            updateView();
        }
    }

    
    public static int getFargmentPos(){
    	return fragmentPos;
    }
    
    public static void setFargmentPos(int fargmentPos){
    	FacebookFragment.fragmentPos = fargmentPos;
    }
    
    /**
     * Forwards the login activity's result to the active session so it can finish opening and
     * report through statusCallback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Session session = Session.getActiveSession();
        Session.saveSession(session, outState);
    }


    /**
     * An open session with no app login and no request pending starts the login chain; an open
     * session already logged in only refreshes accessToken; a closed session clears the token and
     * app data and sets logoutPending. Any other state just redraws.
     */
    private void updateView() {
      	Session session = Session.getActiveSession();

      	if(session == null){ 
        session =  Session.openActiveSessionFromCache(getActivity());
      	}
      	
        if (session.isOpened()) {
            // An open session means any earlier logout is finished, so later photos responses are
            // logged again.
            logoutPending = false;
        	if( !FbLoginData.isUserLoggedIn() && !loginRequestPending){
        		final Session fSession = session;
        	  ((BaseActivity) activity).ShowProgressDialog("Please wait while we log you in...", false);
        	  loginRequestPending = true;
          // The Graph me call runs asynchronously; its callback builds the parameters for the
          // app's own login endpoint, and when user is null no request is sent.
          Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
        	  public void onCompleted(GraphUser user, Response response) {
  
        		  if(user != null){
        			  Log.i("fbSharing","graph Call Complete:"+user.toString()  );
        			  
        		// Make the Facebook Login API call 
        		
        	        HashMap<String, String> params = new HashMap<String, String>();
        	        params.put("ctx", "android");
        	        params.put("fbid", user.getId());
        	        params.put("username", user.getUsername());
        	        params.put("fbtoken", fSession.getAccessToken());
        	        // The expiry is sent in whole seconds since the epoch: an expiration of
        	        // 1700000000123 ms becomes 1700000000.
        	        Calendar c = Calendar.getInstance(); 
        	        c.setTime(fSession.getExpirationDate()); 
        	        params.put("fbtoken_expiry", Long.toString(c.getTimeInMillis()/1000));
        	        params.put("dob", user.getBirthday());
            		params.put("firstname", user.getFirstName());
            		params.put("lastname", user.getLastName());	 
            		Object email = user.getProperty("email");
            		if(email != null){
            		 params.put("email", email.toString());
            		}else{
            			params.put("email", "noemail"+user.getUsername()+ "@app.example");
            		}

            		 // Parameters reach FbLoginOperation through a static setter and are set
            		 // before the request below is executed.
            		 FbLoginOperation.setParams(params);

            		 // Username and id are kept in memory here; they are persisted only when the
            		 // app login succeeds and saveLoginData runs.
            		 FbLoginData.setUsername(user.getUsername());
            		FbLoginData.setFbUserId(user.getId());
                  
                      // Every listener callback branches on this request type.
                      com.foxykeep.datadroid.requestmanager.Request request = new com.foxykeep.datadroid.requestmanager.Request(ImageCastRequestFactory.REQUEST_TYPE_FACEBOOK_LOGIN);
                      // The endpoint is built from the api_server and api_version string
                      // resources, so server S and version v1 give
                      // S/v1/account/user_fb_login/format/json.
                      String request_url =  activity.getString(R.string.api_server) + "/" + activity.getString(R.string.api_version) + "/account/user_fb_login/format/json";
                      request.put("com.imagecast.android.url", request_url);
                      mRequestManager.execute(request, FacebookFragment.this);
        	
        		  }    
          }
          });} else{
          FbLoginData.needToFetchFacebookImagesData();
          }
            accessToken = session.getAccessToken();
        } else if (session.isClosed()) {
            // A closed session is cleared again and app login data reset, so showView shows the
            // logged-out layout.
            session.closeAndClearTokenInformation();
            onLogoutClearThings();
            logoutPending = true;
        }
        showView();
    }

    /**
     * Clears both child fragments' static data, marks images unfetched, and resets and persists
     * FbLoginData. It also frees loginRequestPending so the next open session can log in again.
     * Exceptions are printed and not rethrown, so every logout path continues.
     */
    private void onLogoutClearThings(){
    	try {
    		FacebookImagesFragment.onLogoutClearThings();
    		FacebookAlbumsFragment.onLogoutClearThings();
    		FacebookImagesFragment.fbImagesFetched = false;
    		FbLoginData.logout();
    		loginRequestPending = false;

	} catch (Exception e) {
		e.printStackTrace();
	}	
    }
 
     @Override
     public void onClick(View v) {   	 
     }
     
     @Override
 	public void onRequestFinished(com.foxykeep.datadroid.requestmanager.Request request, Bundle resultData) {
     		// A login response counts as success when its JSON has no error key; then the
     		// logged-in flag is saved with the username and id set earlier, and the logged-in
     		// layout is shown. On failure, loginRequestPending is reset so a later updateView can
     		// retry.
     		if(request.getRequestType()== ImageCastRequestFactory.REQUEST_TYPE_FACEBOOK_LOGIN){
     			String response = resultData.getString("com.imagecast.android.response");
    			try {
    				JSONObject json = new JSONObject(response);
    				if(!json.has("error")){
    					FbLoginData.setUserLoggedIn(true);
    					FbLoginData.saveLoginData();
    					log.info(response);
    					showView();
    					((BaseActivity) activity).hideProgressDialog();
    					Log.i(TAG, "FacebookFragment Logged in Successfully");  
    					}else{
    			     			((BaseActivity) activity).hideProgressDialog();
    			     			loginRequestPending = false;
    			     			Toast.makeText(activity, "Oops failed to log you in. Plese try again.", Toast.LENGTH_SHORT).show();
    					}
				}  catch(Exception e){	};			          			
     		}else if(request.getRequestType() == ImageCastRequestFactory.REQUEST_TYPE_FACEBOOK_PHOTOS) {
     			String response = resultData.getString("com.imagecast.android.response");	
     			// A photos response that arrives after logout runs the cleanup once more and
     			// clears the flag; otherwise the response is only logged.
     			if(logoutPending){
     				onLogoutClearThings();
     				logoutPending = false;
     			}else{
     			log.info("Facebook Photos Graph Call response:"+  response);
     			}
     		}
 	}
     
     @Override
 	public void onRequestConnectionError(com.foxykeep.datadroid.requestmanager.Request request, int statusCode) {
     		if(request.getRequestType()== ImageCastRequestFactory.REQUEST_TYPE_FACEBOOK_LOGIN){
 	        Session session = Session.getActiveSession();
 	        
 	        Toast.makeText(activity, "Whoops we encountered a network Problem. Please try again.", Toast.LENGTH_LONG).show();

 		    session.closeAndClearTokenInformation();
 		    onLogoutClearThings();
 		   logoutPending = true;
     		}else if(request.getRequestType() == ImageCastRequestFactory.REQUEST_TYPE_FACEBOOK_PHOTOS) {
 				Toast.makeText(activity, "Oops we are having trouble fetching you data. Will try again later.", Toast.LENGTH_LONG).show();
 			}
     		((BaseActivity) activity).hideProgressDialog();
 	}

 	@Override
 	public void onRequestDataError(com.foxykeep.datadroid.requestmanager.Request request) {
     		if(request.getRequestType()== ImageCastRequestFactory.REQUEST_TYPE_FACEBOOK_LOGIN){
 	         Toast.makeText(activity, "Whoops we encountered a network Problem. Please try again.", Toast.LENGTH_LONG).show();        
 		    
 	         Session session = Session.getActiveSession();
 	     	 session.closeAndClearTokenInformation();
 	         onLogoutClearThings();
 	         logoutPending = true;
     		}else if(request.getRequestType() == ImageCastRequestFactory.REQUEST_TYPE_FACEBOOK_PHOTOS) {
 				Toast.makeText(activity, "Oops we are having trouble fetching you data. Will try again later.", Toast.LENGTH_LONG).show();
 			}
     		((BaseActivity) activity).hideProgressDialog();
 	}

 	@Override
 	public void onRequestCustomError(com.foxykeep.datadroid.requestmanager.Request request, Bundle resultData) {
     		if(request.getRequestType()== ImageCastRequestFactory.REQUEST_TYPE_FACEBOOK_LOGIN){
 	         Toast.makeText(activity, "Whoops we encountered a network Problem. Please try again.", Toast.LENGTH_LONG).show();        
 		    
 	         Session session = Session.getActiveSession();
 	     	 session.closeAndClearTokenInformation();
 	         onLogoutClearThings();
 	         logoutPending = true;
     		}else if(request.getRequestType() == ImageCastRequestFactory.REQUEST_TYPE_FACEBOOK_PHOTOS) {
 				Toast.makeText(activity, "Oops we are having trouble fetching you data. Will try again later.", Toast.LENGTH_LONG).show();
 			}
     		((BaseActivity) activity).hideProgressDialog();
 	}    
     
     
     /**
      * The layout follows FbLoginData's flag only, not the session state, so the logged-in layout
      * appears only after the app login succeeds.
      */
     public void showView(){
     	activity.invalidateOptionsMenu(); // the action bar's Logout follows the login
     	if(FbLoginData.isUserLoggedIn()){
     		view.findViewById(R.id.logged_in_view).setVisibility(View.VISIBLE);
     		view.findViewById(R.id.logged_out_view).setVisibility(View.GONE);
     	}else{
     		view.findViewById(R.id.logged_in_view).setVisibility(View.GONE);
     		view.findViewById(R.id.logged_out_view).setVisibility(View.VISIBLE);
     	}
     }
     

	
}
