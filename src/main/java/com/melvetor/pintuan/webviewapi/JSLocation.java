/*
 * Answers the page's location request from the last location saved in LocationSPUtils. When the
 * caller asks to wait and the saved fix is stale, the request goes to LocationManager instead.
 * reportLocation turns a set of coordinate and address strings into either a success carrying them
 * or an error code.
 */
package com.melvetor.pintuan.webviewapi;

import android.text.TextUtils;

import com.melvetor.pintuan.config.ApiErrorCode;
import com.melvetor.pintuan.config.LocationManager;
import com.melvetor.pintuan.ui.activity.MainActivity;
import com.melvetor.pintuan.utils.LocationSPUtils;
import com.melvetor.pintuan.utils.LogUtils;
import com.melvetor.pintuan.webviewapi.jsbridge.JSCallbackID;
import com.melvetor.pintuan.webviewapi.jsbridge.JSRequestHandler;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取定位信息
 */

public class JSLocation extends JSRequestHandler {
    private static final String TAG = "JSLocation";

    /**
     * Freshness window in milliseconds, which is 30 seconds.
     */
    private final static long timelimit = 30*1000;


    public JSLocation() {
        exportMethod("getLocation");
    }

    public void getLocation(MainActivity context, JSCallbackID callbackId, JSONObject params) throws JSONException {
        // Defaults to true, so the saved values are returned unless the caller passes no_wait as
        // false.
        boolean no_wait = true;
        if (params.has("no_wait")) {
            no_wait = params.getBoolean("no_wait");
        }

        LocationSPUtils phhPreferences = LocationSPUtils.getInstance();
        long updateTime  = phhPreferences.readLocationUpdateTime();

        // Example with no_wait false: a fix saved 10 s ago gives 10 000 < 30 000, so the saved
        // values are used. A fix saved 45 s ago sends the request to LocationManager with this
        // handler and the callback id.
        if (no_wait==true || (Calendar.getInstance().getTimeInMillis() - updateTime) < timelimit) {
            String longitude = phhPreferences.readLongitude();
            String latitude  = phhPreferences.readLatitude();
            String province = phhPreferences.readProvince();
            String city = phhPreferences.readCity();
            String district = phhPreferences.readDistrict();
            String addr = phhPreferences.readAddr();
            reportLocation(callbackId, longitude, latitude, province, city, district, addr);
        } else {
            LocationManager.getLocationManager().reportLatestLocation(this, callbackId);
        }
    }

    public void reportLocation(JSCallbackID callbackId ,String longitude, String latitude, String province, String city, String district, String addr) throws JSONException {
        JSONObject callbackParams = new JSONObject();

        // Both coordinates must be non-empty and neither may equal the string 4.9E-324. Otherwise
        // only error_code goes back, without any address fields.
        if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude) && !"4.9E-324".equals(longitude) && !"4.9E-324".equals(latitude)) {
            callbackParams.put("error_code", ApiErrorCode.JSErrorCodeOK);
            callbackParams.put("longitude", longitude);
            callbackParams.put("latitude", latitude);
            callbackParams.put("province", province);
            callbackParams.put("city", city);
            callbackParams.put("district", district);
            callbackParams.put("address", addr);
            reportSuccess(callbackId, callbackParams);
            LogUtils.d(TAG, "reportLocation success. longitude:" + longitude + ", latitude: " + latitude);
        } else {
            callbackParams.put("error_code", ApiErrorCode.JSErrorCodeGetLocation);
            reportError(callbackId, callbackParams);
            LogUtils.d(TAG, "reportLocation error");
        }
    }

}
