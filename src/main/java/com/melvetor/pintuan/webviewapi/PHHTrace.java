/*
 * Exposes checkpoint to the page; it ignores its params, calls JPushUtils.sendDeviceToken and
 * reports nothing back.
 */
package com.melvetor.pintuan.webviewapi;

import com.melvetor.pintuan.ui.activity.MainActivity;
import com.melvetor.pintuan.utils.JPushUtils;
import com.melvetor.pintuan.webviewapi.jsbridge.JSCallbackID;
import com.melvetor.pintuan.webviewapi.jsbridge.JSRequestHandler;

import org.json.JSONObject;

/**
 * Description: 打点相关API
 */
public class PHHTrace extends JSRequestHandler {

    public PHHTrace() {
        exportMethod("checkpoint");
    }

    public void checkpoint(MainActivity context, JSCallbackID callbackId, JSONObject params) {
        // No reportSuccess follows, so the page's callback gets no answer from here.
        JPushUtils.sendDeviceToken();
    }
}
