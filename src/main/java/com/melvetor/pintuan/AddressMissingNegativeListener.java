/*
 * Negative-button handler for the dialog: it passes the fixed type string "WORK" to
 * BuyDetailActivity.saveAddress, while the positive button passes "HOME".
 */
package com.melvetor.pintuan;

import android.content.DialogInterface;

/**
 * Saves the address with the type WORK.
 */
class AddressMissingNegativeListener implements DialogInterface.OnClickListener {
    private BuyDetailActivity activity;

    AddressMissingNegativeListener(BuyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.saveAddress("WORK");
    }
}
