/*
 * Singleton over the system location service. startLocation subscribes to each enabled provider
 * except the passive one. Each fix in onLocationChanged is reverse-geocoded and written to
 * LocationSPUtils with a timestamp. reportWaiting then answers every JSLocation queued by
 * reportLatestLocation with the stored values and empties the queue. Updates are requested on the
 * main looper, and waiting is a plain HashMap, so reportLatestLocation has to be called on the
 * main thread as well.
 */
package com.melvetor.pintuan.config;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;

import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.utils.LocationSPUtils;
import com.melvetor.pintuan.utils.LogUtils;
import com.melvetor.pintuan.webviewapi.JSLocation;
import com.melvetor.pintuan.webviewapi.jsbridge.JSCallbackID;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Location on Android's own location service: every fix is stored in LocationSPUtils, and pages
 * waiting for a fresh location (reportLatestLocation) get the next one.
 */
public class LocationManager implements LocationListener {
    private static final String TAG = "LocationManager";
    private static LocationManager mInstance;

    private final android.location.LocationManager systemManager;
    /**
     * Callbacks waiting for the next fix, keyed by callback id. Putting the same id twice keeps
     * only the last JSLocation.
     */
    private final Map<JSCallbackID, JSLocation> waiting = new HashMap<>();

    private LocationManager() {
        systemManager = (android.location.LocationManager) PHHApp.getInstance().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized LocationManager getLocationManager() {
        if (mInstance == null) {
            mInstance = new LocationManager();
        }
        return mInstance;
    }

    public void startLocation() {
        try {
            for (String provider : systemManager.getProviders(true)) {
                if (!android.location.LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    // Each provider is asked for updates at least 60 000 ms and 100 m apart.
                    // Calling this again with the same listener replaces the earlier request
                    // rather than adding a second one.
                    systemManager.requestLocationUpdates(provider, 60 * 1000, 100, this, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            // Without location permission, requestLocationUpdates throws SecurityException; it is
            // only logged, and no updates arrive.
            LogUtils.e(TAG, "no location permission");
        }
    }

    /**
     * Removes this listener from every provider. Queued callbacks stay in waiting until the next
     * fix, or until a call finds no provider enabled.
     */
    public void stopLocation() {
        systemManager.removeUpdates(this);
    }

    /**
     * Answers with the next fix; with no location provider on, at once with the stored one.
     */
    public void reportLatestLocation(JSLocation jsLocation, JSCallbackID callbackId) {
        waiting.put(callbackId, jsLocation);
        // With no enabled provider no fix will come, so the whole queue, this request and any
        // earlier ones, is answered at once from the stored values. Otherwise the answer waits for
        // onLocationChanged.
        if (systemManager.getProviders(true).isEmpty()) {
            reportWaiting();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // The parts stay empty if the Geocoder throws (for example, with no network) or finds
        // nothing, and the coordinates are still stored. A found address may still give null for
        // any part.
        String province = "", city = "", district = "", addr = "";
        try {
            List<Address> addresses = new Geocoder(PHHApp.getInstance(), Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                province = address.getAdminArea();
                city = address.getLocality();
                district = address.getSubLocality();
                addr = address.getAddressLine(0);
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "no address for location: " + e);
        }
        // Longitude and latitude are stored as strings, with the current time in milliseconds.
        LocationSPUtils.getInstance().writeLocation(String.valueOf(location.getLongitude()),
                String.valueOf(location.getLatitude()), province, city, district, addr, System.currentTimeMillis());
        // Reporting after the write means waiting pages read this fix, not an older stored one.
        reportWaiting();
    }

    /**
     * Every queued callback gets the same stored values. An exception from one is printed and does
     * not stop the others, and the later clear drops the failed ones too.
     */
    private void reportWaiting() {
        LocationSPUtils sp = LocationSPUtils.getInstance();
        for (Map.Entry<JSCallbackID, JSLocation> entry : waiting.entrySet()) {
            try {
                entry.getValue().reportLocation(entry.getKey(), sp.readLongitude(), sp.readLatitude(),
                        sp.readProvince(), sp.readCity(), sp.readDistrict(), sp.readAddr());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        waiting.clear();
    }

    /**
     * Status and provider changes are ignored, so a provider enabled after startLocation gets no
     * updates until startLocation runs again.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
