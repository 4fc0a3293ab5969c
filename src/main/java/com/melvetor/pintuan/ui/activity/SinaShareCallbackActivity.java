/*
 * Receives the Weibo client's share result, reports it to the web page in the main activity's
 * WebView through that WebView's JSShare object, and then closes. The result can arrive on a fresh
 * launch (onCreate) or on a reused instance (onNewIntent). Both paths hand the intent to the
 * app-wide Weibo share API, which calls back onResponse. onResponse turns the response code into
 * either a success report or an error JSON carrying an ApiErrorCode value, addressed to the
 * callback id JSShare currently holds.
 */
package com.melvetor.pintuan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.config.ApiErrorCode;
import com.melvetor.pintuan.utils.LogUtils;
import com.melvetor.pintuan.webviewapi.JSShare;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;

import org.json.JSONObject;

/**
 * 新浪微博回调页Activity
 */
public class SinaShareCallbackActivity extends Activity implements IWeiboHandler.Response {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 处理微博客户端返回的分享结果
        IWeiboShareAPI api = PHHApp.getInstance().getWeiboShareAPI();
        if (api != null)
            api.handleWeiboResponse(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        try {
            // Unlike onCreate, this path has no null check on the share API; a null API or any
            // other failure is caught and printed.
            PHHApp.getInstance().getWeiboShareAPI().handleWeiboResponse(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onNewIntent(intent);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        LogUtils.d("sina share onResponse baseResp.errCode = " + baseResp.errCode);
        try {
            JSShare jsShare = PHHApp.getInstance().getMainActivityWebView().getJsShare();
            // errCode 0 counts as success; -2 maps to the user-cancel code, -4 to auth-denied, and
            // any other value to the generic share-failed code.
            if (baseResp.errCode == 0) {
                LogUtils.d("sina share success");
                jsShare.reportSuccess(jsShare.getCallbackId());
            } else {
                int errorCode;
                if (baseResp.errCode == -2) {
                    LogUtils.d("sina share USER_CANCEL");
                    errorCode = ApiErrorCode.JSErrorCodeShareFailedUserCancel;
                } else if (baseResp.errCode == -4) {
                    LogUtils.d("sina share AUTH_DENIED");
                    errorCode = ApiErrorCode.JSErrorCodeShareFailedAuthDenied;
                } else {
                    LogUtils.d("sina share Failed");
                    errorCode = ApiErrorCode.JSErrorCodeShareFailed;
                }
                JSONObject err = new JSONObject();
                err.put("error_code", errorCode);
                jsShare.reportError(jsShare.getCallbackId(), err);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs even when reporting threw, so the activity closes after every response.
        finish();
    }

}
