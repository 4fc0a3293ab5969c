package com.melvetor.pintuan;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvetor.pintuan.entity.Goods;

import org.json.JSONObject;

import java.util.List;

/**
 * A goods page: the first replaces the list, a later one is appended; the next pull up asks for
 * the page after it (after a first page, always the second, even when the first was asked twice).
 */
final class GoodsListResponseListener implements Response.Listener<JSONObject> {
    private final MainActivity activity;
    private final boolean isFirstPage;

    GoodsListResponseListener(MainActivity activity, boolean isFirstPage) {
        this.activity = activity;
        this.isFirstPage = isFirstPage;
    }

    @Override
    public void onResponse(JSONObject response) {
        List<Goods> page = new Gson().fromJson(response.optJSONArray("goods_list").toString(),
                new TypeToken<List<Goods>>() {
                }.getType());
        if (isFirstPage) {
            activity.goodsList.clear();
        }
        activity.goodsList.addAll(page);
        activity.pageIndex = isFirstPage ? 1 : activity.pageIndex + 1;
        activity.goodsAdapter.notifyDataSetChanged();
        MainActivity.callSetState(activity, 3);
    }
}
