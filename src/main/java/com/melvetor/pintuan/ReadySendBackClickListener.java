/*
 * Closes the awaiting-shipment screen when its back view is tapped, by finishing the activity.
 */
package com.melvetor.pintuan;

import android.view.View;

class ReadySendBackClickListener implements View.OnClickListener {
    private final ReadySendActivity activity;

    ReadySendBackClickListener(ReadySendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
