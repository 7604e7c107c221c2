// Stand-in for Google Play services' Result (no registry serves Play services).
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
