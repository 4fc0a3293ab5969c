/*
 * Replies to the page with the stored app info JSON, extended with the app version name and the
 * build constant.
 */
package com.melvetor.pintuan.webviewapi;

import com.melvetor.pintuan.config.PHHConfig;
import com.melvetor.pintuan.ui.activity.MainActivity;
import com.melvetor.pintuan.utils.CommonUtils;
import com.melvetor.pintuan.utils.PreferencesUtils;
import com.melvetor.pintuan.webviewapi.jsbridge.JSCallbackID;
import com.melvetor.pintuan.webviewapi.jsbridge.JSRequestHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端信息
 */

public class JSMeta extends JSRequestHandler {
    public JSMeta() {
        exportMethod("get");
    }

    public void get(MainActivity context, JSCallbackID callbackId, JSONObject params) throws JSONException {
        String appInfo = PreferencesUtils.shareInstance().readAppInfo();
        // If the stored text does not parse as a JSON object, the exception is swallowed and the
        // callback gets no reply at all, neither success nor error.
        try {
            JSONObject jsonObject = new JSONObject(appInfo);
            jsonObject.put("version", CommonUtils.getVersionName());
            jsonObject.put("build", PHHConfig.Build_Version);
            reportSuccess(callbackId, jsonObject);
        } catch (Exception e) {

        }
    }
}
