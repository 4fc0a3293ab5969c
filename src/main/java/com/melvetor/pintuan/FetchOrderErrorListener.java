/*
 * On a failed order fetch, dismisses the static wait dialog, then shows a fixed toast;
 * BuyDetailActivity stays open and no state change is made.
 */
package com.melvetor.pintuan;

import com.melvetor.pintuan.widget.WaitDialog;
import com.melvetor.pintuan.widget.MyToast;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class FetchOrderErrorListener implements Response.ErrorListener {
    private BuyDetailActivity activity;

    FetchOrderErrorListener(BuyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        WaitDialog.dismissWaitDialog();
        MyToast.show(activity, "订单获取失败");
    }
}
