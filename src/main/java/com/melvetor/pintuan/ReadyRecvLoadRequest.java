package com.melvetor.pintuan;

import com.melvetor.pintuan.utils.SessionJsonRequest;
import com.android.volley.Response;

import org.json.JSONObject;

class ReadyRecvLoadRequest extends SessionJsonRequest {

    ReadyRecvLoadRequest(ReadyRecvActivity activity, int method, String url,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, null, listener, errorListener);
    }
}
