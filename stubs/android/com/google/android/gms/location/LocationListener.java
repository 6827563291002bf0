/*
 * Stand-in for Google Play services (com.google.android.gms.location.LocationListener); the real
 * library is not served in a form that runs without the Play services app.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
