package com.melvetor.pintuan.utils;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * The local server accepted the login: keep what it answered and tell the screens.
 */
public class LocalLoginSuccessListener implements Response.Listener<JSONObject> {
    private final LoginManager loginManager;

    public LocalLoginSuccessListener(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    @Override
    public void onResponse(JSONObject response) {
        loginManager.onLoginSuccess(response, loginManager.userEntity);
        loginManager.sendLoginBroadcast(true);
    }
}
