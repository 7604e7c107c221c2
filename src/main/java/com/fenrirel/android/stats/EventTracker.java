/*
 * Sends each named event to three places: logcat, Flurry and Google Analytics. TrackEvent is
 * static, so an event can be tracked without creating an instance.
 */
package com.fenrirel.android.stats;

import android.content.Context;
import android.util.Log;

import com.fenrirel.android.FenriRelApplication;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.MapBuilder;

public class EventTracker {
	
	/**
	 * The constructor overwrites this static field, so the most recently created instance sets it
	 * for all instances.
	 */
	public static Context ctx;
	
	public EventTracker(Context _ctx) {
		ctx = _ctx;
	}
	
	public static void TrackEvent(String event) {
		Log.i("EventTracking",event);
		FlurryAgent.logEvent(event);
		
		// Google Analytics gets category "universal", the event name as the action, an empty label
		// and no value.
		FenriRelApplication.getGaTracker().send(MapBuilder
				.createEvent("universal", /* category */
					     event, /* action */
					     "",   /* label */
					     null)            /* value */
					    .build());
	}

}
