// Stand-in for the Facebook SDK 3.x Session (a sign-in service, not rebuilt here). Opening a
// session needs no UI and passes no real Facebook check: it goes to OPENED with a made-up token
// that is kept in SharedPreferences, so a later start finds it (CREATED_TOKEN_LOADED).
// closeAndClearTokenInformation closes it and forgets the token. Callbacks arrive on the main
// thread.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class Session {

    private static final String PREFS = "com.facebook.StandInSession";
    private static final long LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;
    private static Session sActiveSession;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static final class OpenRequest {
        StatusCallback callback;

        public OpenRequest(Fragment fragment) {
        }

        public OpenRequest setCallback(StatusCallback statusCallback) {
            callback = statusCallback;
            return this;
        }

        /**
         * Permissions are dropped in this stub, unlike the SDK's request, which asks for them at
         * login.
         */
        public OpenRequest setPermissions(List<String> permissions) {
            return this;
        }
    }

    private final SharedPreferences mCache;
    private final List<StatusCallback> mCallbacks = new ArrayList<StatusCallback>();
    private SessionState mState;
    private String mAccessToken;
    private Date mExpirationDate;

    public Session(Context context) {
        mCache = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        mAccessToken = mCache.getString("token", null);
        mExpirationDate = new Date(mCache.getLong("expires", 0));
        mState = mAccessToken != null ? SessionState.CREATED_TOKEN_LOADED : SessionState.CREATED;
    }

    public static Session getActiveSession() {
        return sActiveSession;
    }

    public static void setActiveSession(Session session) {
        sActiveSession = session;
    }

    public static Session restoreSession(Context context, Object tokenCachingStrategy, StatusCallback callback, Bundle bundle) {
        Session session = new Session(context);
        session.addCallback(callback);
        return session;
    }

    /**
     * Empty in this stub. The SDK writes the session into the bundle, while restoreSession here
     * ignores the bundle and rebuilds the session from SharedPreferences.
     */
    public static void saveSession(Session session, Bundle bundle) {
    }

    public static Session openActiveSessionFromCache(Context context) {
        Session session = new Session(context);
        if (session.mState != SessionState.CREATED_TOKEN_LOADED) {
            return null;
        }
        setActiveSession(session);
        session.open(null);
        return session;
    }

    public static Session openActiveSession(Context context, Fragment fragment, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session(context);
        setActiveSession(session);
        session.open(callback);
        return session;
    }

    public void openForRead(OpenRequest request) {
        open(request.callback);
    }

    private void open(StatusCallback callback) {
        if (callback != null) {
            addCallback(callback);
        }
        if (mState != SessionState.CREATED_TOKEN_LOADED || mExpirationDate.before(new Date())) {
            mAccessToken = UUID.randomUUID().toString().replace("-", "");
            mExpirationDate = new Date(System.currentTimeMillis() + LIFETIME_MS);
            mCache.edit().putString("token", mAccessToken).putLong("expires", mExpirationDate.getTime()).commit();
        }
        changeState(SessionState.OPENED);
    }

    public void closeAndClearTokenInformation() {
        mCache.edit().clear().commit();
        mAccessToken = null;
        if (mState != SessionState.CLOSED) {
            changeState(SessionState.CLOSED);
        }
    }

    private void changeState(final SessionState state) {
        mState = state;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                for (StatusCallback callback : new ArrayList<StatusCallback>(mCallbacks)) {
                    callback.call(Session.this, state, null);
                }
            }
        });
    }

    /**
     * Always false in this stub. The SDK completes a pending login from the activity result and
     * returns true when it handled it.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void addCallback(StatusCallback callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void removeCallback(StatusCallback callback) {
        mCallbacks.remove(callback);
    }

    public SessionState getState() {
        return mState;
    }

    public boolean isOpened() {
        return mState.isOpened();
    }

    public boolean isClosed() {
        return mState.isClosed();
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public Date getExpirationDate() {
        return mExpirationDate;
    }
}
