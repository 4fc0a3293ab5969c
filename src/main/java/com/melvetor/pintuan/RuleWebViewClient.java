package com.melvetor.pintuan;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the rules page's links in the screen's WebView.
 */
public class RuleWebViewClient extends WebViewClient {
	public RuleWebViewClient(RuleActivity activity) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
