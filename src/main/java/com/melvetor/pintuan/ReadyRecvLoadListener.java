/*
 * Handles the loaded order on the awaiting-receipt screen. It parses the order and its shipping
 * trace list, refreshes the views and switches to state 3. The action layout is shown only while
 * the status text is "待收货", and the trace popup opens only when there are steps to show.
 */
package com.melvetor.pintuan;

import android.view.View;

import com.melvetor.pintuan.entity.OrderInfo;
import com.melvetor.pintuan.entity.ShippingTrace;
import com.melvetor.pintuan.utils.AppInfo;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.List;

/**
 * Shows the loaded order; the confirm and refund actions stay only while the order waits for
 * receipt, and the shipping trace pops up when there is one.
 */
class ReadyRecvLoadListener implements Response.Listener<JSONObject> {
    private final ReadyRecvActivity activity;

    ReadyRecvLoadListener(ReadyRecvActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        Gson gson = new Gson();
        activity.orderInfo = gson.fromJson(response.toString(), OrderInfo.class);
        // When "shipping_traces" is missing, String.valueOf gives "null" and Gson returns null, so
        // the null check below guards that case.
        List<ShippingTrace> traces = gson.fromJson(String.valueOf(response.optJSONArray("shipping_traces")),
                new TypeToken<List<ShippingTrace>>() {
                }.getType());
        // The list is cleared first, so the trace adapter, which reads this same list, never mixes
        // steps from an earlier load with this one.
        activity.shippingTraces.clear();
        if (traces != null) {
            activity.shippingTraces.addAll(traces);
        }
        activity.updateViews();
        activity.switchState(3);
        // The three numeric status fields are parsed from strings and mapped to one status text,
        // which is compared with "待收货".
        activity.actionLayout.setVisibility("待收货".equals(AppInfo.getOrderStatusText(
                Integer.valueOf(activity.orderInfo.getOrder_status()),
                Integer.valueOf(activity.orderInfo.getShipping_status()),
                Integer.valueOf(activity.orderInfo.getPay_status()))) ? View.VISIBLE : View.GONE);
        if (!activity.shippingTraces.isEmpty()) {
            activity.showShippingPopup();
        }
    }
}
