package com.melvetor.pintuan;

import com.android.volley.Response;
import com.melvetor.pintuan.utils.LogUtils;
import com.melvetor.pintuan.widget.MyToast;

import org.json.JSONObject;

/**
 * The SMS service's answer: error_code 0 means the code was sent, else its reason is shown.
 */
public class SmsResponseListener implements Response.Listener<JSONObject> {
    private final LoginActivity activity;

    public SmsResponseListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        LogUtils.d("sms: " + response);
        if (response.optInt("error_code", -1) != 0) {
            MyToast.show(activity, response.optString("reason"));
        }
    }
}
