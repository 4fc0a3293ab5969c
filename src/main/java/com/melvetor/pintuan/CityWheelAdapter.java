/*
 * Takes the city list of one province when constructed, so a province change needs a new adapter;
 * each item's text is the city's region name.
 */
package com.melvetor.pintuan;

import com.melvetor.pintuan.entity.RegionCity;
import com.melvetor.pintuan.view.wheel.WheelViewAdapter;

import java.util.List;

/**
 * Cities of one province.
 */
class CityWheelAdapter implements WheelViewAdapter {
    private List<RegionCity> cities;

    CityWheelAdapter(EditAddressActivity activity, int provinceIndex) {
        // An index outside provinces throws here, during construction.
        cities = activity.provinces.get(provinceIndex).getCities();
    }

    @Override
    public int getItemsCount() {
        return cities.size();
    }

    @Override
    public CharSequence getItemText(int index) {
        return cities.get(index).getRegion_name();
    }
}
