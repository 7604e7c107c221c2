// Stand-in for Flurry's analytics agent (an analytics service, not rebuilt here): it only logs.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    public static void setContinueSessionMillis(long millis) {
        Log.d(TAG, "continue session for " + millis + " ms");
    }

    /**
     * apiKey is ignored here; Flurry's agent uses it to identify the app.
     */
    public static void onStartSession(Context context, String apiKey) {
        Log.d(TAG, "start session " + context.getClass().getSimpleName());
    }

    public static void onEndSession(Context context) {
        Log.d(TAG, "end session " + context.getClass().getSimpleName());
    }

    public static void logEvent(String eventId) {
        Log.d(TAG, "event " + eventId);
    }
}
