package com.melvetor.pintuan;

import com.melvetor.pintuan.entity.OrderInfo;
import com.android.volley.Response;
import com.google.gson.Gson;

import org.json.JSONObject;

class OrderDetailReloadListener implements Response.Listener<JSONObject> {
    private OrderDetailActivity activity;

    OrderDetailReloadListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.orderInfo = new Gson().fromJson(response.toString(), OrderInfo.class);
        activity.updateViews();
    }
}
