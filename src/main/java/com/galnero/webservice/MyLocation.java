/*
 * Gets one location for a caller and reports it through a LocationResult callback. It returns a
 * stored fix at once when a provider has one, else asks the enabled providers for updates. The
 * first update to arrive unregisters the listener and reports, so the callback can fire
 * synchronously inside getLocation or later on the main thread.
 */
package com.galnero.webservice;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Finds the device's location once: a last known fix of an enabled provider, else the next fix
 * any enabled provider reports. Needs the location permission granted.
 */
public class MyLocation {
    /**
     * GPS comes first, so its last fix wins when both providers have one.
     */
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private LocationManager locationManager;
    private LocationResult locationResult;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // removeUpdates(this) drops the listener from every provider, so only the first fix is
            // reported.
            locationManager.removeUpdates(this);
            locationResult.gotLocation(location);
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

    /** Returns false when no provider is enabled, so no location will come. */
    @SuppressWarnings("MissingPermission")
    public boolean getLocation(Context context, LocationResult result) {
        // Kept in fields for the listener; calling getLocation again on this object replaces them.
        locationResult = result;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean anyEnabled = false;
        for (String provider : PROVIDERS) {
            if (locationManager.isProviderEnabled(provider)) {
                anyEnabled = true;
                Location lastKnown = locationManager.getLastKnownLocation(provider);
                if (lastKnown != null) {
                    result.gotLocation(lastKnown);
                    return true;
                }
            }
        }
        for (String provider : PROVIDERS) {
            if (locationManager.isProviderEnabled(provider)) {
                // Zero time and distance ask for the first fix as soon as possible; the main
                // looper makes the callback run on the UI thread.
                locationManager.requestLocationUpdates(provider, 0, 0, locationListener, Looper.getMainLooper());
            }
        }
        // True with no stored fix means the result will come later through the listener.
        return anyEnabled;
    }

    public static abstract class LocationResult {
        public abstract void gotLocation(Location location);
    }
}
