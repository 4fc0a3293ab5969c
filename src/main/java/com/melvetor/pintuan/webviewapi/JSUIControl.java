/*
 * Exposes UI controls of the hosting MainActivity to the page: toast, a loading dialog, title,
 * right bar buttons, pull-to-refresh and navigation bar visibility. Each method changes the
 * activity and then reports success, and several echo the received params back. The loading dialog
 * is held in a field so showLoading and hideLoading act on the same instance.
 */
package com.melvetor.pintuan.webviewapi;

import android.view.View;

import com.melvetor.pintuan.R;
import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.ui.activity.MainActivity;
import com.melvetor.pintuan.utils.LogUtils;
import com.melvetor.pintuan.webviewapi.jsbridge.JSCallbackID;
import com.melvetor.pintuan.webviewapi.jsbridge.JSRequestHandler;
import com.melvetor.pintuan.widget.MyToast;
import com.melvetor.pintuan.widget.WaitDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: UI控制相关API
 */
public class JSUIControl extends JSRequestHandler {
    public static final String TAG = JSUIControl.class.getSimpleName();

    /**
     * Created on the first showOrHideDialog call and reused afterwards, including for later calls
     * from other activities.
     */
    private WaitDialog waitDialog;

    public JSUIControl() {
        exportMethod("showToast");
        exportMethod("showLoading");
        exportMethod("hideLoading");
        exportMethod("setTitle");
        exportMethod("setRightBarButtons");
        exportMethod("enablePullReload");
        exportMethod("disablePullReload");
        exportMethod("showNavigationBar");
        exportMethod("hideNavigationBar");
    }

    public void showToast(final MainActivity context, final JSCallbackID callbackId, JSONObject params) throws JSONException {
        String message = params.getString("text");
        LogUtils.d(TAG, "message = " + message);
        MyToast.show(context, message);
        reportSuccess(callbackId);
    }

    public void showLoading(MainActivity context, JSCallbackID callbackId, JSONObject params) throws JSONException {
        // The default text comes from the loading_default_desc resource; a text field in params
        // replaces it.
        String msg = PHHApp.getInstance().getResources().getString(R.string.loading_default_desc);
        if (params != null && params.has("text")) {
            msg = params.getString("text");
        }
        showOrHideDialog(context, true, msg);
        reportSuccess(callbackId);
        LogUtils.d(TAG, "msg = " + msg);
    }

    public void hideLoading(MainActivity context, JSCallbackID callbackId, JSONObject params) {
        // Hiding before any show still creates the dialog first and then dismisses it.
        showOrHideDialog(context, false, null);
        reportSuccess(callbackId);
    }

    public void setTitle(MainActivity context, JSCallbackID callbackId, JSONObject params) throws JSONException {
        String title = params.getString("title");
        LogUtils.d(TAG, "title = " + title);
        context.setTitle(title);
        reportSuccess(callbackId);
    }

    public void setRightBarButtons(MainActivity context, JSCallbackID callbackId, JSONObject params) throws JSONException {
        LogUtils.d(TAG, "params = " + params);
        context.addNavBarRightItem(params);
        // Reports success with the same params the page sent.
        reportSuccess(callbackId, params);
    }

    /**
     * Builds the dialog from the context of the first call only; once the dialog exists, later
     * contexts are ignored.
     */
    public void showOrHideDialog(MainActivity context, boolean show, String message) {
        if (waitDialog == null) {
            waitDialog = WaitDialog.createDialog(context);
        }
        if (show) {
            waitDialog.setMessage(message);
            waitDialog.show();
        } else {
            waitDialog.dismiss();
        }
    }

    public void enablePullReload(MainActivity context, JSCallbackID callbackId, JSONObject params) throws JSONException {
        LogUtils.d(TAG, "params = " + params);
        // Sets the enabled state of the activity's swipe-refresh view; disablePullReload below
        // sets it back to false.
        context.getSwipeRefresh().setEnabled(true);
        reportSuccess(callbackId, params);
    }

    public void disablePullReload(MainActivity context, JSCallbackID callbackId, JSONObject params) throws JSONException {
        LogUtils.d(TAG, "params = " + params);
        context.getSwipeRefresh().setEnabled(false);
        reportSuccess(callbackId, params);
    }

    public void showNavigationBar(MainActivity context, JSCallbackID callbackId, JSONObject params) throws JSONException {
        LogUtils.d(TAG, "params = " + params);

        context.getTitleLayout().setVisibility(View.VISIBLE);

        reportSuccess(callbackId, params);
    }

    public void hideNavigationBar(MainActivity context, JSCallbackID callbackId, JSONObject params) throws JSONException {
        LogUtils.d(TAG, "params = " + params);
        // GONE, unlike INVISIBLE, also frees the space the title layout took.
        context.getTitleLayout().setVisibility(View.GONE);
        reportSuccess(callbackId, params);
    }
}
