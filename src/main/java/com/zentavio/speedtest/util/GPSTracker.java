/*
 * Takes a single cached fix from getLastKnownLocation in the constructor, trying GPS and then
 * network. It requests no updates, so the coordinates stay fixed for the object's lifetime.
 */
package com.zentavio.speedtest.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

/**
 * The last known location fix (GPS first, then network); 0, 0 when there is none.
 */
public class GPSTracker {

    private Location location;

    public GPSTracker(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return;
        }
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        for (String provider : providers) {
            try {
                // A missing location permission throws SecurityException and an absent provider
                // throws IllegalArgumentException; either is logged and the next provider is
                // tried.
                location = lm.getLastKnownLocation(provider);
            } catch (SecurityException | IllegalArgumentException e) {
                Log.e("GPSTracker", provider + ": " + e);
            }
            if (location != null) {
                break;
            }
        }
    }

    public double getLatitude() {
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }
}
