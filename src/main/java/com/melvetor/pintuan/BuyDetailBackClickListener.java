/*
 * A back tap on the buy detail screen simply finishes BuyDetailActivity, with no confirmation or
 * cleanup first.
 */
package com.melvetor.pintuan;

import android.view.View;

class BuyDetailBackClickListener implements View.OnClickListener {
    private BuyDetailActivity activity;

    BuyDetailBackClickListener(BuyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
