/*
 * Turns the payment results that BuyReceiver posts into screen actions, first recording the
 * outcome in the static PHHApp.payStatus so that other code can read it.
 */
package com.melvetor.pintuan;

import android.os.Handler;
import android.os.Message;

import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.widget.MyToast;

/**
 * 1: the order is paid, go on to its group; 2: payment failed.
 */
class BuyDetailHandler extends Handler {
    private BuyDetailActivity activity;

    BuyDetailHandler(BuyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Message codes other than 1 and 2 are ignored.
        switch (msg.what) {
            case 1:
                PHHApp.payStatus = 1;
                activity.fetchOrderInfo(false);
                break;
            case 2:
                PHHApp.payStatus = 2;
                MyToast.show(activity, "支付失败");
                break;
        }
    }
}
