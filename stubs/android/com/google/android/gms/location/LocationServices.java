/*
 * Stand-in for Google Play services (com.google.android.gms.location.LocationServices); the real
 * library is not served in a form that runs without the Play services app.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {
    public static final Api API = new Api("LocationServices.API");
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
