/*
 * Stand-in for Google Play services (com.google.android.gms.common.GoogleApiAvailability); the real
 * library is not served in a form that runs without the Play services app. Availability answers
 * SUCCESS.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
