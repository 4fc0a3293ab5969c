package com.melvetor.pintuan;

import android.os.Handler;
import android.os.Message;

import com.melvetor.pintuan.widget.WaitDialog;
import com.melvetor.pintuan.widget.MyToast;

/**
 * Ends the login on the screen: message 0 is success (close the screen), else failure.
 */
public class LoginHandler extends Handler {
    private final LoginActivity activity;

    public LoginHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        WaitDialog.dismissWaitDialog();
        MyToast.show(activity, (String) msg.obj);
        if (msg.what == 0) {
            activity.finish();
        }
    }
}
