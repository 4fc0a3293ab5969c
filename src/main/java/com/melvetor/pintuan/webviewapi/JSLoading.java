/*
 * Shows and hides a waiting dialog for the page. Both actions reply to the callback at once rather
 * than when the dialog closes.
 */
package com.melvetor.pintuan.webviewapi;

import com.melvetor.pintuan.ui.activity.MainActivity;
import com.melvetor.pintuan.webviewapi.jsbridge.JSCallbackID;
import com.melvetor.pintuan.webviewapi.jsbridge.JSRequestHandler;
import com.melvetor.pintuan.widget.WaitDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class JSLoading extends JSRequestHandler {
    public JSLoading () {
        exportMethod("showLoading");
        exportMethod("dismissLoading");
    }

    public void showLoading(MainActivity context, JSCallbackID callbackId, JSONObject params) throws JSONException {
        WaitDialog waitDialog = WaitDialog.createDialog(context);
        // The msg key is required. If it is missing, getString throws after the dialog is created
        // but before it is shown, and no success is reported.
        String msg = params.getString("msg");
        waitDialog.setMessage(msg);
        waitDialog.show();
        reportSuccess(callbackId);
    }

    public void dismissLoading(MainActivity context, JSCallbackID callbackId, JSONObject params) {
        WaitDialog.dismissWaitDialog();
        reportSuccess(callbackId);
    }
}
