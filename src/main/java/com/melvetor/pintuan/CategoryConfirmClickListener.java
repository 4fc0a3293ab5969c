/*
 * Copies categories[addressTypeIndex] into categoryView; if the wheel was never moved, this shows
 * whatever index the activity started with.
 */
package com.melvetor.pintuan;

import android.view.View;

/**
 * Shows the chosen address type.
 */
class CategoryConfirmClickListener implements View.OnClickListener {
    private EditAddressActivity activity;

    CategoryConfirmClickListener(EditAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.categoryView.setText(activity.categories[activity.addressTypeIndex]);
    }
}
