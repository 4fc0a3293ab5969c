/*
 * Base class for the JSON requests in this package. It sends a JSON body and listeners through to
 * JsonObjectRequest, and it adds the signed-in user's cookie as a request header.
 */
package com.melvetor.pintuan;

import android.content.Context;

import com.melvetor.pintuan.config.UserSessionStore;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A JSON request to the shop backend that carries the signed-in user's cookie.
 */
public class SessionJsonRequest extends JsonObjectRequest {

    public SessionJsonRequest(Context context, int method, String url, JSONObject body,
                              Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        // A new map is built on each call, with Cookie as its only entry. The cookie is read from
        // UserSessionStore when Volley asks for the headers, not when the request is built.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Cookie", UserSessionStore.getInstance().getCookie());
        return headers;
    }
}
