/*
 * Stand-in for Google Play services (com.google.android.gms.location.FusedLocationProviderApi); the
 * real library is not served in a form that runs without the Play services app. Locations are
 * read, requested and removed through Android's own LocationManager (gps, network, passive).
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderApi {
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};

    private final Map<LocationListener, List<android.location.LocationListener>> registered = new HashMap<>();

    FusedLocationProviderApi() {
    }

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The most recent last-known fix over all providers, or null; like the real one, throws while not connected. */
    public Location getLastLocation(GoogleApiClient client) {
        if (!client.isConnected()) throw new IllegalStateException("GoogleApiClient is not connected yet.");
        LocationManager lm = manager(client);
        Location best = null;
        for (String provider : PROVIDERS) {
            try {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission for, or no such, provider
            }
        }
        return best;
    }

    /** Fixes from every enabled gps/network provider go to the listener on the main looper. */
    public synchronized void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                    final LocationListener listener) {
        removeLocationUpdates(client, listener);
        LocationManager lm = manager(client);
        List<android.location.LocationListener> list = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            if (!lm.isProviderEnabled(PROVIDERS[i])) continue;
            android.location.LocationListener l = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            lm.requestLocationUpdates(PROVIDERS[i], request.getInterval(), request.getSmallestDisplacement(),
                    l, Looper.getMainLooper());
            list.add(l);
        }
        registered.put(listener, list);
    }

    public synchronized void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        List<android.location.LocationListener> list = registered.remove(listener);
        if (list == null) return;
        LocationManager lm = manager(client);
        for (android.location.LocationListener l : list) {
            lm.removeUpdates(l);
        }
    }

    /** Fixes are delivered as they come, so there is nothing held back to flush. */
    public void flushLocations(GoogleApiClient client) {
    }
}
