/*
 * Order load request for the awaiting-receipt screen: a SessionJsonRequest, so it carries the
 * session cookie, and it always passes a null body.
 */
package com.melvetor.pintuan;

import com.android.volley.Response;

import org.json.JSONObject;

class ReadyRecvLoadRequest extends SessionJsonRequest {

    ReadyRecvLoadRequest(ReadyRecvActivity activity, int method, String url,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(activity, method, url, null, listener, errorListener);
    }
}
