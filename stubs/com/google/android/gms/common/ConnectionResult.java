// Stand-in for Google Play services' ConnectionResult (no registry serves Play services).
package com.google.android.gms.common;

public final class ConnectionResult {
}
