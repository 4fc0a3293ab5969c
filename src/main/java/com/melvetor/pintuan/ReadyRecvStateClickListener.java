package com.melvetor.pintuan;

import android.view.View;

/**
 * The retry text of state 2 loads the order again.
 */
class ReadyRecvStateClickListener implements View.OnClickListener {
    private final ReadyRecvActivity activity;

    ReadyRecvStateClickListener(ReadyRecvActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.switchState(1);
        activity.loadOrder();
    }
}
