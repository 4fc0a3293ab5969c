/*
 * Handles a failed user info request by switching the personal center screen to state 2, which
 * shows the retry entry.
 */
package com.melvetor.pintuan;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Shows the retry entry.
 */
public class PersonCenterUserInfoErrorListener implements Response.ErrorListener {
    private final PersonCenterActivity activity;

    public PersonCenterUserInfoErrorListener(PersonCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.switchState(2);
    }
}
