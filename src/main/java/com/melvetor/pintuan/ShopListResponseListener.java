package com.melvetor.pintuan;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvetor.pintuan.entity.Shop;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Keeps the shop list and goes on to the shop choice.
 */
final class ShopListResponseListener implements Response.Listener<JSONObject> {
    private final MainActivity activity;

    ShopListResponseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.shopList = new Gson().fromJson(response.optJSONArray("shop_list").toString(),
                new TypeToken<ArrayList<Shop>>() {
                }.getType());
        activity.showShopDialog();
    }
}
