/*
 * On a retry tap, switches the group order screen to state 1, then requests the group order again.
 */
package com.melvetor.pintuan;

import android.view.View;

/**
 * Loads the group order again.
 */
class RetryClickListener implements View.OnClickListener {
    private OpenTuanSuccessActivity activity;

    RetryClickListener(OpenTuanSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showState(1);
        activity.requestGroupOrder();
    }
}
