package com.melvetor.pintuan.utils;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.melvetor.pintuan.entity.OAuth2RespEntity;

import org.json.JSONObject;

/**
 * WeChat gave a token for the code: fetch the user's info with it.
 */
public class TokenSuccessListener implements Response.Listener<JSONObject> {
    private final LoginManager loginManager;

    public TokenSuccessListener(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    @Override
    public void onResponse(JSONObject response) {
        OAuth2RespEntity token = new Gson().fromJson(response.toString(), OAuth2RespEntity.class);
        loginManager.fetchWeixinUserInfo(token);
    }
}
