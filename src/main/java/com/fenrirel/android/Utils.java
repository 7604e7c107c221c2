package com.fenrirel.android;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Random;

/**
 * Screen metrics and small helpers shared by the screens. The constructor keeps the metrics of the
 * starting activity; before that the system's metrics are used.
 */
public class Utils {

	private static DisplayMetrics metrics;
	private static final String CHARACTERS = "abcdefghijklmnopqrstuvwxyz0123456789";
	private static final Random random = new Random();

	public Utils(Activity activity) {
		metrics = activity.getResources().getDisplayMetrics();
	}

	/**
	 * Width of the screen in pixels.
	 */
	public static int getScreenWidth() {
		DisplayMetrics m = metrics != null ? metrics : Resources.getSystem().getDisplayMetrics();
		return m.widthPixels;
	}

	/**
	 * The versionCode of the installed app, or 0 when it can't be read.
	 */
	public static int getAppVersion(Activity activity) {
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String randomString(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(CHARACTERS.charAt(random.nextInt(CHARACTERS.length())));
		}
		return sb.toString();
	}
}
