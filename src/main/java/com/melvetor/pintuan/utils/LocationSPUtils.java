/*
 * Stores the last location fix and a separately chosen city in a private SharedPreferences file,
 * reached through one lazily created shared instance. writeLocation saves the coordinates, address
 * parts and fix time together. The read methods return each stored value, or a default when it was
 * never written.
 */
package com.melvetor.pintuan.utils;

import android.content.SharedPreferences;

import com.melvetor.pintuan.app.PHHApp;

/**
 * 定位key-value存储类
 */
public class LocationSPUtils {

    private SharedPreferences locationSP;
    //保持单例。
    private static LocationSPUtils locationSPUtils = null;

    /**
     * Key names inside the preferences file; renaming one leaves values saved under the old name
     * unreadable.
     */
    interface SPKey {
        public static final String longitude = "longitude";
        public static final String latitude = "latitude";
        public static final String province = "province";
        public static final String city = "city";
        public static final String district = "district";
        public static final String addrStr = "addrStr";
        public static final String locationUpdateTime = "locationUpdateTime";
        public static final String jsLocation = "jsLocation";
    }

    private LocationSPUtils() {
        // Opens the file through the application instance returned by PHHApp.getInstance, so that
        // instance must be available on first use.
        locationSP = PHHApp.getInstance().getSharedPreferences("phh_location", android.content.Context.MODE_PRIVATE);
    }

    public static LocationSPUtils getInstance() {
        // The unlocked check skips synchronisation once the instance exists. The second check
        // inside the lock stops two threads that both saw null from creating two instances.
        if (locationSPUtils == null) {
            synchronized (LocationSPUtils.class) {
                if (locationSPUtils == null) {
                    locationSPUtils = new LocationSPUtils();
                }
            }
        }
        return locationSPUtils;
    }

    public void writeLocation(String longitude, String latitude, String province, String city, String district, String addrStr, long ms) {
        // All seven values go through one editor and one commit, so they are saved together;
        // commit writes synchronously on the calling thread.
        SharedPreferences.Editor editor = locationSP.edit();
        editor.putString(SPKey.longitude, longitude);
        editor.putString(SPKey.latitude, latitude);
        editor.putString(SPKey.province, province);
        editor.putString(SPKey.city, city);
        editor.putString(SPKey.district, district);
        editor.putString(SPKey.addrStr, addrStr);
        editor.putLong(SPKey.locationUpdateTime, ms);
        editor.commit();
    }

    public void writeJsLocation(String cityName) {
        SharedPreferences.Editor editor = locationSP.edit();
        // Kept apart from writeLocation, which never touches this key.
        editor.putString(SPKey.jsLocation, cityName);
        editor.commit();
    }

    public String readJsLocation() {
        return locationSP.getString(SPKey.jsLocation, "上海");
    }

    public String readLongitude() {
        return locationSP.getString(SPKey.longitude, "");
    }

    public String readLatitude() {
        return locationSP.getString(SPKey.latitude, "");
    }

    public String readProvince() {
        return locationSP.getString(SPKey.province, "");
    }

    public String readCity() {
        return locationSP.getString(SPKey.city, "");
    }

    public String readDistrict() {
        return locationSP.getString(SPKey.district, "");
    }

    public String readAddr() {
        return locationSP.getString(SPKey.addrStr, "");
    }

    public long readLocationUpdateTime() {
        // 0 means no update time was ever written: older than any fix.
        return locationSP.getLong(SPKey.locationUpdateTime, 0);
    }
}
