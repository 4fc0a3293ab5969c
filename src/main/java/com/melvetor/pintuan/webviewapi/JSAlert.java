/*
 * Exposes two UI actions the page can call. A toast shows a message and answers at once. A modal
 * dialog answers only when the user acts, reporting an index to the page's callback: 0 for the
 * confirm button, and 1 for cancel or for any dismissal without a button press. The isClickBtn
 * field is shared by the button listeners and the dismiss listener so that one dialog sends a
 * single reply.
 */
package com.melvetor.pintuan.webviewapi;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.melvetor.pintuan.R;
import com.melvetor.pintuan.ui.activity.MainActivity;
import com.melvetor.pintuan.webviewapi.jsbridge.JSCallbackID;
import com.melvetor.pintuan.webviewapi.jsbridge.JSRequestHandler;
import com.melvetor.pintuan.widget.MyToast;
import com.melvetor.pintuan.widget.StandardDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class JSAlert extends JSRequestHandler {

    /**
     * Either button sets this before the dialog is dismissed, so the dismiss listener can tell a
     * button close from any other dismissal.
     */
    private boolean isClickBtn = false;

    public JSAlert() {
        exportMethod("toast");
        exportMethod("showAlert");
    }

    public void toast(MainActivity context, JSCallbackID callbackId, JSONObject params) throws JSONException {
        // getString throws JSONException when message is absent, so no toast is shown and no
        // success is reported.
        String message = params.getString("message");
        MyToast.show(context, message);
        reportSuccess(callbackId);
    }

    public void showAlert(final MainActivity context, final JSCallbackID callbackId, final JSONObject params) throws JSONException {
        isClickBtn = false;
        String title = params.getString("title");
        String text = params.getString("text");
        // getString makes title, text and ok_label all required. An empty title hides the title
        // area instead of showing a blank one.
        String okBtnLabel = params.getString("ok_label");

        final StandardDialog standardDialog = new StandardDialog(context, R.style.StandardDialog);

        if (TextUtils.isEmpty(title)) {
            standardDialog.showTitle(false);
        } else {
            standardDialog.showTitle(true);
            standardDialog.setTitle(title);
        }

        standardDialog.setContent(text);
        standardDialog.showConfirm(true);
            // All three listeners share this one result object, and each writes index before
            // reporting.
            final JSONObject callbackParams = new JSONObject();
            standardDialog.setConfirmListener(okBtnLabel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        isClickBtn = true;
                        callbackParams.put("index", 0);
                        reportSuccess(callbackId, callbackParams);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        standardDialog.dismiss();
                    }
                }
            });


        if (params.has("cancel_label")) {
            String cancelBtnLabel = params.getString("cancel_label");
            standardDialog.showCancel(true);
            standardDialog.setCancelListener(cancelBtnLabel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        isClickBtn = true;
                        callbackParams.put("index", 1);
                        reportSuccess(callbackId, callbackParams);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        standardDialog.dismiss();
                    }
                }
            });
        } else {
            standardDialog.showCancel(false);
        }

        standardDialog.show();
        // Dismissal follows each button handler's report, and the flag they set stops this
        // listener from sending a second reply. For example, cancel sends index 1 once, not twice.
        standardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isClickBtn) {
                    try {
                        callbackParams.put("index", 1);
                        reportSuccess(callbackId, callbackParams);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }
}
