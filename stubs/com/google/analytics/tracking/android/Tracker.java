// Stand-in for Google Analytics v3's Tracker (an analytics service, not rebuilt here): it only logs.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private final String mTrackingId;

    public Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void send(Map<String, String> params) {
        Log.d("GoogleAnalytics", mTrackingId + " " + params);
    }
}
