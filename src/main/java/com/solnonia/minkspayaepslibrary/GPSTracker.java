/*
 * Takes one snapshot of the device position in the constructor and never updates it. It checks
 * which of the GPS and network providers are enabled and reads the last known fix from GPS first,
 * then from the network. It keeps the coordinates of the first fix it finds, and it requests no
 * fresh fix.
 */
package com.solnonia.minkspayaepslibrary;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the device's last known position from the network or GPS provider.
 */
public class GPSTracker {

    /**
     * True when either provider is enabled, even when no fix was cached; latitude and longitude
     * then stay 0.
     */
    private boolean canGetLocation = false;
    private double latitude = 0;
    private double longitude = 0;

    public GPSTracker(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return;
        }
        boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        canGetLocation = gps || network;
        try {
            Location location = null;
            if (gps) {
                location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            // The network is only a fallback: with GPS enabled but no cached GPS fix, location is
            // null here and the network fix is used.
            if (location == null && network) {
                location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        } catch (SecurityException e) {
            canGetLocation = false;
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
