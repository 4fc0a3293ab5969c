/*
 * Keeps the city index and the district wheel in step with the city wheel.
 */
package com.melvetor.pintuan;

import com.melvetor.pintuan.view.wheel.OnWheelChangedListener;
import com.melvetor.pintuan.view.wheel.WheelView;

/**
 * A new city resets the district wheel to its first district.
 */
class CityChangedListener implements OnWheelChangedListener {
    private EditAddressActivity activity;

    CityChangedListener(EditAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        activity.cityIndex = newValue;
        // The district index is reset before the wheel is rebuilt: if district 5 was picked and
        // the new city has 3 districts, the old index would point past its list.
        activity.districtIndex = 0;
        activity.setupDistrictWheel(newValue);
    }
}
