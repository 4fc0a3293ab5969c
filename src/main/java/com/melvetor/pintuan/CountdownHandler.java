package com.melvetor.pintuan;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0 shows the time left each second; when it runs out the group order is loaded
 * again.
 */
class CountdownHandler extends Handler {
    private OpenTuanSuccessActivity activity;

    CountdownHandler(OpenTuanSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        long s = activity.remainingSeconds;
        if (s > 0) {
            activity.friendTimeText.setText(String.format("剩余 %02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60));
            activity.remainingSeconds--;
            // One pending tick at a time, however often the order is bound.
            removeMessages(0);
            if (activity.remainingSeconds > 0) {
                sendEmptyMessageDelayed(0, 1000);
            } else {
                activity.refreshHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    }
}
