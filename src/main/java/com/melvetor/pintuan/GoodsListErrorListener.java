/*
 * Any failed goods page load, first or later, sets MainActivity to state 2 through the static
 * callSetState; the goods already listed are not cleared.
 */
package com.melvetor.pintuan;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A failed goods page shows the retry state.
 */
final class GoodsListErrorListener implements Response.ErrorListener {
    private final MainActivity activity;

    GoodsListErrorListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        MainActivity.callSetState(activity, 2);
    }
}
