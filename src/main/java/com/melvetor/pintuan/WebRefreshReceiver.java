/*
 * Keeps a reference to the web shell screen. On any broadcast it is given, it reloads that
 * screen's webView without looking at the intent's action or extras.
 */
package com.melvetor.pintuan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads MainActivity_WebView's page on BroadcastActions.WEB_REFRESH.
 */
public class WebRefreshReceiver extends BroadcastReceiver {
    private final MainActivity_WebView activity;

    public WebRefreshReceiver(MainActivity_WebView activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.webView.reload();
    }
}
