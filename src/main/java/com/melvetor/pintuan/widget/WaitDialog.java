/*
 * Shows a single app-wide progress dialog, held in a static field, that touches outside it do not
 * close. showWaitDialog builds or reuses the dialog through createDialog and shows it.
 * dismissWaitDialog closes it and drops the reference. setMessage changes the text once the layout
 * has been set.
 */
package com.melvetor.pintuan.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.melvetor.pintuan.R;

public class WaitDialog extends Dialog {

    /**
     * Shared by all the static methods; it is null until the first createDialog and again after
     * dismissWaitDialog.
     */
    private static WaitDialog mWaitDialog = null;

    private WaitDialog(Context context) {
        super(context);
    }

    private WaitDialog(Context context, int theme) {
        super(context, theme);
        setCanceledOnTouchOutside(false);
        // The owner is set only for an Activity context, so with any other context
        // getOwnerActivity stays null and createDialog builds a fresh dialog on every call.
        if (context instanceof Activity) setOwnerActivity((Activity) context);
    }

    /**
     * Returns the single static instance, reset to the default message. A new dialog is built after
     * dismissWaitDialog clears it or for another screen than the one it was built for.
     */
    public static WaitDialog createDialog(Context context) {
        if (mWaitDialog == null || mWaitDialog.getOwnerActivity() != context) {
            mWaitDialog = new WaitDialog(context, R.style.WaitDialogStyle);
        }
        mWaitDialog.setContentView(R.layout.progress_dialog);
        mWaitDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

        TextView tvMsg = mWaitDialog.findViewById(R.id.msg_tv);
        tvMsg.setText(R.string.proccessing);

        return mWaitDialog;
    }

    // 编程方式：直接调用函数显示自己的对话框
    public static void showWaitDialog(Context context) {
        if (mWaitDialog != null) {
            // Hides the old dialog before createDialog, which may hand back this same instance
            // with its text reset to the default.
            mWaitDialog.dismiss();
        }
        createDialog(context);
        mWaitDialog.show();
    }

    public static void dismissWaitDialog() {
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
            mWaitDialog = null;
        }
    }

    public WaitDialog setTitile(String strTitle) {
        return this;
    }

    public WaitDialog setMessage(String strMessage) {
        TextView tvMsg = findViewById(R.id.msg_tv);
        if (tvMsg != null) {
            tvMsg.setText(strMessage);
        }

        return this;
    }

}
