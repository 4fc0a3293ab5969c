package com.melvetor.pintuan;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * The typed address is saved: load the buy info again.
 */
class SubmitAddressResponseListener implements Response.Listener<JSONObject> {
    private BuyDetailActivity activity;

    SubmitAddressResponseListener(BuyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.refresh();
    }
}
