/*
 * Volley error callback for the login against the local server: it logs the error, then has the
 * LoginManager announce a failed login.
 */
package com.melvetor.pintuan.utils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class LocalLoginErrorListener implements Response.ErrorListener {
    private final LoginManager loginManager;

    public LocalLoginErrorListener(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        LogUtils.d("local login failed: " + error);
        loginManager.notifyLoginFailed();
    }
}
