/*
 * Serves two screens: the constructor that ran decides the target, and the other reference stays
 * null.
 */
package com.melvetor.pintuan;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A failed goods detail shows the retry state (on either screen).
 */
final class GoodsDetailErrorListener implements Response.ErrorListener {
    private final GoodsDetailActivity activity;
    private BuyDetailActivity buyDetail;

    GoodsDetailErrorListener(GoodsDetailActivity activity) {
        this.activity = activity;
    }

    GoodsDetailErrorListener(BuyDetailActivity buyDetail) {
        this.activity = null;
        this.buyDetail = buyDetail;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // buyDetail is checked first because only the BuyDetailActivity constructor sets it;
        // otherwise activity is non-null and is set to state 2.
        if (buyDetail != null) {
            buyDetail.showState(BuyDetailActivity.STATE_CONFIRM);
            return;
        }
        activity.showState(2);
    }
}
