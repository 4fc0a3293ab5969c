package com.melvetor.pintuan.alipay;

import android.app.Activity;
import android.os.Handler;

import com.melvetor.pintuan.SessionJsonRequest;
import com.melvetor.pintuan.utils.ApiUrls;
import com.melvetor.pintuan.config.VolleyManager;
import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Asks the backend for the Alipay order string of an order and pays it; the result string goes to
 * the handler as message 0, a backend failure as message 1.
 */
public class AlipayHelper {

    /** Pays the order the screen shows (its "order_id" extra). */
    public static void pay(Handler handler, Activity activity) {
        pay(activity.getIntent().getStringExtra("order_id"), handler, activity);
    }

    public static void pay(String orderId, final Handler handler, final Activity activity) {
        VolleyManager.getRequestQueue().add(new SessionJsonRequest(activity, 1,
                ApiUrls.getAlipayUrl(orderId), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        new Thread() {
                            @Override
                            public void run() {
                                String result = new PayTask(activity).pay(response.optString("order_string"), true);
                                handler.sendMessage(handler.obtainMessage(0, result));
                            }
                        }.start();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        handler.sendEmptyMessage(1);
                    }
                }));
    }
}
