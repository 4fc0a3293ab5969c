package com.melvetor.pintuan;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.melvetor.pintuan.alipayapi.PayResult;
import com.melvetor.pintuan.config.BroadcastActions;
import com.melvetor.pintuan.widget.WaitDialog;

/**
 * 0: the Alipay result (paid when its status is 9000); 1: the WeChat payment could not start.
 * Both are sent on as the payment result broadcast.
 */
class OrderDetailPayHandler extends Handler {
    private OrderDetailActivity activity;

    OrderDetailPayHandler(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        WaitDialog.dismissWaitDialog();
        boolean paid = msg.what == 0 && TextUtils.equals(new PayResult((String) msg.obj).getResultStatus(), "9000");
        Intent intent = new Intent(BroadcastActions.ACTION_PAY_RESULT);
        intent.putExtra("errorCode", paid ? 0 : 1);
        intent.putExtra("message", activity.getString(paid ? R.string.pay_succ : R.string.pay_failed));
        activity.sendBroadcast(intent);
    }
}
