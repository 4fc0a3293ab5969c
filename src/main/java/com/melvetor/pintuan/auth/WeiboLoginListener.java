/*
 * Handles a Weibo authorization result. A token with a valid session becomes a UserEntity built
 * from its uid and goes to LoginManager for the server login. An invalid token, a cancel and an
 * SDK exception all end in onFailed, so all failures are reported the same way.
 */
package com.melvetor.pintuan.auth;

import android.content.Context;
import android.os.Bundle;

import com.melvetor.pintuan.entity.UserEntity;
import com.melvetor.pintuan.utils.LogUtils;
import com.melvetor.pintuan.utils.LoginManager;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Logs in to the local server with the Weibo user; a failed authorization is broadcast as a
 * failed login when notifyFailure is set.
 */
public class WeiboLoginListener implements WeiboAuthListener {
    private final Context context;
    private final boolean notifyFailure;

    public WeiboLoginListener(Context context, boolean notifyFailure) {
        this.context = context;
        this.notifyFailure = notifyFailure;
    }

    @Override
    public void onComplete(Bundle values) {
        Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
        // An authorization that completes but yields no valid session counts as a failure, not a
        // login.
        if (!token.isSessionValid()) {
            onFailed();
            return;
        }
        String uid = token.getUid();
        // The uid fills the first three constructor arguments; every other field is empty or 0.
        UserEntity ue = new UserEntity(uid, uid, uid, "", "", "", "", 0, "", "", "", "");
        ue.setLoginType(LoginManager.TypeOfLogin.sina);
        LoginManager.getInstance().loginToLocalServer(context, ue, LoginManager.TypeOfLogin.sina, null);
    }

    @Override
    public void onCancel() {
        onFailed();
    }

    @Override
    public void onWeiboException(WeiboException e) {
        LogUtils.d("weibo login: " + e);
        onFailed();
    }

    /**
     * Without notifyFailure, a failure is silent: nothing is reported and no UI changes here.
     */
    private void onFailed() {
        if (notifyFailure) {
            LoginManager.getInstance().notifyLoginFailed();
        }
    }
}
