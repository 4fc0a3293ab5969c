/*
 * Hosts the app's main WebView. It picks a start URL from the launching intent, loads it, and
 * wires a top bar whose buttons go home, go back, reload, or run a pending script in the page
 * through the Ponto bridge. onCreate hands this activity, its context and its WebHandler to the
 * PHHApp singleton before reading the intent, so other components reach this screen through that
 * shared state. The start URL comes first from the "content" extra. A VIEW deep link may then
 * replace it, and initViews falls back to the home URL when it is still empty. showState switches
 * the error overlay, and a web-refresh broadcast receiver lives from initViews until onDestroy.
 */
package com.melvetor.pintuan;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.base.BaseActivity;
import com.melvetor.pintuan.config.BroadcastActions;
import com.melvetor.pintuan.entity.AlipayData;
import com.melvetor.pintuan.entity.ShareData;
import com.melvetor.pintuan.utils.ApiUrls;
import com.melvetor.pintuan.utils.AppConfig;
import com.melvetor.pintuan.utils.CommonUtils;
import com.melvetor.pintuan.utils.LogUtils;
import com.melvetor.pintuan.utils.ResumeHelper;
import com.melvetor.pintuan.view.CustomWebView;
import com.melvetor.pintuan.widget.WaitDialog;
import com.melvetor.pintuan.view.SharePopwindow;
import com.melvetor.pintuan.widget.MyToast;
import com.melvetor.pintuan.webviewapi.Ponto;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.List;

public class MainActivity_WebView
        extends BaseActivity implements View.OnClickListener {

    CustomWebView webView;
    ProgressBar progressBar;
    private View topBar;
    private ImageView reloadButton;
    ImageView shareButton;
    View layerView;

    /**
     * Start URL picked during onCreate. Taps on the refresh text reload it and the back button
     * compares it with the login page, so it does not follow navigation inside the page.
     */
    String url;
    private Ponto jsBridge;
    List<ShareData> shareDataList;
    /**
     * Script run in the page when the share button is tapped; a null or empty value makes that tap
     * do nothing.
     */
    String pendingScript;
    private SsoHandler ssoHandler;
    ImageView backButton;
    private String shareUrl;
    private View loadFailView;
    private TextView refreshText;
    private TextView loadFailText;


    /**
     * 加载失败的界面
     */
    private View errorContainer;

    /**
     * Registered in initViews and unregistered in onDestroy. The two calls must stay paired,
     * because Android throws when a receiver that was never registered is unregistered.
     */
    private BroadcastReceiver refreshReceiver = new WebRefreshReceiver(this);

    AlipayData alipayData;


    /**
     * Handed to PHHApp in onCreate and drained in onDestroy; onResume posts message 12 to it two
     * seconds after every resume.
     */
    Handler handler = new WebHandler(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        PHHApp.getInstance().addActivity(this);
        PHHApp.getInstance().setContext(this);
        PHHApp.getInstance().setHandler(handler);

        // Order matters: parseDeepLink runs after readIntentContent so a deep link can override
        // the extra, and initViews runs last because it loads url.
        readIntentContent();
        parseDeepLink();
        initViews();
        initShareApi();
    }


    private void readIntentContent() {
        Intent data = getIntent();
        if (null != data) {
            String content = data.getStringExtra("content");
            LogUtils.d("content = " + content);
            // Only an http or https URL on the base host or one of its subdomains is accepted;
            // anything else leaves url untouched.
            if (isAppUrl(content)) {
                url = content;
            }
        }
    }

    private void initShareApi() {
        IWeiboShareAPI weiboShareApi = WeiboShareSDK.createWeiboAPI(this, AppConfig.WEIBO_APP_KEY);
        PHHApp.getInstance().setWeiboShareApi(weiboShareApi);
    }

    private void parseDeepLink() {
        Intent data = getIntent();
        // For a VIEW intent with data, url becomes share_url when that passes isAppUrl and null
        // otherwise, which drops any value taken from the content extra; redirect and id are only
        // logged.
        if (Intent.ACTION_VIEW.equals(data.getAction())) {
            Uri uri = data.getData();
            if (null != uri) {
                String redirect = uri.getQueryParameter("redirect");
                String id = uri.getQueryParameter("id");
                shareUrl = uri.getQueryParameter("share_url");
                LogUtils.d("MainActivity_WebView", "redirect = " + redirect + " , id = " + id + " , share_url = " + shareUrl);

                url = isAppUrl(shareUrl) ? shareUrl : null;
            }
        }

    }

    /**
     * Hosts are compared in lower case. With base host H, both H and m.H pass, while xH fails
     * because the suffix match needs the leading dot. An empty candidate, a missing host on either
     * side, or a scheme other than http or https returns false.
     */
    private boolean isAppUrl(String candidate) {
        if (TextUtils.isEmpty(candidate)) {
            return false;
        }
        Uri target = Uri.parse(candidate);
        String scheme = target.getScheme();
        String host = target.getHost();
        String baseHost = Uri.parse(AppConfig.getBaseUrl()).getHost();
        if (host == null || baseHost == null) {
            return false;
        }
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        host = host.toLowerCase();
        baseHost = baseHost.toLowerCase();
        return host.equals(baseHost) || host.endsWith("." + baseHost);
    }

    private void initViews() {
        topBar = findViewById(R.id.top_bar_ll);

        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getResources().getString(R.string.home_str));
        titleView.setOnClickListener(this);

        backButton = (ImageView) findViewById(R.id.back_btn);
        backButton.setVisibility(View.GONE);
        backButton.setImageResource(R.drawable.action_back_topbar_selector);
        backButton.setOnClickListener(this);

        shareButton = (ImageView) findViewById(R.id.share_btn);
        shareButton.setVisibility(View.VISIBLE);
        // The share button starts disabled and shows the disabled icon.
        shareButton.setEnabled(false);
        shareButton.setImageResource(R.drawable.action_share_topbar_disabled);
        shareButton.setOnClickListener(this);

        reloadButton = (ImageView) findViewById(R.id.reload_btn);
        reloadButton.setImageResource(R.drawable.action_reload_topbar_selector);
        reloadButton.setVisibility(View.VISIBLE);
        reloadButton.setOnClickListener(this);

        layerView = findViewById(R.id.shape_layer);
        layerView.setOnClickListener(this);

        PintuanWebViewClient customWebViewClient = new PintuanWebViewClient(this);
        webView = (CustomWebView) findViewById(R.id.webview);
        webView.setWebViewClient(customWebViewClient);
        webView.setWebChromeClient(new PintuanWebChromeClient(this));

        webView.getSettings().setBuiltInZoomControls(false);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        // Bridge used by the share button to run pendingScript inside the loaded page.
        jsBridge = new Ponto(webView, "com.melvetor.pintuan.webviewapi");

        if (TextUtils.isEmpty(url)) {
            url = ApiUrls.getHomeUrl();
        }

        // Offline, the page is not loaded at all and only a toast appears, so the refresh text or
        // reload button has to be used later.
        if (AppConfig.isNetworkAvailable) {
            webView.loadUrl(url);
        } else {
            MyToast.show(this, getResources().getString(R.string.network_connect_bad));
        }

        // Stored in PHHApp next to the context and handler set in onCreate.
        PHHApp.getInstance().setWebView(webView);


        loadFailView = findViewById(R.id.load_fail_view);
        loadFailText = (TextView) findViewById(R.id.text_load_fail);
        refreshText = (TextView) findViewById(R.id.text_refresh);
        refreshText.setOnClickListener(this);
        errorContainer = findViewById(R.id.error_container);


        registerRefreshReceiver();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title:
                // Tapping the title always loads the home URL; offline the load is still attempted
                // and a network error is shown as well.
                if (null != webView) {
                    webView.loadUrl(ApiUrls.getHomeUrl());
                    if (!AppConfig.isNetworkAvailable) {
                        CommonUtils.showNetworkError(this);
                    }
                }

                break;
            case R.id.back_btn:
                if (null != webView) {
                    // Back walks the WebView history first. With no history it loads home only
                    // when the start url contains the base URL plus /login.html and the network is
                    // up; otherwise the tap does nothing.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        String loginUrl = AppConfig.getBaseUrl() + "/login.html";

                        if (!TextUtils.isEmpty(url)
                                && url.contains(loginUrl)
                                && AppConfig.isNetworkAvailable) {
                            webView.loadUrl(ApiUrls.getHomeUrl());
                        }
                    }
                }
                break;
            case R.id.share_btn:
                // Runs pendingScript in the page via the bridge, and any exception is logged so
                // the tap cannot crash the activity.
                try {
                    if (!TextUtils.isEmpty(pendingScript)) {
                        jsBridge.callJS(pendingScript);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.reload_btn:
                if (null != webView) {
                    // Reload is refused offline, unlike the title and refresh text, which load
                    // anyway.
                    if (!AppConfig.isNetworkAvailable) {
                        CommonUtils.showNetworkError(this);
                    } else {
                        webView.reload();
                    }
                }
                break;
            // The layer view works as a backdrop: tapping it closes the SharePopwindow held by
            // PHHApp if it is showing.
            case R.id.shape_layer:
                try {
                    SharePopwindow sharePopwindow = PHHApp.getInstance().getSharePopwindow();


                    if (null != sharePopwindow) {
                        if (sharePopwindow.isShowing()) {
                            sharePopwindow.dismiss();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;
            case R.id.text_refresh:
                if (null != webView) {
                    // Retries the start url, not the last page shown.
                    webView.loadUrl(url);
                    if (!AppConfig.isNetworkAvailable) {
                        CommonUtils.showNetworkError(this);
                    }
                }
                break;
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        try {
            WaitDialog.dismissWaitDialog();
            // If the load-fail view is showing when the activity stops, showState(3) hides the
            // whole error overlay.
            if (loadFailView.getVisibility() == View.VISIBLE) {
                showState(3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These PHHApp flags are cleared on every stop, so no share, payment or authorization
        // stays marked in progress after the screen is left.
        PHHApp.isSharing = false;
        PHHApp.isPaying = false;
        PHHApp.isAuthorizing = false;
    }

    @Override
    protected void onDestroy() {
        try {
            if (null != handler) {
                // Drops pending messages, such as the delayed 12 from onResume, so none are
                // handled after destruction.
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        unregisterRefreshReceiver();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            LogUtils.d("share requestCode:" + requestCode + ", resultCode:" + resultCode + " , data = " + data);
            // Forwards the result to the Weibo SSO handler given through setSsoHandler, if any,
            // before the base class sees it.
            if (null != ssoHandler) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setSsoHandler(SsoHandler ssoHandler) {
        this.ssoHandler = ssoHandler;
    }

    @Override
    protected void onResume() {
        LogUtils.d("onResume");
        super.onResume();
        try {
            handler.sendEmptyMessageDelayed(12, 2000);
            ResumeHelper.onResume();
            if (!AppConfig.isNetworkAvailable) {
                CommonUtils.showNetworkError(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getUrl() {
        return url;
    }

    public void hideProgress() {
        try {
            progressBar.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setShareDataList(List<ShareData> shareDataList) {
        this.shareDataList = shareDataList;
    }

    public void setView_layer(View view) {
        layerView = view;
    }

    private void registerRefreshReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastActions.WEB_REFRESH);
        registerReceiver(refreshReceiver, intentFilter);
    }

    private void unregisterRefreshReceiver() {
        unregisterReceiver(refreshReceiver);
    }

    public Handler getHandler() {
        return handler;
    }

    public void setAlipayData(AlipayData data) {
        alipayData = data;
    }


    /**
     * State 2 shows the error container with the refresh text, 4 shows it with the fail text, and
     * 3 hides everything; any other value leaves the views unchanged. The error views are looked
     * up at the end of initViews, so this must not run before that.
     */
    void showState(int state) {
        switch (state) {
            case 2:
                errorContainer.setVisibility(View.VISIBLE);
                loadFailView.setVisibility(View.GONE);
                refreshText.setVisibility(View.VISIBLE);
                loadFailText.setVisibility(View.GONE);
                break;
            case 3:
                errorContainer.setVisibility(View.GONE);
                loadFailView.setVisibility(View.GONE);
                refreshText.setVisibility(View.GONE);
                loadFailText.setVisibility(View.GONE);
                break;
            case 4:
                errorContainer.setVisibility(View.VISIBLE);
                loadFailView.setVisibility(View.GONE);
                refreshText.setVisibility(View.GONE);
                loadFailText.setVisibility(View.VISIBLE);
                break;
        }
    }


}
