/*
 * Lets the page read and write string values in the app preferences through PreferencesUtils, and
 * read and write the system clipboard. Ordinary keys are stored under the prefix "jsCommonKey_"
 * and the secure pair under "jsSecureKey_". A key "token" set through set and through setSecure
 * therefore lands in two separate entries. Each method answers the page with reportSuccess.
 */
package com.melvetor.pintuan.webviewapi;

import com.melvetor.pintuan.ui.activity.MainActivity;
import com.melvetor.pintuan.utils.CommonUtils;
import com.melvetor.pintuan.utils.LogUtils;
import com.melvetor.pintuan.utils.PreferencesUtils;
import com.melvetor.pintuan.webviewapi.jsbridge.JSCallbackID;
import com.melvetor.pintuan.webviewapi.jsbridge.JSRequestHandler;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 数据存储相关API
 */
public class JSStorage extends JSRequestHandler {
    public JSStorage() {
        exportMethod("get");
        exportMethod("gets");
        exportMethod("set");
        exportMethod("sets");

        exportMethod("getSecure");
        exportMethod("setSecure");

        exportMethod("setPasteboard");
        exportMethod("getPasteboard");
    }

    public void get(MainActivity context, JSCallbackID callbackId, JSONObject params) throws JSONException {
        // optString returns "" for a missing key, so the read goes to the bare "jsCommonKey_"
        // entry.
        String jsKey = params.optString("key");
        PreferencesUtils phhPreferences = PreferencesUtils.shareInstance();
        String jsValue = phhPreferences.readJSCommonParams("jsCommonKey_" + jsKey);
        JSONObject callbackParams = new JSONObject();
        // A stored string "null" is returned as JSON null; Android's JSONObject.put with a null
        // value removes the mapping, so the reply then has no value field.
        if (jsValue.equals("null")) {
            callbackParams.put("value", null);
        } else {
            callbackParams.put("value", jsValue);
        }
        this.reportSuccess(callbackId, callbackParams);
    }

    /**
     * Returns one field per requested key, holding the raw stored string with none of the "null"
     * handling that get applies; a missing keys array makes getJSONArray throw.
     */
    public void gets(MainActivity context, final JSCallbackID callbackId, JSONObject params) throws JSONException {
        JSONArray jsKeys = params.getJSONArray("keys");
        PreferencesUtils phhPreferences = PreferencesUtils.shareInstance();
        JSONObject callbackParams = new JSONObject();

        for (int i = 0; jsKeys != null && i < jsKeys.length(); i++) {
            String key = jsKeys.getString(i);
            String jsValue = phhPreferences.readJSCommonParams("jsCommonKey_" + key);
            callbackParams.put(key, jsValue);
        }

        this.reportSuccess(callbackId, callbackParams);
    }

    public void set(MainActivity context, JSCallbackID callbackId, JSONObject params) throws JSONException {
        String jsKey = params.getString("key");
        // A missing value becomes the empty string.
        String jsValue = params.optString("value");
        // The strings "true" and "false" are written with surrounding double quotes, so a value of
        // true is written as the six characters "true" including the quotes.
        if (jsValue.equals("true") || jsValue.equals("false")) {
            jsValue = "\"" + jsValue + "\"";
        }
        PreferencesUtils phhPreferences = PreferencesUtils.shareInstance();
        phhPreferences.writeJSCommonParams("jsCommonKey_" + jsKey, jsValue);
        this.reportSuccess(callbackId);
    }

    public void sets(MainActivity context, JSCallbackID callbackId, JSONObject params) throws JSONException {
        PreferencesUtils phhPreferences = PreferencesUtils.shareInstance();

        // Every top-level field of params is written, each under its own prefixed key, without the
        // true/false quoting that set applies.
        Iterator<String> keys = params.keys();
        while (keys != null && keys.hasNext()) {
            String key = keys.next();
            // getString turns non-string values such as numbers into their text form.
            String jsValue = params.getString(key);
            LogUtils.d("key = " + key + " , value = " + jsValue);
            phhPreferences.writeJSCommonParams("jsCommonKey_" + key, jsValue);
        }
        this.reportSuccess(callbackId);
    }

    public void getSecure(MainActivity context, JSCallbackID callbackId, JSONObject params) throws JSONException {
        String jsKey = params.getString("key");
        PreferencesUtils phhPreferences = PreferencesUtils.shareInstance();
        // Uses the same preference read as get, only under the separate "jsSecureKey_" prefix.
        String jsValue = phhPreferences.readJSCommonParams("jsSecureKey_" + jsKey);

        JSONObject callbackParams = new JSONObject();
        callbackParams.put("value", jsValue);

        this.reportSuccess(callbackId, callbackParams);
    }

    public void setSecure(MainActivity context, JSCallbackID callbackId, JSONObject params) throws JSONException {
        String jsKey = params.getString("key");
        // Unlike set, value is required here, and getString throws when it is missing.
        String jsValue = params.getString("value");
        PreferencesUtils phhPreferences = PreferencesUtils.shareInstance();
        phhPreferences.writeJSCommonParams("jsSecureKey_" + jsKey, jsValue);
        this.reportSuccess(callbackId);
    }

    public void setPasteboard(MainActivity context, JSCallbackID callbackId, JSONObject params) throws JSONException {
        String text = params.getString("text");
        // text is required, and the write goes through CommonUtils.setPasteboard with the activity
        // as context.
        CommonUtils.setPasteboard(context, text);
        this.reportSuccess(callbackId);
    }

    public void getPasteboard(MainActivity context, JSCallbackID callbackId, JSONObject params) throws JSONException {
        String text = CommonUtils.getPasteboard(context);
        JSONObject callbackParams = new JSONObject();
        callbackParams.put("text", text);
        this.reportSuccess(callbackId, callbackParams);
    }
}
