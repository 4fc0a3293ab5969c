/*
 * Reacts to the district wheel by updating the district index, the district id and the region
 * label.
 */
package com.melvetor.pintuan;

import com.melvetor.pintuan.view.wheel.OnWheelChangedListener;
import com.melvetor.pintuan.view.wheel.WheelView;

/**
 * Shows the chosen district and keeps its id, which an edit saves.
 */
class DistrictChangedListener implements OnWheelChangedListener {
    private EditAddressActivity activity;

    DistrictChangedListener(EditAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        activity.districtIndex = newValue;
        // Walks provinces, then cities, then districts using the stored provinceIndex and
        // cityIndex, so those must already match the visible wheels, or the id belongs to another
        // region.
        activity.districtId = activity.provinces.get(activity.provinceIndex).getCities().get(activity.cityIndex)
                .getDistricts().get(newValue).getRegion_id();
        activity.showSelectedRegion();
    }
}
