/*
 * Starts a WeChat payment from order parameters supplied by the server. Each field is copied from
 * the JSON into a PayReq, which is sent through the app's IWXAPI; the outcome arrives later
 * through WXPayEntryActivity and WXPayment.
 */
package com.melvetor.pintuan.wxapi;

import com.melvetor.pintuan.app.PHHApp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONObject;

public class WxpayApi {

    private static String TAG = "WxpayApi";

    public static void callWXPay(JSONObject joParam) {

        String strSign = joParam.optString("sign");
        String strTimestamp = joParam.optString("timestamp");
        String strPackage = joParam.optString("package");
        String strNoncestr = joParam.optString("noncestr");
        String strPartnerId = joParam.optString("partnerid");
        String strAppid = joParam.optString("appid");
        String strPrepayid = joParam.optString("prepayid");

        PayReq req = new PayReq();
        req.appId = strAppid;
        req.partnerId = strPartnerId;
        req.prepayId = strPrepayid;
        req.packageValue = strPackage;
        req.nonceStr = strNoncestr;
        // A missing timestamp comes from optString as an empty string rather than null, so trim
        // always has a string to work on.
        req.timeStamp = strTimestamp.trim();
        req.sign = strSign;

        IWXAPI iwxapi = PHHApp.getInstance().getWxApi();
        iwxapi.sendReq(req);

    }
}
