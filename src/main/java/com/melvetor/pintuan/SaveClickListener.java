/*
 * On a tap, asks the address editor to save the address.
 */
package com.melvetor.pintuan;

import android.view.View;

class SaveClickListener implements View.OnClickListener {
    private EditAddressActivity activity;

    SaveClickListener(EditAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveAddress();
    }
}
