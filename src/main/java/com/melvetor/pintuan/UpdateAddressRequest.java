/*
 * Gives SessionJsonRequest a separate type for the address update; the constructor hands method,
 * URL, body and both listeners unchanged to the superclass.
 */
package com.melvetor.pintuan;

import android.content.Context;

import com.android.volley.Response;

import org.json.JSONObject;

class UpdateAddressRequest extends SessionJsonRequest {

    UpdateAddressRequest(Context context, int method, String url, JSONObject body,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(context, method, url, body, listener, errorListener);
    }
}
