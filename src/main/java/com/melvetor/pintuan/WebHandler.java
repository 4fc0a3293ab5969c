package com.melvetor.pintuan;

import android.os.Handler;
import android.os.Message;

import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.widget.WaitDialog;

/**
 * Messages of MainActivity_WebView. 12, sent 2 s after each resume: close the wait dialog left
 * open by a share, payment or authorization that did not come back, unless one is under way.
 */
public class WebHandler extends Handler {
    private final MainActivity_WebView activity;

    public WebHandler(MainActivity_WebView activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 12 && !PHHApp.isSharing && !PHHApp.isPaying && !PHHApp.isAuthorizing) {
            WaitDialog.dismissWaitDialog();
        }
    }
}
