/*
 * Order detail load request: it goes through SessionJsonRequest, so it carries the session cookie,
 * and it always passes a null JSON body.
 */
package com.melvetor.pintuan;

import android.content.Context;

import com.android.volley.Response;

import org.json.JSONObject;

class OrderDetailLoadRequest extends SessionJsonRequest {

    OrderDetailLoadRequest(Context context, int method, String url,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(context, method, url, null, listener, errorListener);
    }
}
