/*
 * Builds a UserEntity from WeChat's user info reply, marks it as a weixin login and passes it to
 * LoginManager.loginToLocalServer with the manager's own login listener.
 */
package com.melvetor.pintuan.utils;

import com.android.volley.Response;
import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.entity.UserEntity;

import org.json.JSONObject;

/**
 * Logs in to the local server with the WeChat user.
 */
public class WxUserInfoSuccessListener implements Response.Listener<JSONObject> {
    private final LoginManager loginManager;

    public WxUserInfoSuccessListener(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    @Override
    public void onResponse(JSONObject info) {
        // optString yields "" and optInt yields 0 for any missing field; the fields WeChat does
        // not supply are passed as "".
        UserEntity ue = new UserEntity(info.optString("openid"), info.optString("unionid"),
                info.optString("nickname"), info.optString("headimgurl"), "", "", "",
                info.optInt("sex"), info.optString("city"), info.optString("province"),
                info.optString("country"), "");
        ue.setLoginType(LoginManager.TypeOfLogin.weixin);
        loginManager.loginToLocalServer(PHHApp.getInstance(), ue, LoginManager.TypeOfLogin.weixin,
                loginManager.loginListener);
    }
}
