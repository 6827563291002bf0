/*
 * Stand-in for Google Play services (com.google.android.gms.gcm.GoogleCloudMessaging); the real
 * library is not served in a form that runs without the Play services app.
 */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";

    private GoogleCloudMessaging() {
    }
}
