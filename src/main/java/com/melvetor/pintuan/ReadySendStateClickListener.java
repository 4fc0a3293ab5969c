package com.melvetor.pintuan;

import android.view.View;

/**
 * The retry text of state 2 loads the order again.
 */
class ReadySendStateClickListener implements View.OnClickListener {
    private final ReadySendActivity activity;

    ReadySendStateClickListener(ReadySendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.switchState(1);
        activity.loadOrder();
    }
}
