// Stand-in for Google Play services' CastMediaControlIntent (no registry serves Play services Cast).
package com.google.android.gms.cast;

public final class CastMediaControlIntent {

    public static String categoryForCast(String applicationId) {
        return "com.google.android.gms.cast.CATEGORY_CAST/" + applicationId;
    }
}
