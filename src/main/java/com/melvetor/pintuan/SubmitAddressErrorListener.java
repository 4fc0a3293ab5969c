/*
 * Handles a failed address submission: it shows an "address save failed" toast ("地址保存失败") and
 * returns the buy screen to its STATE_CONFIRM state.
 */
package com.melvetor.pintuan;

import com.melvetor.pintuan.widget.MyToast;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class SubmitAddressErrorListener implements Response.ErrorListener {
    private BuyDetailActivity activity;

    SubmitAddressErrorListener(BuyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        MyToast.show(activity, "地址保存失败");
        activity.showState(BuyDetailActivity.STATE_CONFIRM);
    }
}
