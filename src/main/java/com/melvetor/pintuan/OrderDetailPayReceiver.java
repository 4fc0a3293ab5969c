/*
 * Receives the payment result broadcast, shows its message as a toast and then loads the order
 * again, so the screen shows the order's state after payment.
 */
package com.melvetor.pintuan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvetor.pintuan.widget.MyToast;

/**
 * A payment result: tell it and load the order again.
 */
class OrderDetailPayReceiver extends BroadcastReceiver {
    private OrderDetailActivity activity;

    OrderDetailPayReceiver(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The text comes from the broadcast's "message" extra.
        MyToast.show(activity, intent.getStringExtra("message"));
        activity.reloadOrder();
    }
}
