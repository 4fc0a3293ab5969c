/*
 * A Volley JSON request fixed to POST: the params object is sent as the JSON body, and the reply
 * is parsed into a JSONObject for the listener.
 */
package com.melvetor.pintuan.utils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * Posts the user to the local server's login call.
 */
public class LocalServerLoginRequest extends JsonObjectRequest {
    public LocalServerLoginRequest(String url, JSONObject params, Response.Listener<JSONObject> listener,
                                   Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, params, listener, errorListener);
    }
}
