package com.melvetor.pintuan;

import com.melvetor.pintuan.view.wheel.OnWheelChangedListener;
import com.melvetor.pintuan.view.wheel.WheelView;

/**
 * A new province resets the city and district wheels to its first city.
 */
class ProvinceChangedListener implements OnWheelChangedListener {
    private EditAddressActivity activity;

    ProvinceChangedListener(EditAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        activity.provinceIndex = newValue;
        activity.cityIndex = 0;
        activity.districtIndex = 0;
        activity.setupCityWheel(newValue);
    }
}
