/*
 * Confirm-receipt request: a SessionJsonRequest, so the session cookie goes with it, that sends
 * the given JSON body.
 */
package com.melvetor.pintuan;

import com.android.volley.Response;

import org.json.JSONObject;

class ReadyRecvConfirmRequest extends SessionJsonRequest {

    ReadyRecvConfirmRequest(ReadyRecvActivity activity, int method, String url, JSONObject body,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(activity, method, url, body, listener, errorListener);
    }
}
