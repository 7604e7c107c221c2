// Stand-in for the Chromecast device and the app's receiver application on it (there is no device
// here). It logs each message it gets and, for a message with a "url", fetches that URL as the TV
// would and logs the HTTP status and the byte count.
package com.google.android.gms.cast;

import android.util.Log;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInReceiver {

    private static final String TAG = "StandInReceiver";
    private static final StandInReceiver INSTANCE = new StandInReceiver();

    /** Every message the receiver application got, in order. */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
    /** One line per fetched url: "<status> <bytes> <url>". */
    public static final List<String> fetches = Collections.synchronizedList(new ArrayList<String>());

    private final ExecutorService mFetcher = Executors.newSingleThreadExecutor();
    private final Map<String, Cast.MessageReceivedCallback> mChannels = new HashMap<String, Cast.MessageReceivedCallback>();
    private String mRunningApplication;
    private String mSessionId;

    public static StandInReceiver get() {
        return INSTANCE;
    }

    synchronized boolean launch(String applicationId) {
        if (applicationId.equals(mRunningApplication)) {
            return false;
        }
        mRunningApplication = applicationId;
        mSessionId = UUID.randomUUID().toString();
        Log.i(TAG, "launched " + applicationId);
        return true;
    }

    synchronized String getSessionId() {
        return mSessionId;
    }

    synchronized void stop() {
        Log.i(TAG, "stopped " + mRunningApplication);
        mRunningApplication = null;
        mChannels.clear();
    }

    synchronized void openChannel(String namespace, Cast.MessageReceivedCallback callback) {
        mChannels.put(namespace, callback);
    }

    synchronized void closeChannel(String namespace) {
        mChannels.remove(namespace);
    }

    synchronized boolean receive(String namespace, String message) {
        if (mRunningApplication == null || !mChannels.containsKey(namespace)) {
            return false;
        }
        Log.i(TAG, "message: " + message);
        messages.add(message);
        try {
            final String url = new JSONObject(message).optString("url", "");
            if (url.length() > 0) {
                mFetcher.execute(new Runnable() {
                    public void run() {
                        fetch(url);
                    }
                });
            }
        } catch (Exception notJson) {
            // plain messages such as the stop message carry no url
        }
        return true;
    }

    private void fetch(String url) {
        String line;
        try {
            // A browser escapes what a url may not hold (a space becomes %20) before it asks.
            URL u = new URL(url);
            URL escaped = new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(), u.getRef()).toURL();
            HttpURLConnection connection = (HttpURLConnection) escaped.openConnection();
            int status = connection.getResponseCode();
            long bytes = 0;
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes += n;
                }
                in.close();
            }
            line = status + " " + bytes + " " + url;
        } catch (Exception e) {
            line = "failed " + e + " " + url;
        }
        Log.i(TAG, "fetched " + line);
        fetches.add(line);
    }
}
