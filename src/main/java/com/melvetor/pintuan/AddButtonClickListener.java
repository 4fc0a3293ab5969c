/*
 * Starts EditAddressActivity with a bare intent that carries no address extras, so the edit screen
 * opens with nothing to edit.
 */
package com.melvetor.pintuan;

import android.content.Intent;
import android.view.View;

/**
 * Opens the edit screen for a new address.
 */
class AddButtonClickListener implements View.OnClickListener {
    private AddressActivity activity;

    AddButtonClickListener(AddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, EditAddressActivity.class));
    }
}
