/*
 * Handles a failed order load on the awaiting-receipt screen by switching it to state 2, where a
 * retry is offered.
 */
package com.melvetor.pintuan;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ReadyRecvLoadErrorListener implements Response.ErrorListener {
    private final ReadyRecvActivity activity;

    ReadyRecvLoadErrorListener(ReadyRecvActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.switchState(2);
    }
}
