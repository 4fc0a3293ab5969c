/*
 * Serves EditAddressActivity.categories to the wheel by reading the array on every call, so the
 * count and texts follow the array the field currently holds.
 */
package com.melvetor.pintuan;

import com.melvetor.pintuan.view.wheel.WheelViewAdapter;

/**
 * Address types for the category wheel.
 */
class CategoryWheelAdapter implements WheelViewAdapter {
    private EditAddressActivity activity;

    CategoryWheelAdapter(EditAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemsCount() {
        return activity.categories.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        return activity.categories[index];
    }
}
