package com.melvetor.pintuan;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A failed goods detail shows the retry state.
 */
final class GoodsDetailErrorListener implements Response.ErrorListener {
    private final GoodsDetailActivity activity;

    GoodsDetailErrorListener(GoodsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.showState(2);
    }
}
