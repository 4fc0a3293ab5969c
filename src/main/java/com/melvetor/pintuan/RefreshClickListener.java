/*
 * On a tap, switches the group order screen to state 1 first, then requests the group order again.
 */
package com.melvetor.pintuan;

import android.view.View;

/**
 * Loads the group order again.
 */
class RefreshClickListener implements View.OnClickListener {
    private OpenTuanSuccessActivity activity;

    RefreshClickListener(OpenTuanSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showState(1);
        activity.requestGroupOrder();
    }
}
