/*
 * Handles a failed refund request. It first closes the wait dialog shown during the request, then
 * tells the user that the refund application failed.
 */
package com.melvetor.pintuan;

import com.melvetor.pintuan.widget.MyToast;
import com.melvetor.pintuan.widget.WaitDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class OrderDetailRefundErrorListener implements Response.ErrorListener {
    private OrderDetailActivity activity;

    OrderDetailRefundErrorListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        WaitDialog.dismissWaitDialog();
        MyToast.show(activity, "退款申请失败");
    }
}
