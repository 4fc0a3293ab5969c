/*
 * Handles share requests from the page. callNativeShare parses the share data, passes it to
 * ShareUtils.doShare and keeps the callback id for later retrieval through getCallbackId.
 * registerShareCommand forwards a command string to the activity's handler. Neither method reports
 * a result itself.
 */
package com.melvetor.pintuan.webviewapi;

import android.os.Handler;
import android.os.Message;

import com.melvetor.pintuan.config.HandlerConstant;
import com.melvetor.pintuan.entity.ShareData;
import com.melvetor.pintuan.ui.activity.MainActivity;
import com.melvetor.pintuan.utils.ShareUtils;
import com.melvetor.pintuan.webviewapi.jsbridge.JSCallbackID;
import com.melvetor.pintuan.webviewapi.jsbridge.JSRequestHandler;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 分享相关API
 */
public class JSShare extends JSRequestHandler {

    /**
     * Callback id of the latest callNativeShare call, overwritten by each new one.
     */
    private JSCallbackID callbackId;

    public JSShare() {
        exportMethod("callNativeShare");
        exportMethod("registerShareCommand");
    }

    public JSCallbackID getCallbackId() {
        return callbackId;
    }

    public void callNativeShare(final MainActivity context, final JSCallbackID callbackId, JSONObject params) throws JSONException {
        this.callbackId = callbackId;
        int type = params.getInt("type");
        String share_params = params.getString("share_params");
        // share_params is a JSON string, not a nested object, and Gson parses it into ShareData.
        ShareData shareData = new Gson().fromJson(share_params, ShareData.class);
        ShareUtils.doShare(type, shareData, context);
    }

    public void registerShareCommand(final MainActivity context, final JSCallbackID callbackId, JSONObject params) throws JSONException {
        final String command = params.getString("command");
        final Handler handler = context.getHandler();
        // Without a handler the command is dropped, and the page is not told either way.
        if (handler != null) {
            Message msg = Message.obtain();
            // The handler receives VISIBLE_SHARE_BUTTON with the command string as obj.
            msg.what = HandlerConstant.VISIBLE_SHARE_BUTTON;
            msg.obj = command;
            handler.sendMessage(msg);
        }
    }
}
