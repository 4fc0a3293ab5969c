package com.melvetor.pintuan;

import android.view.View;

/**
 * Deletes the address being edited (the button shows only when one was passed in).
 */
class ClearClickListener implements View.OnClickListener {
    private EditAddressActivity activity;

    ClearClickListener(EditAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.deleteAddress(activity.addressId);
    }
}
