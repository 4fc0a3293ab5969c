/*
 * Volley error callback for the WeChat user info request; after logging the error it lets the
 * LoginManager announce a failed login.
 */
package com.melvetor.pintuan.utils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class WxUserInfoErrorListener implements Response.ErrorListener {
    private final LoginManager loginManager;

    public WxUserInfoErrorListener(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        LogUtils.d("wx user info failed: " + error);
        loginManager.notifyLoginFailed();
    }
}
