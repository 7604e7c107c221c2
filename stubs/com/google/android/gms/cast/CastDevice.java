// Stand-in for Google Play services' CastDevice (no registry serves Play services Cast): the
// stand-in Chromecast that the stand-in MediaRouter offers, carried in a route's extras.
package com.google.android.gms.cast;

import android.os.Bundle;

public class CastDevice {

    private static final String EXTRA_DEVICE_ID = "com.google.android.gms.cast.EXTRA_CAST_DEVICE_ID";
    private static final String EXTRA_FRIENDLY_NAME = "com.google.android.gms.cast.EXTRA_CAST_DEVICE_NAME";

    private final String mDeviceId;
    private final String mFriendlyName;

    public CastDevice(String deviceId, String friendlyName) {
        mDeviceId = deviceId;
        mFriendlyName = friendlyName;
    }

    public static CastDevice getFromBundle(Bundle extras) {
        if (extras == null || !extras.containsKey(EXTRA_DEVICE_ID)) {
            return null;
        }
        return new CastDevice(extras.getString(EXTRA_DEVICE_ID), extras.getString(EXTRA_FRIENDLY_NAME));
    }

    public void putInBundle(Bundle extras) {
        extras.putString(EXTRA_DEVICE_ID, mDeviceId);
        extras.putString(EXTRA_FRIENDLY_NAME, mFriendlyName);
    }

    public String getFriendlyName() {
        return mFriendlyName;
    }
}
