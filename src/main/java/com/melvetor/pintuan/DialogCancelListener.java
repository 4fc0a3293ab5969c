package com.melvetor.pintuan;

import android.content.DialogInterface;

/**
 * Without a chosen type the address cannot be used, so the screen closes.
 */
class DialogCancelListener implements DialogInterface.OnCancelListener {
    private BuyDetailActivity activity;

    DialogCancelListener(BuyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
