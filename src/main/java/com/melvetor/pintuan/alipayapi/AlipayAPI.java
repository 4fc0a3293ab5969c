/*
 * Runs Alipay's PayTask on a new thread, because pay blocks while the payment runs. The raw result
 * string is posted back through the handler as the obj of an SDK_PAY_FLAG message.
 */
package com.melvetor.pintuan.alipayapi;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.melvetor.pintuan.config.HandlerConstant;
import com.melvetor.pintuan.entity.AlipayData;

public class AlipayAPI {

    /**
     * Pays on a worker thread; the raw result goes to handler as an SDK_PAY_FLAG message.
     */
    public static void alipay(final Activity activity, final AlipayData alipayData, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(activity).pay(alipayData.getOrder_info(), true);
                // Message.obtain binds the message to handler, so it is handled on that handler's
                // looper rather than on the worker thread.
                Message msg = Message.obtain(handler, HandlerConstant.SDK_PAY_FLAG, result);
                handler.sendMessage(msg);
            }
        }).start();
    }
}
