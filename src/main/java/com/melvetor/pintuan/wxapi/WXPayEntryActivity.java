/*
 * Entry screen WeChat opens with a payment result. It hands the intent to the WXPayment singleton,
 * sets the app's callback flags and finishes at once.
 */
package com.melvetor.pintuan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvetor.pintuan.R;
import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.utils.LogUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WXPayEntryActivity extends Activity {

    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        LogUtils.d(TAG, "onCreate");

        api = PHHApp.getInstance().getWxApi();
        api.handleIntent(getIntent(), WXPayment.shareInstance());

        PHHApp.isUserCancelWxLogin = false;
        PHHApp.hasWXPayCallback = true;
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.d(TAG, "onNewIntent");
        super.onNewIntent(intent);
        setIntent(intent);
        // Uses the api saved in onCreate, so a newly delivered intent is routed to WXPayment in
        // the same way.
        api.handleIntent(intent, WXPayment.shareInstance());
    }
}
