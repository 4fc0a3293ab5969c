package com.melvetor.pintuan;

import android.app.Activity;
import android.content.Intent;

import com.melvetor.pintuan.ui.activity.MainActivity;

/**
 * Ends the splash: opens the main screen and closes the splash.
 */
public class SplashDelayTask implements Runnable {
    private final Activity activity;

    public SplashDelayTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
