/*
 * Records the category wheel's new position in addressTypeIndex, which
 * CategoryConfirmClickListener later reads, so the label changes only when confirm is tapped.
 */
package com.melvetor.pintuan;

import com.melvetor.pintuan.view.wheel.OnWheelChangedListener;
import com.melvetor.pintuan.view.wheel.WheelView;

/**
 * Keeps the chosen address type.
 */
class CategoryChangedListener implements OnWheelChangedListener {
    private EditAddressActivity activity;

    CategoryChangedListener(EditAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        activity.addressTypeIndex = newValue;
    }
}
