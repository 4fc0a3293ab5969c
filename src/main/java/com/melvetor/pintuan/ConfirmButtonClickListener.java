/*
 * Shows STATE_PROGRESS before calling refresh, so the progress state is up while the buy info
 * reloads; a failure moves back to STATE_CONFIRM.
 */
package com.melvetor.pintuan;

import android.view.View;

/**
 * Retries loading the buy info.
 */
class ConfirmButtonClickListener implements View.OnClickListener {
    private BuyDetailActivity activity;

    ConfirmButtonClickListener(BuyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showState(BuyDetailActivity.STATE_PROGRESS);
        activity.refresh();
    }
}
