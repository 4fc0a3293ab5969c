/*
 * Reads this device's JPush registration id and reports it to the app's API so the server can send
 * pushes to it. sendDeviceToken builds the JSON body from the stored app id and getDeviceToken,
 * then posts it through VolleyManager. The answer and any error are only logged.
 */
package com.melvetor.pintuan.utils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.config.PHHApi;
import com.melvetor.pintuan.config.VolleyManager;

import cn.jpush.android.api.JPushInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push registration id of this device, and handing it to the server.
 */
public class JPushUtils {

    /**
     * Empty until JPushInterface.init has run.
     */
    public static String getDeviceToken() {
        String token = JPushInterface.getRegistrationID(PHHApp.getInstance());
        LogUtils.d("jpush device token = " + token);
        return token;
    }

    /**
     * Posts {app_id, device_token, platform} so the server can push to this device.
     */
    public static void sendDeviceToken() {
        PreferencesUtils preferencesUtils = PreferencesUtils.shareInstance();
        JSONObject body = new JSONObject();
        try {
            // readAppId gives "" when no app id was stored, and that empty value is posted as is.
            body.put("app_id", preferencesUtils.readAppId());
            body.put("device_token", getDeviceToken());
            body.put("platform", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        // The request goes to the /api/device_token path of the API domain, and nothing here
        // retries a failed post.
        VolleyManager.sendStringRequest(Request.Method.POST, PHHApi.getApiDomain() + "/api/device_token", headers,
                body.toString(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d("sendDeviceToken " + response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.d("sendDeviceToken failed " + error);
                    }
                });
    }
}
