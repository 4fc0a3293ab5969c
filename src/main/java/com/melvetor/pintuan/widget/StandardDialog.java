/*
 * Dialog with a title, content and cancel and confirm buttons from the standard_dialog layout.
 * Each constructor calls init, which sets the content view before looking up the views. Both
 * buttons dismiss the dialog until setCancelListener or setConfirmListener replaces that listener,
 * after which dismissing is up to the new listener. The separator line_2 is shared by showConfirm
 * and showCancel.
 */
package com.melvetor.pintuan.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.melvetor.pintuan.R;

public class StandardDialog extends Dialog {

    private final String TAG = "StandardDialog";

    private Context context;

    private TextView mCancelBtn;
    private TextView mConfirmBtn;
    private TextView titleTv;
    private TextView contentTv;

    /**
     * Its visibility follows whichever of showConfirm or showCancel ran last, so showCancel(false)
     * then showConfirm(true) leaves it visible.
     */
    private View line_2;

    public StandardDialog(Context context) {
        super(context);
        init(context);
    }

    public StandardDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }


    protected StandardDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setContentView(R.layout.standard_dialog);
        titleTv = (TextView) findViewById(R.id.title);
        contentTv = (TextView) findViewById(R.id.content);
        mCancelBtn = (TextView) findViewById(R.id.dialog_button_cancel);
        mConfirmBtn = (TextView) findViewById(R.id.dialog_button_submit);
        line_2 = findViewById(R.id.line_2);
        mCancelBtn.setOnClickListener(mDismissListener);
        mConfirmBtn.setOnClickListener(mDismissListener);
    }


    public void showTitle(boolean isShow) {
        titleTv.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void showContent(boolean isShow) {
        contentTv.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void showConfirm(boolean isShow) {
        line_2.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mConfirmBtn.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void showCancel(boolean isShow) {
        line_2.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mCancelBtn.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }


    /**
     * A String argument resolves to this overload instead of Dialog.setTitle(CharSequence), so it
     * sets the layout's own title view.
     */
    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public void setContent(String content) {
        contentTv.setText(content);
    }

    /**
     * Replaces the default dismiss listener, so the dialog stays open unless the new listener
     * dismisses it.
     */
    public void setCancelListener(String text, View.OnClickListener listener) {
        mCancelBtn.setText(text);
        mCancelBtn.setOnClickListener(listener);
    }

    public void setConfirmListener(String text, View.OnClickListener listener) {
        mConfirmBtn.setText(text);
        mConfirmBtn.setOnClickListener(listener);
    }

    /**
     * Default click listener for both buttons; it only dismisses the dialog.
     */
    private View.OnClickListener mDismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StandardDialog.this.dismiss();
        }
    };

}
