/*
 * Gives the newest cached fix among the enabled location providers as a latitude/longitude map,
 * without requesting a new location. One process-wide instance holds the application context.
 * getLocation checks permission, asks each enabled provider for its last fix and keeps the one
 * with the latest time.
 */
package com.zendera.module_base.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * The device's last known position, for requests that take latitude/longitude.
 */
public class LocationUtil {

    private static LocationUtil instance;

    private final Context context;

    private LocationUtil(Context context) {
        // Keeping the application context rather than the caller's stops the singleton from
        // holding on to a screen.
        this.context = context.getApplicationContext();
    }

    public static synchronized LocationUtil getInstance(Context context) {
        // The context of the first call is kept; contexts passed later are ignored.
        if (instance == null) {
            instance = new LocationUtil(context);
        }
        return instance;
    }

    /**
     * {"latitude": .., "longitude": ..} of the newest last-known fix of any provider; null without
     * location permission or when no provider has a fix.
     */
    @SuppressLint("MissingPermission")
    public Map<String, Double> getLocation() {
        // Either fine or coarse permission is enough; null is returned only when both are denied.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        Location best = null;
        try {
            // getProviders(true) lists only enabled providers; a provider with no cached fix
            // returns null and is skipped.
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                // The newest time wins whatever the accuracy: fixes at 1000 and 5000 ms keep the
                // 5000 one.
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            // Permission can be revoked between the check and this call, and the SecurityException
            // then yields null.
            return null;
        }
        if (best == null) {
            return null;
        }
        Map<String, Double> map = new HashMap<>();
        map.put("latitude", best.getLatitude());
        map.put("longitude", best.getLongitude());
        return map;
    }
}
