package com.melvetor.pintuan.config;

import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.webviewapi.JSShare;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports a share result from the WeChat, Weibo or QQ callbacks to the page's pending share call.
 */
public class ShareManager {

    public static void shareSuccess() {
        JSShare jsShare = PHHApp.getInstance().getMainActivityWebView().getJsShare();
        jsShare.reportSuccess(jsShare.getCallbackId());
    }

    public static void shareFailed(int errorCode) {
        JSShare jsShare = PHHApp.getInstance().getMainActivityWebView().getJsShare();
        JSONObject params = new JSONObject();
        try {
            params.put("error_code", errorCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsShare.reportError(jsShare.getCallbackId(), params);
    }
}
