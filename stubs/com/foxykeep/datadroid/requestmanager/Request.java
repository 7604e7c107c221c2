// Stand-in for DataDroid's Request (DataDroid is not served by any registry): a request type and
// its string parameters.
package com.foxykeep.datadroid.requestmanager;

import android.os.Bundle;

public final class Request {

    private final int mRequestType;
    private final Bundle mParams = new Bundle();

    public Request(int requestType) {
        mRequestType = requestType;
    }

    public int getRequestType() {
        return mRequestType;
    }

    public Request put(String key, String value) {
        mParams.putString(key, value);
        return this;
    }

    public String getString(String key) {
        return mParams.getString(key);
    }

    /** This replacement keeps no result cache, so the setting has nothing to change. */
    public void setMemoryCacheEnabled(boolean enabled) {
    }
}
