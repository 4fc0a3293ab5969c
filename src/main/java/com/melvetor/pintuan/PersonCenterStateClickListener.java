/*
 * A tap on the retry entry starts a new user info load first, then switches the screen to state 1
 * while waiting for the result.
 */
package com.melvetor.pintuan;

import android.view.View;

/**
 * Retry: loads the user info again.
 */
public class PersonCenterStateClickListener implements View.OnClickListener {
    private final PersonCenterActivity activity;

    public PersonCenterStateClickListener(PersonCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadUserInfo();
        activity.switchState(1);
    }
}
