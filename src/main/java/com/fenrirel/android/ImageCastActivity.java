/*
 * Hosts the main screen: a navigation drawer whose five entries each swap a fragment into the
 * content frame, plus an action bar with a cast route button, rate, share and logout items. A
 * static fragmentPosition links the parts: displayView sets it, onCreateOptionsMenu reads it to
 * pick the menu, and onCreate uses it to reopen the last section. Sharing runs from
 * ShowShareDialog, which asks the package manager for text-sharing apps, moves known messaging
 * apps to the front with ReorganizeList, lists them through ShareAdapter and sends the chosen app
 * a fixed message. Back key handling sends the task to the background instead of finishing the
 * activity.
 */
package com.fenrirel.android;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.MediaRouteActionProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.fenrirel.adapter.NavDrawerListAdapter;
import com.fenrirel.android.appirater.Appirater;
import com.fenrirel.android.dropbox.DropboxFragment;
import com.fenrirel.android.facebook.FacebookFragment;
import com.fenrirel.android.facebook.FbLoginData;
import com.fenrirel.android.fragment.FeedbackFragment;
import com.fenrirel.android.fragment.WhatsNewFragment;
import com.fenrirel.android.localfiles.LocalFilesFragment;
import com.fenrirel.android.stats.EventTracker;
import com.fenrirel.android.stats.Events;
import com.fenrirel.model.NavDrawerItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ImageCastActivity extends BaseActivity
{
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;

	// nav drawer title
	private CharSequence mDrawerTitle;

	// used to store app title
	private CharSequence mTitle;

	// slide menu items
	private String[] navMenuTitles;
	/**
	 * A resource-backed array that onCreate releases with recycle() once the icon ids have been
	 * read, so it must not be touched later.
	 */
	private TypedArray navMenuIcons;

	private ArrayList<NavDrawerItem> navDrawerItems;
	private NavDrawerListAdapter adapter;

	private static final String TAG = "MainActivity";
	/**
	 * Static fields live as long as the process, not the activity, so their values carry over when
	 * the activity is recreated.
	 */
	public static JSONObject latestUpdate;
	private static  String PACKAGE_TWITTER = "com.twitter.android";
	private static  String PACKAGE_FACEBOOK = "com.facebook.katana";
	private static  String PACKAGE_WHATSAPP = "com.whatsapp";
	private static  String PACKAGE_VIBER = "com.viber.voip";
	private static String PACKAGE_SKYPE = "com.skype.raider";
	private static  String PACKAGE_GMAIL = "com.google.android.gm";
	private static String PACKAGE_GOOGLEPLUS = "com.google.android.apps.plus";
	private static String PACKAGE_HANGOUTS = "com.google.android.talk";
	private static String PACKAGE_YAHOO_MESSENGER = "com.yahoo.mobile.client.android.im";
   	/**
   	 * Set once per process, so the launch event is tracked only on the first onCreate.
   	 */
   	public static boolean applaunched = false;
   	public static boolean backPresed = false;

	/**
	 * Static, so the section chosen last is restored when the activity is rebuilt with no saved
	 * state, and the options menu matches the fragment on screen.
	 */
	private static int fragmentPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagecast);

		mTitle = mDrawerTitle = getTitle();

		// load slide menu items
		navMenuTitles = getResources().getStringArray(
				R.array.nav_drawer_items);

		new Utils(this);

		// nav drawer icons from resources
		navMenuIcons = getResources()
				.obtainTypedArray(R.array.nav_drawer_icons);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.list_slidermenu);

		navDrawerItems = new ArrayList<NavDrawerItem>();

		// Indexes 0 to 4 are read directly, so both resource arrays need at least five entries, in
		// the same order as the cases in displayView.
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[0], navMenuIcons
				.getResourceId(0, -1)));
		
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[1], navMenuIcons
				.getResourceId(1, -1)));

		navDrawerItems.add(new NavDrawerItem(navMenuTitles[2], navMenuIcons
				.getResourceId(2, -1)));

		navDrawerItems.add(new NavDrawerItem(navMenuTitles[3], navMenuIcons
				.getResourceId(3, -1)));
		
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[4], navMenuIcons
				.getResourceId(4, -1)));


		// Recycle the typed array
		navMenuIcons.recycle();

		// setting the nav drawer list item clic
		mDrawerList.setOnItemClickListener(new SlideMenuClickListener());

		// setting the nav drawer list adapter
		adapter = new NavDrawerListAdapter(getApplicationContext(),
				navDrawerItems);
		mDrawerList.setAdapter(adapter);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer); // the v4 toggle below cannot set it under appcompat

		// enabling action bar app icon and behaving it as toggle button
        
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ic_drawer, R.string.app_name,
				R.string.app_name) {
        	@Override
			@SuppressLint("NewApi")
			public void onDrawerClosed(View view) {
				getSupportActionBar().setTitle(mTitle);
				// calling onPrepareOptionsMenu() to show action bar icons
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					invalidateOptionsMenu();
				}
			}
			@Override
			@SuppressLint("NewApi")
			public void onDrawerOpened(View drawerView)
			{
				getSupportActionBar().setTitle(mDrawerTitle);
				// calling onPrepareOptionsMenu() to hide action bar icons
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					invalidateOptionsMenu();
				}
			}
		};
		// The toggle has to be the drawer listener so the title swap and menu refresh above run on
		// every open and close.
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// With a saved state the fragment manager restores the current fragment itself; displaying
		// again would stack a second replace.
		if (savedInstanceState == null)
		{
			// on first time display view for first nav item
			displayView(fragmentPosition);
		}
		if(!applaunched)
		{
			applaunched = true;
			EventTracker.TrackEvent(Events.ANDROID_CASTALL_APP_LAUNCH);
		}
		Appirater.appLaunched(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		//Get the action bar category Id and populate action bar accordingly.
		switch (fragmentPosition)
		{
		case 0:
			getMenuInflater().inflate(R.menu.main, menu);
			MenuItem mediaRouteMenuItem = menu.findItem(R.id.media_route_menu_item);
			MediaRouteActionProvider mediaRouteActionProvider =
			        (MediaRouteActionProvider) MenuItemCompat.getActionProvider(mediaRouteMenuItem);
			// The inherited route selector limits which cast devices the button offers.
			mediaRouteActionProvider.setRouteSelector(mMediaRouteSelector);
		    
			mediaRouteMenuItem.setVisible(true);
			break;
		case 1:
			getMenuInflater().inflate(R.menu.facebook_fragment, menu);
			mediaRouteMenuItem = menu.findItem(R.id.media_route_menu_item);
			mediaRouteActionProvider =
			        (MediaRouteActionProvider) MenuItemCompat.getActionProvider(mediaRouteMenuItem);
			mediaRouteActionProvider.setRouteSelector(mMediaRouteSelector);
	    
			if(!FbLoginData.isUserLoggedIn())
			{
				MenuItem logoutMenu = menu.findItem(R.id.action_logout);
				logoutMenu.setVisible(false);
			}
			mediaRouteMenuItem.setVisible(true);
			break;
		case 2:
			getMenuInflater().inflate(R.menu.main, menu);
			mediaRouteMenuItem = menu.findItem(R.id.media_route_menu_item);
			mediaRouteActionProvider =
			        (MediaRouteActionProvider) MenuItemCompat.getActionProvider(mediaRouteMenuItem);
			mediaRouteActionProvider.setRouteSelector(mMediaRouteSelector);
			mediaRouteMenuItem.setVisible(true);
			break;
		case 3: 
		case 4:
			getMenuInflater().inflate(R.menu.main, menu);
			mediaRouteMenuItem = menu.findItem(R.id.media_route_menu_item);
			mediaRouteActionProvider =
			        (MediaRouteActionProvider) MenuItemCompat.getActionProvider(mediaRouteMenuItem);
			mediaRouteActionProvider.setRouteSelector(mMediaRouteSelector);
			mediaRouteMenuItem.setVisible(true);
			break;
		default:
			getMenuInflater().inflate(R.menu.main, menu);
			mediaRouteMenuItem = menu.findItem(R.id.media_route_menu_item);
			mediaRouteActionProvider =
			        (MediaRouteActionProvider) MenuItemCompat.getActionProvider(mediaRouteMenuItem);
			mediaRouteActionProvider.setRouteSelector(mMediaRouteSelector);
			mediaRouteMenuItem.setVisible(false);
			break;
		}
		return true;
	}
	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = true;
		// The toggle gets the first look so the home button opens and closes the drawer instead of
		// reaching the switch.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			// The action bar home/up action should open or close the drawer.
			return true;
		}

		switch (item.getItemId())
		{
		case R.id.rate_menu_item:
			EventTracker.TrackEvent(Events.ANDROID_CASTALL_RATE_CLICK);
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.GOOGLE_PLAY_URL)));
			break;
		case R.id.share_menu_item:
			ShowShareDialog();
			break;
		case R.id.action_logout:
			// Finds the fragment by the tag displayView gave it, the title at the current
			// position; a null result means no fragment holds that tag and the click does nothing.
			FacebookFragment fbFragment = (FacebookFragment) getSupportFragmentManager ().findFragmentByTag(navMenuTitles[fragmentPosition]);
			if(fbFragment != null)
			{
				EventTracker.TrackEvent(Events.ANDROID_CASTALL_FRAGMENT_FACEBOOK_LOGOUT_CLICK);
				fbFragment.onClickLogout();
			}
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	/**
	 * Builds a plain-text send intent with a fixed promotional message; shareContent narrows it to
	 * one package.
	 */
	private Intent getDefaultShareIntent()
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, " Check out the app Cast It (https://play.google.com/store/apps/details?id=com.fenrirel.android) to enjoy your Images on your TV via Chromecast.");
		return intent;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// if nav drawer is opened, hide the action items
		boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
		MenuItem mediaRouteMenuItem = menu.findItem(R.id.media_route_menu_item);
		mediaRouteMenuItem.setVisible(!drawerOpen);
		return super.onPrepareOptionsMenu(menu);
	}

	private class SlideMenuClickListener implements
	ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// display view for selected nav drawer item
			displayView(position);
		}
	}


	/**
	 * Replaces the content with a new fragment tagged by its title, then checks and selects the
	 * drawer row, sets the title, closes the drawer and records the position. A position outside 0
	 * to 4 leaves the screen and fragmentPosition unchanged and only logs an error.
	 */
	private void displayView(int position) {
		// update the main content by replacing fragments
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = new LocalFilesFragment();
			EventTracker.TrackEvent(Events.ANDROID_CASTALL_FRAGMENT_LOCAL_MEDIA_SELECT);
			break;
		case 1:
			fragment = new FacebookFragment();
			EventTracker.TrackEvent(Events.ANDROID_CASTALL_FRAGMENT_FACEBOOK_SELECT);
			break;
		case 2:
			fragment = new DropboxFragment();
			EventTracker.TrackEvent(Events.ANDROID_CASTALL_FRAGMENT_DROPBOX_SELECT);
			break;
		case 3:
			fragment = new FeedbackFragment();
			EventTracker.TrackEvent(Events.ANDROID_CASTALL_FRAGMENT_FEEDBACK_SELECT);
			break;
		case 4:
			fragment = new WhatsNewFragment();
			EventTracker.TrackEvent(Events.ANDROID_CASTALL_FRAGMENT_WHATSNEW_SELECT);
			break;
			
		default:
			break;
		}

		if (fragment != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager
			.beginTransaction()
			.replace(R.id.frame_container, fragment, navMenuTitles[position])
			.commit();

			// update selected item and title, then close the drawer
			mDrawerList.setItemChecked(position, true);
			mDrawerList.setSelection(position);
			setTitle(navMenuTitles[position]);
			mDrawerLayout.closeDrawer(mDrawerList);
			// Updated only after a successful replace, so onCreateOptionsMenu never sees a
			// position without a fragment.
			fragmentPosition = position;
		} else {
			// error in creating fragment
			Log.e("MainActivity", "Error in creating fragment");
		}
	}

	/**
	 * Keeps mTitle current so onDrawerClosed restores the section title rather than the one from
	 * launch.
	 */
	@Override
	public void setTitle(CharSequence title) {
		mTitle = title;
		getSupportActionBar().setTitle(mTitle);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggls
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed()
	{
		// send the app to the background instead of finishing the activity
		this.moveTaskToBack(true);
	}

	/**
	 * The first back press only sets the static flag and shows a hint; every press after that
	 * moves the task to the background. Returning true consumes the key, so it is not passed on to
	 * the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) 
	{
		// double back press to exit: the first press only shows a hint
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(!backPresed)
			{
				backPresed = true;
				Toast.makeText(this, "Press Back Again to Exit the App", Toast.LENGTH_SHORT).show();
			}
			else
			{
				this.moveTaskToBack(true);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void ShowShareDialog() {
		final PackageManager p = getPackageManager();
		Intent testI = new Intent(Intent.ACTION_SEND, null);
		testI.setType("text/plain");
		// MATCH_DEFAULT_ONLY keeps only activities that accept an implicit intent carrying the
		// default category, the ones a chooser would list.
		List<ResolveInfo> list = p.queryIntentActivities(testI, PackageManager.MATCH_DEFAULT_ONLY);
		final List<ResolveInfo> finalList = ReorganizeList(list);
		final Dialog dialog = new Dialog(this);
		dialog.setTitle("Share Cast It");
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		LinearLayout layout = (LinearLayout) layoutInflater.inflate(
				R.layout.sharedialog, null);
		ListView appsListView = (ListView) layout.findViewById(R.id.shareAppListView);
		ShareAdapter shareAdaptor = new ShareAdapter(this, finalList, p);
		appsListView.setAdapter(shareAdaptor);
		appsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> av, View v, int position,
					long id) {
		// ShareAdapter returns the position as the item id, so id indexes finalList directly; an
		// id past the end is ignored and the dialog stays open.
		if (finalList != null && (id < finalList.size())) {
				ResolveInfo rInfo = finalList.get((int)id);
				shareContent(rInfo, p);
				dialog.dismiss();
			}

		}
	});
	dialog.setContentView(layout);
	dialog.show();
	EventTracker.TrackEvent(Events.ANDROID_CASTALL_SHARE_CLICK);
	}
	
	public void shareContent(ResolveInfo rInfo, PackageManager pm) {
		Intent intent = getDefaultShareIntent();
		// Setting the package sends the intent straight to that app and skips the system chooser.
		intent.setPackage(rInfo.activityInfo.packageName);
		EventTracker.TrackEvent(Events.ANDROID_CASTALL_SHARE_CLICK + ":" + rInfo.activityInfo.packageName);
		startActivity(intent);

	}

	// Puts the preferred messaging apps first, followed by all remaining share targets.
	public List<ResolveInfo> ReorganizeList(List<ResolveInfo> l) {

		// The order of this list is the order the matching apps take at the top of the share
		// dialog.
		List<String> listApps = new ArrayList<String>();
		listApps.add(PACKAGE_WHATSAPP);
		listApps.add(PACKAGE_FACEBOOK);
		listApps.add(PACKAGE_TWITTER);
		listApps.add(PACKAGE_GMAIL);
		listApps.add(PACKAGE_GOOGLEPLUS);
		listApps.add(PACKAGE_HANGOUTS);
		listApps.add(PACKAGE_VIBER);
		listApps.add(PACKAGE_SKYPE);
		listApps.add(PACKAGE_YAHOO_MESSENGER);

		HashMap<String, ResolveInfo> rMap = new HashMap<String, ResolveInfo>();
		List<ResolveInfo> orderedList = new ArrayList<ResolveInfo>();
		int i = 0;
	
		// Keyed by package name, so if one app offers several share activities only the last one
		// in the list survives. An empty input gives an empty result.
		for (i = 0; i < l.size(); i++)
		{
			rMap.put(l.get(i).activityInfo.packageName, l.get(i));
		}
		// Example: input gmail, other, whatsapp gives whatsapp then gmail from this loop, and
		// other from the next. Each match is removed so it is not added twice.
		for (i = 0; i < listApps.size(); i++) 
		{
			if (rMap.containsKey(listApps.get(i)))
			{
				orderedList.add(rMap.get(listApps.get(i)));
				rMap.remove(listApps.get(i));
			}
		}

		// Apps not on the preferred list follow in HashMap iteration order, which is not the order
		// the package manager returned.
		for (String strKey: rMap.keySet()) 
		{
			orderedList.add(rMap.get(strKey));
		}

		return orderedList;
	}
}
