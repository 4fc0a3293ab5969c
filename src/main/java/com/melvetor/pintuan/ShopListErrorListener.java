/*
 * Handles a failed shop list request by showing the shop_list_failed string as a toast on the main
 * activity. The activity's shop list is left unchanged.
 */
package com.melvetor.pintuan;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melvetor.pintuan.widget.MyToast;

/**
 * A failed shop list is told in a toast.
 */
final class ShopListErrorListener implements Response.ErrorListener {
    private final MainActivity activity;

    ShopListErrorListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        MyToast.show(activity, activity.getString(R.string.shop_list_failed));
    }
}
