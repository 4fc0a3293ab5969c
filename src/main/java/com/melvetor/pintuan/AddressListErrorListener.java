/*
 * Any failure of the address list load, whatever its kind, puts AddressActivity in STATE_EMPTY;
 * the error itself is neither inspected nor shown.
 */
package com.melvetor.pintuan;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A failed load shows the empty hint.
 */
class AddressListErrorListener implements Response.ErrorListener {
    private AddressActivity activity;

    AddressListErrorListener(AddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.showState(AddressActivity.STATE_EMPTY);
    }
}
