/*
 * Posts and cancels one status bar notification for casting, always under the fixed id 0, so a new
 * call to showCastNotification replaces the old text and RemoveCastNotification clears it. Tapping
 * the notification starts the calling activity's class again through a PendingIntent with request
 * code 0 and no flags.
 */
package com.fenrirel.android;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

public class ImageCastNotification {
	public static final int CAST_NOTICATION_ID = 0;
	public static void showCastNotification(Activity currentActivity, String title, String text) {
		Intent intent = new Intent(currentActivity, currentActivity.getClass());
		PendingIntent pIntent = PendingIntent.getActivity(currentActivity, 0,
				intent, 0);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				currentActivity).setSmallIcon(R.drawable.chromecast_icon)
				.setContentTitle(title).setContentText(text).setContentIntent(pIntent);

		NotificationManager notificationManager = (NotificationManager) currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(CAST_NOTICATION_ID, mBuilder.build());
	}
	
	public static void RemoveCastNotification(Activity currentActivity) {
		NotificationManager notificationManager = (NotificationManager) currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(CAST_NOTICATION_ID);
	}
}
