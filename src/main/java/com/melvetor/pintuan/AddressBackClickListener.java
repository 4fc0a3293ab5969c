/*
 * A back tap simply finishes AddressActivity, with no confirmation or cleanup before the screen
 * closes.
 */
package com.melvetor.pintuan;

import android.view.View;

class AddressBackClickListener implements View.OnClickListener {
    private AddressActivity activity;

    AddressBackClickListener(AddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
