package com.melvetor.pintuan;

import android.content.Intent;
import android.view.View;

/**
 * The goods list's cart button: opens the person centre.
 */
final class CartClickListener implements View.OnClickListener {
    private final MainActivity activity;

    CartClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, PersonCenterActivity.class));
    }
}
