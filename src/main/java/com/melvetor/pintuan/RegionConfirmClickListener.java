/*
 * On the confirm tap, asks the address editor to show the province, city and district chosen on
 * the wheels.
 */
package com.melvetor.pintuan;

import android.view.View;

/**
 * Shows the chosen province, city and district.
 */
class RegionConfirmClickListener implements View.OnClickListener {
    private EditAddressActivity activity;

    RegionConfirmClickListener(EditAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showSelectedRegion();
    }
}
