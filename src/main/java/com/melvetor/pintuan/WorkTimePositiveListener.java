/*
 * Shows the wait dialog on the buy screen before calling submitOrder, so the dialog is already up
 * while the order request runs.
 */
package com.melvetor.pintuan;

import android.content.DialogInterface;

import com.melvetor.pintuan.widget.WaitDialog;

/**
 * Submits the order to the work address anyway.
 */
class WorkTimePositiveListener implements DialogInterface.OnClickListener {
    private BuyDetailActivity activity;

    WorkTimePositiveListener(BuyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        WaitDialog.showWaitDialog(activity);
        activity.submitOrder();
    }
}
