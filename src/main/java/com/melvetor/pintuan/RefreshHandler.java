/*
 * Requests the group order again for any message it receives; the message's contents are ignored.
 */
package com.melvetor.pintuan;

import android.os.Handler;
import android.os.Message;

/**
 * Loads the group order again.
 */
class RefreshHandler extends Handler {
    private OpenTuanSuccessActivity activity;

    RefreshHandler(OpenTuanSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.requestGroupOrder();
    }
}
