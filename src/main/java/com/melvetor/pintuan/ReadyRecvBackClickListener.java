/*
 * Closes the awaiting-receipt screen when its back view is tapped, by finishing the activity.
 */
package com.melvetor.pintuan;

import android.view.View;

class ReadyRecvBackClickListener implements View.OnClickListener {
    private final ReadyRecvActivity activity;

    ReadyRecvBackClickListener(ReadyRecvActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
