package com.melvetor.pintuan;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * The confirm receipt is done: load the order again to show its new state.
 */
class ReadyRecvConfirmListener implements Response.Listener<JSONObject> {
    private final ReadyRecvActivity activity;

    ReadyRecvConfirmListener(ReadyRecvActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.loadOrder();
    }
}
