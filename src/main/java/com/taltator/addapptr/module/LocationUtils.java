package com.taltator.addapptr.module;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's location for ad targeting: the newest last known location of the enabled
 * providers, read by update when the app holds a location permission; null until then.
 */
public class LocationUtils {

    public static Location location;

    public static Location getLocation() {
        return location;
    }

    public static void update(Context context) {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : locationManager.getProviders(true)) {
            Location lastKnown = locationManager.getLastKnownLocation(provider);
            if (lastKnown != null && (location == null || lastKnown.getTime() > location.getTime())) {
                location = lastKnown;
            }
        }
    }
}
