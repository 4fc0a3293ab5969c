/*
 * Fills one TextView with the position cached in LocationSPUtils, using the location_format
 * string. The format takes four values: longitude, latitude, the region text and the street
 * address.
 */
package com.melvetor.pintuan.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.melvetor.pintuan.R;
import com.melvetor.pintuan.utils.LocationSPUtils;

/**
 * Debug screen showing the last located position.
 */
public class BaiduLocationMapActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_map);
        LocationSPUtils sp = LocationSPUtils.getInstance();
        TextView tvLocation = (TextView) findViewById(R.id.tv_location);
        // Province, city and district are joined with no separator into a single format argument.
        tvLocation.setText(getString(R.string.location_format, sp.readLongitude(), sp.readLatitude(),
                sp.readProvince() + sp.readCity() + sp.readDistrict(), sp.readAddr()));
    }
}
