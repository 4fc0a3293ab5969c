/*
 * Same action as the add button: the tap launches EditAddressActivity with a bare intent, so the
 * edit screen receives no address.
 */
package com.melvetor.pintuan;

import android.content.Intent;
import android.view.View;

/**
 * Opens the edit screen for a new address.
 */
class AddIconClickListener implements View.OnClickListener {
    private AddressActivity activity;

    AddIconClickListener(AddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, EditAddressActivity.class));
    }
}
