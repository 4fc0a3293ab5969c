// Stand-in for the Sina Weibo SDK (not served by any registry). authorize starts the Weibo app for
// a result; the app answers through the activity's onActivityResult, which hands the result here:
// RESULT_OK with the token bundle (or an "error" extra), anything else as a cancel.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    public static final int REQUEST_CODE_SSO = 5650;
    public static final String ACTION_SSO = "com.sina.weibo.sdk.action.SSO";

    private final Activity activity;
    private final WeiboAuth auth;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, WeiboAuth auth) {
        this.activity = activity;
        this.auth = auth;
    }

    public void authorize(WeiboAuthListener listener) {
        this.listener = listener;
        Intent intent = new Intent(ACTION_SSO).setPackage("com.sina.weibo")
                .putExtra("app_key", auth.getAppKey())
                .putExtra("redirect_uri", auth.getRedirectUrl())
                .putExtra("scope", auth.getScope());
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_SSO);
        } catch (ActivityNotFoundException e) {
            listener.onWeiboException(new WeiboException("Weibo app not installed"));
        }
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SSO || listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            String error = data.getStringExtra("error");
            if (error != null) {
                listener.onWeiboException(new WeiboException(error));
            } else {
                listener.onComplete(data.getExtras());
            }
        } else {
            listener.onCancel();
        }
    }
}
