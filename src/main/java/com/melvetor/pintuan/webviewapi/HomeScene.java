/*
 * Receives a city name from the web page, stores it through LocationSPUtils as the page-supplied
 * location, then calls setLocation on the hosting activity before answering the page's callback.
 */
package com.melvetor.pintuan.webviewapi;

import android.text.TextUtils;

import com.melvetor.pintuan.ui.activity.MainActivity;
import com.melvetor.pintuan.utils.LocationSPUtils;
import com.melvetor.pintuan.utils.LogUtils;
import com.melvetor.pintuan.webviewapi.jsbridge.JSCallbackID;
import com.melvetor.pintuan.webviewapi.jsbridge.JSRequestHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeScene extends JSRequestHandler {

    private static final String TAG = "HomeScene";

    public HomeScene() {
        exportMethod("setLocationName");
    }

    public void setLocationName(MainActivity context, JSCallbackID callbackId, JSONObject params) throws JSONException {

        if (params.has("name")) {
            String cityName = params.getString("name");
            if (!TextUtils.isEmpty(cityName)) {
                LogUtils.d(TAG, "location name: " + cityName);

                LocationSPUtils.getInstance().writeJsLocation(cityName);
                context.setLocation();
                reportSuccess(callbackId);
                return;
            }
        }
        // Reached when the name key is missing or its value is empty. Both cases report an error
        // with no payload, and nothing is stored.
        reportError(callbackId, (JSONObject) null);
    }

}
