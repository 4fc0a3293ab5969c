/*
 * A back tap finishes EditAddressActivity without saving, and no confirmation is asked.
 */
package com.melvetor.pintuan;

import android.view.View;

class EditAddressBackClickListener implements View.OnClickListener {
    private EditAddressActivity activity;

    EditAddressBackClickListener(EditAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
