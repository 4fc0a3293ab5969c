/*
 * A Volley JSON request whose method, URL and body come from the caller; the reply reaches the
 * listener as a JSONObject, and failures go to the error listener.
 */
package com.melvetor.pintuan.utils;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * WeChat's user info call.
 */
public class WxUserInfoRequest extends JsonObjectRequest {
    public WxUserInfoRequest(LoginManager loginManager, int method, String url, JSONObject params,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, params, listener, errorListener);
    }
}
