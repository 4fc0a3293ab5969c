/*
 * Shows a web page loaded from AppConfig.getRuleUrl() under a title bar with a fixed title and a
 * back arrow that finishes the activity, and hands the page's load events to a RuleWebViewClient
 * that is given this activity.
 */
package com.melvetor.pintuan;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvetor.pintuan.base.BaseActivity;
import com.melvetor.pintuan.utils.AppConfig;

public class RuleActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView titleView;
	private ImageView backButton;
	RelativeLayout contentLayout;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rule_activity);
		initTitleBar();

		contentLayout = (RelativeLayout) findViewById(R.id.im_webview_content);

		webView = (WebView) findViewById(R.id.web_view);
		webView.loadUrl(AppConfig.getRuleUrl());
		webView.setWebViewClient(new RuleWebViewClient(RuleActivity.this));
	}

	private void initTitleBar() {
		titleView = (TextView) findViewById(R.id.tv_center);
		backButton = (ImageView) findViewById(R.id.iv_back);
		titleView.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.VISIBLE);
		titleView.setText("团购玩法");
		backButton.setImageResource(R.drawable.arrow_left);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow is registered with this listener in this class, so any other id
		// falls through with no action.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}
}
