/*
 * Starts payments requested by the page. pay records the chosen type, flags the activity as paying
 * and hands the order parameters to Alipay for type 1 or WeChat Pay for type 2. pay keeps the
 * callback id in a field so getCallbackId can return it to the code that later handles the payment
 * result; pay itself reports only the missing-app error. getLastPayType reads back the stored
 * type.
 */
package com.melvetor.pintuan.webviewapi;

import com.melvetor.pintuan.alipayapi.AlipayAPI;
import com.melvetor.pintuan.config.ApiErrorCode;
import com.melvetor.pintuan.entity.AlipayData;
import com.melvetor.pintuan.ui.activity.MainActivity;
import com.melvetor.pintuan.utils.CommonUtils;
import com.melvetor.pintuan.utils.PreferencesUtils;
import com.melvetor.pintuan.webviewapi.jsbridge.JSCallbackID;
import com.melvetor.pintuan.webviewapi.jsbridge.JSRequestHandler;
import com.melvetor.pintuan.wxapi.WxpayApi;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 支付相关API
 */
public class JSPay extends JSRequestHandler {

    /**
     * Holds the callback id of the most recent pay call; each new call overwrites it.
     */
    private JSCallbackID callbackId;

    public JSPay() {
        exportMethod("pay");
        exportMethod("getLastPayType");
    }

    public JSCallbackID getCallbackId() {
        return callbackId;
    }

    public void pay(final MainActivity context, final JSCallbackID callbackId, final JSONObject params) throws JSONException {
        int type = params.getInt("type");
        // The type is stored before it is checked, so getLastPayType returns it even for a type
        // that starts no payment.
        PreferencesUtils.shareInstance().writeLastPaytype(type);
        context.setIsPay(true);
        this.callbackId = callbackId;

        String payParams = params.getString("params");
        // Types other than 1 and 2 start no payment and send no callback.
        if (type == 1) {
            // params holds the order as a JSON string, which Gson maps onto AlipayData; the
            // activity's handler is passed to the Alipay call.
            AlipayData alipayData = new Gson().fromJson(payParams, AlipayData.class);
            AlipayAPI.alipay(context, alipayData, context.getHandler());   // 调用支付宝支付
        } else if (type == 2) {
            context.setIsClickWxPay(true);
            // When this check fails, the page gets JSErrorCodeNoApp in error_code and no payment
            // is started.
            if (!CommonUtils.checkWXHasInstalled()) {
                JSONObject callbackParams=new JSONObject();
                callbackParams.put("error_code",ApiErrorCode.JSErrorCodeNoApp);
                reportError(callbackId, callbackParams);
            } else {
                WxpayApi.callWXPay(new JSONObject(payParams));  // 调用微信App支付
            }
        }
    }

    public void getLastPayType(final MainActivity context, final JSCallbackID callbackId, JSONObject params) throws JSONException {
        // Answers with the stored type and JSErrorCodeOK.
        int paytype = PreferencesUtils.shareInstance().readLastPayType();
        JSONObject callbackParams = new JSONObject();
        callbackParams.put("error_code", ApiErrorCode.JSErrorCodeOK);
        callbackParams.put("paytype", paytype);
        reportSuccess(callbackId, callbackParams);
    }
}
