/*
 * Handles a failed request for an SMS code by showing a toast on the login screen that the
 * verification code could not be sent ("验证码发送失败").
 */
package com.melvetor.pintuan;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melvetor.pintuan.widget.MyToast;

public class SmsErrorListener implements Response.ErrorListener {
    private final LoginActivity activity;

    public SmsErrorListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        MyToast.show(activity, "验证码发送失败");
    }
}
