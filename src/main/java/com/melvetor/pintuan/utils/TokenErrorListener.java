/*
 * Volley error callback for the WeChat token request: logs the error and makes the LoginManager
 * report that the login failed.
 */
package com.melvetor.pintuan.utils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class TokenErrorListener implements Response.ErrorListener {
    private final LoginManager loginManager;

    public TokenErrorListener(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        LogUtils.d("wx token failed: " + error);
        loginManager.notifyLoginFailed();
    }
}
