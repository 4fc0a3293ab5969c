/*
 * Reuses the buy screen's own click handling by passing its show_location_panel view to
 * activity.onClick, as if that panel had been tapped.
 */
package com.melvetor.pintuan;

import android.content.DialogInterface;

/**
 * Opens the address list to choose another address.
 */
class WorkTimeNegativeListener implements DialogInterface.OnClickListener {
    private BuyDetailActivity activity;

    WorkTimeNegativeListener(BuyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onClick(activity.findViewById(R.id.show_location_panel));
    }
}
