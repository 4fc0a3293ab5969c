/*
 * Receives the Weibo OAuth result and reports it to the LoginManager singleton. A valid session
 * yields a JSON object with the token, uid, refresh token and expiry time, which goes to
 * callGetOauthCodeSucc. An invalid session, an exception, a cancel or a Weibo exception each lead
 * to callGetOauthCodeFailed.
 */
package com.melvetor.pintuan.sinaapi;

import android.content.Context;
import android.os.Bundle;

import com.melvetor.pintuan.config.LoginManager;
import com.melvetor.pintuan.utils.LogUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONObject;

public class WeiboAuthorize implements WeiboAuthListener {
    protected static final String TAG = "WeiboAuthorize";
    private Context context;


    public WeiboAuthorize(Context context) {
        this.context = context;
    }

    @Override
    public void onComplete(Bundle values) {
        try {
            // The token is parsed from the callback Bundle, and isSessionValid alone decides
            // between success and failure.
            Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken.isSessionValid()) {
                LogUtils.d(TAG, "授权成功");
                String access_token = mAccessToken.getToken();
                String uid = mAccessToken.getUid();
                String refresh_token = mAccessToken.getRefreshToken();
                long expire_date = mAccessToken.getExpiresTime();
                JSONObject succParams = new JSONObject();
                succParams.put("access_token", access_token);
                succParams.put("uid", uid);
                succParams.put("refresh_token", refresh_token);
                // Stored as the long returned by getExpiresTime, so it is a JSON number, not a
                // string.
                succParams.put("expire_date", expire_date);
                LoginManager.shareInstance().callGetOauthCodeSucc(succParams);
            } else {
                LogUtils.d(TAG, "授权失败");
                LoginManager.shareInstance().callGetOauthCodeFailed();
            }

        } catch (Exception e) {
            e.printStackTrace();
            LoginManager.shareInstance().callGetOauthCodeFailed();
        }
    }

    @Override
    public void onCancel() {
        LogUtils.d(TAG, "onCancel");
        // A user cancel is reported the same way as a failed authorization.
        LoginManager.shareInstance().callGetOauthCodeFailed();
    }

    @Override
    public void onWeiboException(WeiboException e) {
        e.printStackTrace();
        LoginManager.shareInstance().callGetOauthCodeFailed();
    }
}
