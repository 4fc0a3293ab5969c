/*
 * Any failed group order load sets OpenTuanSuccessActivity to state 2; the error is not inspected,
 * and groupOrder keeps whatever it held before.
 */
package com.melvetor.pintuan;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A failed load offers a refresh.
 */
class GroupOrderErrorListener implements Response.ErrorListener {
    private OpenTuanSuccessActivity activity;

    GroupOrderErrorListener(OpenTuanSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.showState(2);
    }
}
