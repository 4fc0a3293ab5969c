/*
 * Starts third-party sign-in from a page request and clears login state on logout. authenticate
 * picks a provider by the numeric type: 3 sends a WeChat SDK auth request, 2 starts Weibo single
 * sign-on through an SsoHandler handed to the activity, and 4 opens QQEntryActivity in login mode.
 * None of these paths replies success when it starts. Instead the callback id is kept in
 * authJSCallbackID and exposed through getAuthJSCallbackID. A missing app is reported here as
 * JSErrorCodeNoApp.
 */
package com.melvetor.pintuan.webviewapi;

import android.content.Intent;

import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.config.ApiErrorCode;
import com.melvetor.pintuan.config.CommonConstant;
import com.melvetor.pintuan.config.PHHConfig;
import com.melvetor.pintuan.qqapi.QQEntryActivity;
import com.melvetor.pintuan.sinaapi.WeiboAuthorize;
import com.melvetor.pintuan.ui.activity.MainActivity;
import com.melvetor.pintuan.utils.CommonUtils;
import com.melvetor.pintuan.utils.CookieUtils;
import com.melvetor.pintuan.utils.LogUtils;
import com.melvetor.pintuan.utils.PreferencesUtils;
import com.melvetor.pintuan.webviewapi.jsbridge.JSCallbackID;
import com.melvetor.pintuan.webviewapi.jsbridge.JSRequestHandler;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取登录信息, 认证api
 */

public class JSLogin extends JSRequestHandler {
    public static final String TAG = JSLogin.class.getSimpleName();
    /**
     * Each authenticate call overwrites this, so only the latest request's id is held.
     */
    private JSCallbackID authJSCallbackID;

    public JSLogin() {
        exportMethod("authenticate");
        exportMethod("logout");
    }

    public JSCallbackID getAuthJSCallbackID() {
        return authJSCallbackID;
    }

    public void authenticate(MainActivity context, JSCallbackID callbackId, JSONObject params) throws JSONException {
        LogUtils.d("JSLogin authenticate callbackid " + callbackId.getCallID());
        authJSCallbackID = callbackId;

        // getInt throws if type is missing. A type other than 2, 3 or 4 falls through every branch
        // and sends no reply.
        int type = params.getInt("type");

        if (type == 3) {
            // This flag is set before the install check, so it is true even when WeChat is missing
            // and an error is reported.
            context.setIsClickWxAuth(true);
            if (checkAppHasInstalled(type, callbackId)) {
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                // The current time in milliseconds is sent as the request's state value.
                req.state = String.valueOf(System.currentTimeMillis());
                IWXAPI wxApi = PHHApp.getInstance().getWxApi();
                wxApi.sendReq(req);
            }
        } else if (type == 2) {

            String redirect_uri = params.getString("redirect_uri");

            LogUtils.d("sina redirect_uri = " + redirect_uri);

            WeiboAuth mWeiboAuth = new WeiboAuth(context, PHHConfig.SINA_APP_KEY, redirect_uri, PHHConfig.SINA_SCOPE);
            SsoHandler mSsoHandler = new SsoHandler(context, mWeiboAuth);
            context.setmSsoHandler(mSsoHandler);
            mSsoHandler.authorize(new WeiboAuthorize(context));
        } else if (type == 4) {

            // Either the full or the lite QQ package counts as installed.
            boolean qqInstalled = CommonUtils.checkHasInstalledApp(context, "com.tencent.mobileqq") || CommonUtils.checkHasInstalledApp(context, "com.tencent.qqlite");
            if (qqInstalled) {
                Intent intent = new Intent(context, QQEntryActivity.class);
                intent.putExtra("qq_type", CommonConstant.qq_type_login);
                context.startActivity(intent);
            } else {
                try {
                    JSONObject callbackParams = new JSONObject();
                    callbackParams.put("error_code", ApiErrorCode.JSErrorCodeNoApp);
                    reportError(callbackId, callbackParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void logout(MainActivity context, JSCallbackID callbackId, JSONObject params) {
        PreferencesUtils phhPreferences = PreferencesUtils.shareInstance();
        // Writes empty strings rather than removing the keys, then clears cookies and replies
        // success without checking either step.
        phhPreferences.writeJSAccesstoken("");
        phhPreferences.writeShop("");
        CookieUtils.clearAllCookies(PHHApp.getInstance());
        reportSuccess(callbackId);
    }

    /**
     * Returns true by default, for any type without a case, and when the lookup throws. On false
     * it also sends the JSErrorCodeNoApp error, so callers only need to skip their own work.
     */
    private boolean checkAppHasInstalled(int type, JSCallbackID callbackId) {
        boolean hasInstalled = true;

        try {
            switch (type) {
                case 2:
                    //sina
                    hasInstalled = CommonUtils.checkHasInstalledApp(PHHApp.getInstance(), "com.sina.weibo");
                    break;
                case 3:
                    //wx
                    hasInstalled = CommonUtils.checkWXHasInstalled();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!hasInstalled) {
            try {
                JSONObject callbackParams = new JSONObject();
                callbackParams.put("error_code", ApiErrorCode.JSErrorCodeNoApp);
                reportError(callbackId, callbackParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return hasInstalled;
    }
}
