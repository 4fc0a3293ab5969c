/*
 * On success, stores the response's order_id on the buy screen before calling placeOrder, so the
 * id is set when that method runs. The id is empty if the key is missing.
 */
package com.melvetor.pintuan;

import com.android.volley.Response;

import org.json.JSONObject;

class SubmitOrderResponseListener implements Response.Listener<JSONObject> {
    private BuyDetailActivity activity;

    SubmitOrderResponseListener(BuyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.orderId = response.optString("order_id");
        activity.placeOrder();
    }
}
