package com.melvetor.pintuan;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Page events of MainActivity_WebView: keeps its current URL, the progress bar, the back and
 * share buttons and the load-failed view up to date.
 */
public class PintuanWebViewClient extends WebViewClient {
    private final MainActivity_WebView activity;
    private boolean failed;

    public PintuanWebViewClient(MainActivity_WebView activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        failed = false;
        activity.url = url;
        activity.progressBar.setVisibility(View.VISIBLE);
        // A new page has no share command until it registers one.
        activity.pendingScript = null;
        activity.shareButton.setEnabled(false);
        activity.shareButton.setImageResource(R.drawable.action_share_topbar_disabled);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.backButton.setVisibility(view.canGoBack() ? View.VISIBLE : View.GONE);
        if (!failed) {
            activity.showState(3);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        failed = true;
        activity.hideProgress();
        activity.showState(2);
    }
}
