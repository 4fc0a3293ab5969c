/*
 * Tells the user that the order detail failed to load ("订单加载失败"), shown as a toast on the order
 * detail activity.
 */
package com.melvetor.pintuan;

import com.melvetor.pintuan.widget.MyToast;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class OrderDetailLoadErrorListener implements Response.ErrorListener {
    private OrderDetailActivity activity;

    OrderDetailLoadErrorListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        MyToast.show(activity, "订单加载失败");
    }
}
