/*
 * When the order request fails, this closes the shared wait dialog so the buy screen can be used
 * again, then shows a toast saying the order failed and to retry later.
 */
package com.melvetor.pintuan;

import com.melvetor.pintuan.widget.WaitDialog;
import com.melvetor.pintuan.widget.MyToast;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class SubmitOrderErrorListener implements Response.ErrorListener {
    private BuyDetailActivity activity;

    SubmitOrderErrorListener(BuyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        WaitDialog.dismissWaitDialog();
        MyToast.show(activity, "下单失败，请稍后重试");
    }
}
