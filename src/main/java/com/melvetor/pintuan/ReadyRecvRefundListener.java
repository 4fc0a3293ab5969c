package com.melvetor.pintuan;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * The refund apply is done: load the order again to show its new state.
 */
class ReadyRecvRefundListener implements Response.Listener<JSONObject> {
    private final ReadyRecvActivity activity;

    ReadyRecvRefundListener(ReadyRecvActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.loadOrder();
    }
}
