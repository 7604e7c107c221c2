// Stand-in for Google Play services' GoogleApiClient (no registry serves Play services): it
// connects to the stand-in Chromecast of its CastOptions at once; callbacks arrive on the main
// thread.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.StandInReceiver;
import com.google.android.gms.common.ConnectionResult;

public final class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private ConnectionCallbacks mCallbacks;

        public Builder(Context context) {
        }

        public Builder addApi(Object api, Cast.CastOptions options) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks = callbacks;
            return this;
        }

        /** The stand-in device never fails to connect, so the listener is never called. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(mCallbacks);
        }
    }

    private final ConnectionCallbacks mCallbacks;
    private boolean mConnected;

    private GoogleApiClient(ConnectionCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                mConnected = true;
                mCallbacks.onConnected(null);
            }
        });
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void disconnect() {
        mConnected = false;
    }

    public StandInReceiver getReceiver() {
        return StandInReceiver.get();
    }
}
