package com.melvetor.pintuan;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows MainActivity_WebView's load progress; the bar goes away when the page is loaded.
 */
public class PintuanWebChromeClient extends WebChromeClient {
    private final MainActivity_WebView activity;

    public PintuanWebChromeClient(MainActivity_WebView activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.progressBar.setProgress(newProgress);
        if (newProgress == 100) {
            activity.hideProgress();
        }
    }
}
