/*
 * Closes the order detail screen when the view it is attached to is tapped, by finishing the
 * activity it was given.
 */
package com.melvetor.pintuan;

import android.view.View;

class OrderDetailCancelClickListener implements View.OnClickListener {
    private OrderDetailActivity activity;

    OrderDetailCancelClickListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
