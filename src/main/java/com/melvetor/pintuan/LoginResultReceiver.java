/*
 * Turns each login broadcast into one message for LoginActivity's handler.
 */
package com.melvetor.pintuan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the login result broadcast to the login screen's handler.
 */
public class LoginResultReceiver extends BroadcastReceiver {
    private final LoginActivity activity;

    public LoginResultReceiver(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int errorCode = intent.getIntExtra("errorCode", 1);
        // The error code becomes the message's what, which LoginHandler treats as success only
        // when it is 0; a missing code defaults to 1, a failure, and the message extra becomes the
        // toast text.
        activity.loginHandler.obtainMessage(errorCode, intent.getStringExtra("message")).sendToTarget();
    }
}
