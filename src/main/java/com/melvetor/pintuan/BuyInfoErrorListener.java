/*
 * Any failure of the buy info request switches BuyDetailActivity to STATE_CONFIRM, where
 * ConfirmButtonClickListener retries; the goods load that the success path chains is skipped.
 */
package com.melvetor.pintuan;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A failed load shows the retry button.
 */
class BuyInfoErrorListener implements Response.ErrorListener {
    private BuyDetailActivity activity;

    BuyInfoErrorListener(BuyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.showState(BuyDetailActivity.STATE_CONFIRM);
    }
}
