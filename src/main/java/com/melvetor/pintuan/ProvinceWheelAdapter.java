/*
 * Feeds the province wheel from the activity's provinces list. It reads that list on every call,
 * so the count and the text always match the list's current contents.
 */
package com.melvetor.pintuan;

import com.melvetor.pintuan.view.wheel.WheelViewAdapter;

/**
 * Provinces of the region tree.
 */
class ProvinceWheelAdapter implements WheelViewAdapter {
    private EditAddressActivity activity;

    ProvinceWheelAdapter(EditAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemsCount() {
        return activity.provinces.size();
    }

    @Override
    public CharSequence getItemText(int index) {
        // The index must be within 0 to size minus 1.
        return activity.provinces.get(index).getRegion_name();
    }
}
