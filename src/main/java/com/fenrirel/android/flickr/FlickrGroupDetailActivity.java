package com.fenrirel.android.flickr;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.MediaRouteActionProvider;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrirel.android.BaseActivity;
import com.fenrirel.android.Constants;
import com.fenrirel.android.R;
import com.fenrirel.android.Utils;
import com.fenrirel.android.logger.ELogger;
import com.fenrirel.android.network.ImageCastRequestFactory;
import com.fenrirel.android.network.ImageCastRequestManager;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.requestmanager.RequestManager;

/**
 * Image grid for one collection. The group comes from the static flickrGroup, which must be set
 * before this activity starts; fetched images replace its images.
 */
public class FlickrGroupDetailActivity extends BaseActivity implements
		RequestManager.RequestListener, View.OnClickListener {

	private static final String TAG = "FlickrGroupDetail";
	private View view;

	private FlickrImagesDBMethods flickrImagesDBInstance;

	/**
	 * Static and shared with FlickrFragment, which assigns it. It must be non-null when onCreate
	 * runs.
	 */
	public static FlickrGroup flickrGroup;

	protected ImageCastRequestManager mRequestManager;

	private GridView gridView;
	private int columnWidth;
	private FlickrGroupDetailGridViewAdaptor flickrGroupDetailAdapter;
	private ImageButton castSettingsButton,castButton;

	private ELogger log;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flickr_group_detail);

		gridView = (GridView) findViewById(R.id.gridview);
		castSettingsButton = ((ImageButton) findViewById(R.id.fkrgrpDetailCastSettingsButton));
		castButton = ((ImageButton) findViewById(R.id.flickrCastButton));
		
		
		flickrImagesDBInstance = FlickrImagesDBMethods.getInstance(this);

		// setActivity must come before loadPreferences, which reads preferences through that
		// activity.
		FlickrGroupCastSettings.setActivity(this);
		FlickrGroupCastSettings.loadPreferences();

		log = new ELogger();
		log.setTag(TAG);
		
		LoadCollectionFromInternalDB();

		// Must run before the adapter is built, because the adapter takes the columnWidth computed
		// here.
		InitilizeGridLayout();

		// Must exist before CheckIfNeedToFetchData, at the end of onCreate, sends its request.
		mRequestManager = ImageCastRequestManager.from(this);

		// custom adapter gets context, group and column width
		flickrGroupDetailAdapter = new FlickrGroupDetailGridViewAdaptor(this,
				flickrGroup, columnWidth);

		gridView.setAdapter(flickrGroupDetailAdapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Open the image detail screen at the selected position
				FlickrImageDetailActivity.setImagesArray(flickrGroup
						.getImagesArray());
				// The image screen receives the whole list through setImagesArray and the tapped
				// index as the "position" extra.
				Intent i = new Intent(FlickrGroupDetailActivity.this,
						FlickrImageDetailActivity.class);
				i.putExtra("position", position);
				startActivity(i);
			}
		});

		// START Cast Settings Menu Action
		castSettingsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showFbCastSettingsDialog();
			}
		});

		castButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			// Casting starts only when a device is selected; otherwise a toast asks the user to
			// pick one.
			if ( CheckIfADeviceHasBeenSelected() ){
				
				setFlickrGroupDetailCastingData(FlickrGroupDetailActivity.flickrGroup);
				
				StartCasting();	
			}
			else{
				
				Toast.makeText(activity, "Please select a ChromeCastDevice First", Toast.LENGTH_LONG).show();
			}
				
			}
		});
		
		CheckIfNeedToFetchData();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.flickr_group_detail, menu);
		// Set up the media route menu item to launch device discovery.
		MenuItem mediaRouteMenuItem = menu
				.findItem(R.id.media_route_menu_item);
		MediaRouteActionProvider mediaRouteActionProvider = (MediaRouteActionProvider) MenuItemCompat
				.getActionProvider(mediaRouteMenuItem);
		mediaRouteActionProvider.setRouteSelector(mMediaRouteSelector);
		mediaRouteMenuItem.setVisible(true);
		return true;
	}

	public void setFlickrGroup(FlickrGroup fGroup) {
		
		flickrGroup = fGroup;
	
	}

	public void CheckIfNeedToFetchData() {

		if (flickrGroup.getPubDate() == null
				|| flickrGroup.getLastBuildDate() != null || true) { // the trailing true forces a refresh every time

			// Send The Request.
			fetchCollectionDetail();

		}
	}

	public void fetchCollectionDetail() {

		String url = flickrGroup.getGroup_detail_api_link();

		// A null or empty link sends no request, and the grid then shows only the images the group
		// already holds.
		if (url != null && url.length() > 0) {

			final Request imageFetchRequest = new Request(ImageCastRequestFactory.REQUEST_TYPE_FLICKR_GROUP);
			// The suffix is joined with '&', so the link must already contain a query string.
			imageFetchRequest.put("com.imagecast.android.url",
					flickrGroup.getGroup_detail_api_link() + "&format=rss_200");
			mRequestManager.execute(imageFetchRequest, this);

		}
	}

	public void LoadCollectionFromInternalDB() {

		flickrImagesDBInstance.getAllImages(flickrGroup.getGroupId());

	}

	private void InitilizeGridLayout() {
		final float scale = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, Constants.FLICKR_GRID_PADDING,
				getResources().getDisplayMetrics());

		// Width per column: screen width minus the padding at both edges and
		// between the three columns, divided by the column count
		columnWidth = (int) ((Utils.getScreenWidth() - ((Constants.NUM_OF_COLUMNS + 1) * scale)) / Constants.NUM_OF_COLUMNS);
		// For example, a 720 screen width at density 2 gives scale 14 and (720 - 56) / 3 = 221
		// after truncation. 3 * 221 + 56 = 719, leaving one pixel over.

		gridView.setNumColumns(Constants.NUM_OF_COLUMNS);
		gridView.setColumnWidth(columnWidth);
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setPadding((int) scale, (int) scale, (int) scale, (int) scale);
		gridView.setHorizontalSpacing((int) scale);
		gridView.setVerticalSpacing((int) scale);
	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	public void onRequestFinished(Request request, Bundle resultData) {

		// Only the responses from fetchCollectionDetail are handled.
		if (request.getRequestType() == ImageCastRequestFactory.REQUEST_TYPE_FLICKR_GROUP) {

			String response = resultData
					.getString("com.imagecast.android.response");

			log.info(response);

			FlickrGroup fGroup = FlickrUtils.parseFlickrGroup(response);

			// Replaces the shared static group's images, so a second fetch adds no copies and the
			// new images also reach FlickrImageDetailActivity on the next tap.
			flickrGroup.setImagesArray(fGroup.getImagesArray());

			flickrGroupDetailAdapter.setGroup(flickrGroup);
			flickrGroupDetailAdapter.refresh();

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

	// === Dialog Code =====
	public void showFbCastSettingsDialog() {

		// 1. Instantiate an AlertDialog.Builder with its constructor
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// Get the layout inflater
		LayoutInflater inflater = getLayoutInflater();

		final View view;

		// Inflate and set the layout for the dialog
		// Pass null as the parent view because its going in the dialog layout
		view = inflater.inflate(R.layout.dialog_flickr_cast_settings, null);

		final CheckBox loopCB = (CheckBox) view.findViewById(R.id.loopCB);
		loopCB.setChecked(FlickrGroupCastSettings.isLoopSetting());

		final CheckBox metaDataCB = (CheckBox) view
				.findViewById(R.id.metaDataCB);
		metaDataCB.setChecked(FlickrGroupCastSettings.isMetaDataSetting());

		final SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekBar1);
		seekBar.setProgress(FlickrGroupCastSettings.getImageRotationInterval());
		final TextView intervalTV = (TextView) view
				.findViewById(R.id.timerIntervalTV);
		intervalTV.setText(Integer.toString(FlickrGroupCastSettings
				.getImageRotationInterval()) + " " + "Sec");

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

				if (fromUser) {

					// The interval never goes below one second
					if (progress == 0) {

						intervalTV.setText(1 + " " + "Sec");
						FlickrGroupCastSettings.setImageRotationInterval(1);
						// setProgress called from code reports fromUser as false, so this call
						// does not re-enter the clamp.
						seekBar.setProgress(1);
					} else {
						intervalTV.setText(Integer.toString(progress) + " "
								+ "Sec");
						// Stored while dragging, but persisted only when Confirm calls
						// savePreferences.
						FlickrGroupCastSettings.setImageRotationInterval(progress);
					}
				}
			}
		});

		String castButtonText ="Confirm";
		
		// The label is chosen when the dialog opens. The click checks again, so casting starts
		// only if a device is still selected at Confirm.
		if(CheckIfADeviceHasBeenSelected())
		{
			castButtonText ="Cast It Now";
		}
		
		
		builder.setView(view)
		// Add action buttons
				.setPositiveButton(castButtonText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						FlickrGroupCastSettings.setLoopSetting(loopCB.isChecked());
						FlickrGroupCastSettings.setMetaDataSetting(metaDataCB
								.isChecked());
						FlickrGroupCastSettings.savePreferences();
						
						if ( CheckIfADeviceHasBeenSelected() ){
						
						setFlickrGroupDetailCastingData(FlickrGroupDetailActivity.flickrGroup);
						StartCasting();
						}
					}
				});

		// Create the AlertDialog object
		builder.create();

		builder.show();
	}

}
