package com.melvetor.pintuan;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvetor.pintuan.entity.Shop;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Keeps the shop list. When none was kept yet (the first start, or a tap before any list came)
 * it goes on to the shop choice; otherwise the tap has already shown the kept list.
 */
final class ShopListResponseListener implements Response.Listener<JSONObject> {
    private final MainActivity activity;

    ShopListResponseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        boolean shown = activity.shopList != null && activity.shopList.size() > 0;
        activity.shopList = new Gson().fromJson(response.optJSONArray("shop_list").toString(),
                new TypeToken<ArrayList<Shop>>() {
                }.getType());
        if (!shown) {
            activity.showShopDialog();
        }
    }
}
