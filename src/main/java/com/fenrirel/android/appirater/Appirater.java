/*
 * Keeps its state in the appirater SharedPreferences file. appLaunched raises the launch count,
 * stamps the first launch time once, and calls showRating when both thresholds are met. Each of
 * showRating's buttons then writes back either the stop flag or a fresh count and start time.
 */
package com.fenrirel.android.appirater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.fenrirel.android.Constants;

/**
 * Asks the user to rate the app. appLaunched counts the launches and shows the prompt once the app
 * has been launched LAUNCHES_UNTIL_PROMPT times over at least DAYS_UNTIL_PROMPT days; showRating
 * shows it now. Rate and No thanks end the prompts; Remind me later starts the count again.
 */
public class Appirater {

	public static final int LAUNCHES_UNTIL_PROMPT = 10;
	public static final int DAYS_UNTIL_PROMPT = 3;

	private static final String PREFS = "appirater";
	private static final String KEY_LAUNCHES = "launch_count";
	private static final String KEY_FIRST_LAUNCH = "date_firstlaunch";
	private static final String KEY_DONT_SHOW = "dontshowagain";

	public static void appLaunched(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// Once the stop flag is set, launches are no longer counted at all.
		if (prefs.getBoolean(KEY_DONT_SHOW, false)) {
			return;
		}
		long launches = prefs.getLong(KEY_LAUNCHES, 0) + 1;
		long firstLaunch = prefs.getLong(KEY_FIRST_LAUNCH, 0);
		// 0 means no first launch is stored yet, so this launch starts the clock.
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
		}
		// Saved before the check, so the count is kept whether or not the prompt shows.
		prefs.edit().putLong(KEY_LAUNCHES, launches).putLong(KEY_FIRST_LAUNCH, firstLaunch).commit();
		// 24L makes the day product a long. Example: first launch at time T, then a tenth launch
		// at T plus 2 days: launches is 10, but the time test fails. The count keeps rising, and
		// the prompt comes at the first launch on or after T plus 3 days.
		if (launches >= LAUNCHES_UNTIL_PROMPT
				&& System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
			showRating(context);
		}
	}

	public static void showRating(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		new AlertDialog.Builder(context)
				.setTitle("Rate Cast It")
				.setMessage("If you enjoy using Cast It, would you mind taking a moment to rate it? Thanks for your support!")
				.setPositiveButton("Rate Cast It", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The stop flag is committed before the store page is opened, so later
						// launches skip counting whatever happens with that page.
						prefs.edit().putBoolean(KEY_DONT_SHOW, true).commit();
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.GOOGLE_PLAY_URL)));
					}
				})
				.setNeutralButton("Remind me later", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Restarts both counters, so the prompt needs another 10 launches spread
						// over 3 days from now.
						prefs.edit().putLong(KEY_LAUNCHES, 0).putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis()).commit();
					}
				})
				.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean(KEY_DONT_SHOW, true).commit();
					}
				})
				.show();
	}
}
