/*
 * Picks the next screen after the order fetch by the submitAfter flag given at construction; only
 * the group-screen branch closes BuyDetailActivity.
 */
package com.melvetor.pintuan;

import android.content.Intent;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * A group order just placed is paid on the order screen; once paid, the group screen shows it.
 */
class FetchOrderResponseListener implements Response.Listener<JSONObject> {
    private BuyDetailActivity activity;
    private boolean submitAfter;

    FetchOrderResponseListener(BuyDetailActivity activity, boolean submitAfter) {
        this.activity = activity;
        this.submitAfter = submitAfter;
    }

    @Override
    public void onResponse(JSONObject response) {
        Intent intent;
        if (submitAfter) {
            intent = new Intent(activity, OrderDetailActivity.class);
            // The order id comes from BuyDetailActivity, not from the response, which this branch
            // does not read.
            intent.putExtra("order_id", activity.orderId);
        } else {
            intent = new Intent(activity, OpenTuanSuccessActivity.class);
            // optString never returns null, so a reply that lacks the key still starts the group
            // screen.
            intent.putExtra("group_order_id", response.optString("group_order_id"));
            activity.finish();
        }
        activity.startActivity(intent);
    }
}
