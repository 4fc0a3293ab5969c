/*
 * Positive-button handler for the dialog: it passes "HOME" to BuyDetailActivity.saveAddress, the
 * counterpart of the negative button's "WORK".
 */
package com.melvetor.pintuan;

import android.content.DialogInterface;

/**
 * Saves the address with the type HOME.
 */
class AddressMissingPositiveListener implements DialogInterface.OnClickListener {
    private BuyDetailActivity activity;

    AddressMissingPositiveListener(BuyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.saveAddress("HOME");
    }
}
