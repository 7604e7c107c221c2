// Stand-in for Google Play services' ApplicationMetadata (no registry serves Play services Cast).
package com.google.android.gms.cast;

public class ApplicationMetadata {

    private final String mName;

    ApplicationMetadata(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
