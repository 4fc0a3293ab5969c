/*
 * Handles a successful refund request. It closes the wait dialog, tells the user that the refund
 * application was submitted, then reloads the order to show its new state.
 */
package com.melvetor.pintuan;

import com.melvetor.pintuan.widget.MyToast;
import com.melvetor.pintuan.widget.WaitDialog;
import com.android.volley.Response;

import org.json.JSONObject;

class OrderDetailRefundListener implements Response.Listener<JSONObject> {
    private OrderDetailActivity activity;

    OrderDetailRefundListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        WaitDialog.dismissWaitDialog();
        MyToast.show(activity, "退款申请已提交");
        activity.reloadOrder();
    }
}
