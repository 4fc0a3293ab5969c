/*
 * Forwards payment broadcasts to BuyDetailActivity's handler as one empty message each.
 */
package com.melvetor.pintuan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A payment result: message 1 when paid, 2 when not.
 */
class BuyReceiver extends BroadcastReceiver {
    private BuyDetailActivity activity;

    BuyReceiver(BuyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing errorCode defaults to 1, so it counts as a failure: only 0 yields message 1.
        activity.handler.sendEmptyMessage(intent.getIntExtra("errorCode", 1) == 0 ? 1 : 2);
    }
}
