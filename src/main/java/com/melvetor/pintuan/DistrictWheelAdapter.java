/*
 * Takes the district list when constructed, reading provinceIndex from the activity but the city
 * from its argument.
 */
package com.melvetor.pintuan;

import com.melvetor.pintuan.entity.RegionDistrict;
import com.melvetor.pintuan.view.wheel.WheelViewAdapter;

import java.util.List;

/**
 * Districts of one city of the selected province.
 */
class DistrictWheelAdapter implements WheelViewAdapter {
    private List<RegionDistrict> districts;

    DistrictWheelAdapter(EditAddressActivity activity, int cityIndex) {
        // provinceIndex must already point at the province the city wheel shows; otherwise
        // cityIndex indexes the wrong city list or runs past it.
        districts = activity.provinces.get(activity.provinceIndex).getCities().get(cityIndex).getDistricts();
    }

    @Override
    public int getItemsCount() {
        return districts.size();
    }

    @Override
    public CharSequence getItemText(int index) {
        return districts.get(index).getRegion_name();
    }
}
