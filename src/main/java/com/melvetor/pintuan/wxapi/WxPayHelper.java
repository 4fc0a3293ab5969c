package com.melvetor.pintuan.wxapi;

import android.content.Context;
import android.os.Handler;

import com.melvetor.pintuan.SessionJsonRequest;
import com.melvetor.pintuan.utils.ApiUrls;
import com.melvetor.pintuan.config.VolleyManager;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Asks the backend for the order's WeChat payment and hands it to WeChat; the result comes back
 * through WXPayEntryActivity. A backend failure goes to the handler as message 1.
 */
public class WxPayHelper {

    public static void pay(String orderId, final Handler handler, Context context) {
        VolleyManager.getRequestQueue().add(new SessionJsonRequest(context, 1,
                ApiUrls.getWxPayUrl(orderId), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        WxpayApi.callWXPay(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        handler.sendEmptyMessage(1);
                    }
                }));
    }
}
