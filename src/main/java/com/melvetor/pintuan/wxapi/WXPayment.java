/*
 * Turns WeChat payment responses into an app-wide broadcast. A single lazily created instance,
 * returned by the synchronized shareInstance, serves as the event handler for WXPayEntryActivity.
 * onResp puts the payment type, a success or failure code and a localized message into a
 * BROADCAST_PAYMENT_RESULT intent.
 */
package com.melvetor.pintuan.wxapi;

import android.content.Intent;

import com.melvetor.pintuan.R;
import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.utils.LogUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayment implements IWXAPIEventHandler {

    private static String TAG = "WXPayment";

    public interface ErrCode {
        int succ = 0;// 成功
        int failed = 1;// 失败
    }

    public interface Type {
        int aliPay = 0;// 支付宝
        int wechatPay = 1;// 微信
    }

    public interface ResultKey {
        String type = "type";// 支付类型
        String errCode = "errorCode";
        String message = "message";
    }

    /**
     * Action of the result broadcast; receivers read its extras under the ResultKey names.
     */
    public static String BROADCAST_PAYMENT_RESULT = "BROADCAST_PAYMENT_RESULT";

    private WXPayment() {
    }

    private static WXPayment mInstance;

    public static synchronized WXPayment shareInstance() {
        if (mInstance == null) {
            mInstance = new WXPayment();
        }
        return mInstance;
    }

    @Override
    public void onReq(BaseReq req) {
        LogUtils.d(TAG, "onReq:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.d(TAG, "onPayFinish, errCode = " + resp.errCode);

        // Responses of other types are only logged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent(BROADCAST_PAYMENT_RESULT);
            // Only errCode 0 counts as success; a cancel and every error become ErrCode.failed
            // with the pay_failed message.
            if (resp.errCode == 0) {
                intent.putExtra(ResultKey.type, Type.wechatPay);
                intent.putExtra(ResultKey.errCode, ErrCode.succ);
                intent.putExtra(ResultKey.message, PHHApp.getInstance().getString(R.string.pay_succ));
            } else {
                intent.putExtra(ResultKey.type, Type.wechatPay);
                intent.putExtra(ResultKey.errCode, ErrCode.failed);
                intent.putExtra(ResultKey.message, PHHApp.getInstance().getString(R.string.pay_failed));
            }
            PHHApp.getInstance().sendBroadcast(intent);
        }
    }
}
