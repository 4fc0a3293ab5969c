/*
 * Hosts one hybrid web page in a WebView and links it to native features through a JSBridge that
 * holds a set of request handlers. onCreate registers two receivers, then loadNotifyUrl runs
 * initUI, which works out the URL to show, records it in the shared PHHApp.historyList and
 * historyMap, binds the title bar, error layout and pull-to-refresh, and loads the page once app
 * meta info has been fetched. Until then a loader is shown and MetaInfoUpdateReceiver loads the
 * page later. Navigation rewrites this activity's history entry, and back navigation pops it and
 * sends "onSceneReturn" to the page below. Payment, login and photo results come in through a
 * broadcast, the handler or onActivityResult and are reported to the matching handler's callback
 * id.
 */
package com.melvetor.pintuan.ui.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.melvetor.pintuan.R;
import com.melvetor.pintuan.alipayapi.PayResult;
import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.config.ApiErrorCode;
import com.melvetor.pintuan.config.CommonConstant;
import com.melvetor.pintuan.config.HandlerConstant;
import com.melvetor.pintuan.config.LoginManager;
import com.melvetor.pintuan.config.PHHApi;
import com.melvetor.pintuan.config.PHHConfig;
import com.melvetor.pintuan.entity.RightButton;
import com.melvetor.pintuan.ui.base.BaseActivity;
import com.melvetor.pintuan.utils.CommonUtils;
import com.melvetor.pintuan.utils.LocationSPUtils;
import com.melvetor.pintuan.utils.LogUtils;
import com.melvetor.pintuan.utils.PreferencesUtils;
import com.melvetor.pintuan.webviewapi.AMLinking;
import com.melvetor.pintuan.webviewapi.HomeScene;
import com.melvetor.pintuan.webviewapi.JSAlert;
import com.melvetor.pintuan.webviewapi.JSDevice;
import com.melvetor.pintuan.webviewapi.JSLoading;
import com.melvetor.pintuan.webviewapi.JSLocation;
import com.melvetor.pintuan.webviewapi.JSLogin;
import com.melvetor.pintuan.webviewapi.JSMeta;
import com.melvetor.pintuan.webviewapi.JSNavigation;
import com.melvetor.pintuan.webviewapi.JSNetwork;
import com.melvetor.pintuan.webviewapi.JSNotification;
import com.melvetor.pintuan.webviewapi.JSPay;
import com.melvetor.pintuan.webviewapi.JSPhoto;
import com.melvetor.pintuan.webviewapi.JSShare;
import com.melvetor.pintuan.webviewapi.JSStorage;
import com.melvetor.pintuan.webviewapi.JSUIControl;
import com.melvetor.pintuan.webviewapi.JSWeb;
import com.melvetor.pintuan.webviewapi.PHHTrace;
import com.melvetor.pintuan.webviewapi.jsbridge.JSBridge;
import com.melvetor.pintuan.widget.CustomSwipeRefreshLayout;
import com.melvetor.pintuan.widget.CustomWebView;
import com.melvetor.pintuan.widget.MyToast;
import com.melvetor.pintuan.widget.WaitDialog;
import com.melvetor.pintuan.wxapi.WXPayment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the title bar and the error retry button, and as the refresh
 * listener for the pull-to-refresh layout.
 */
public class MainActivity extends BaseActivity implements OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    protected static final String TAG = "MainActivity";
    private SsoHandler mSsoHandler;
    private CustomSwipeRefreshLayout swipeRefresh;
    private WebView mWebview;
    private ImageView iv_left;
    private ImageView iv_share;
    private LinearLayout ll_right;
    private TextView tvTitle;
    private TextView tv_city;
    private View commonErrorLayout;
    /**
     * Counts taps on the title inside one 2000 ms window that starts at the first tap; onClick
     * resets it when the window ends.
     */
    private int clickCount = 0;
    private View titleLayout;
    private LinearLayout ll_location_main;
    /**
     * URL of the page this activity shows. It is set from intent extras or a notification before
     * loading, and onPageStarted replaces it on each navigation. A value without an amcomponent,
     * http or https scheme is prefixed with PHHApp.defaultHybridRootDir when loaded.
     */
    private String currentWeburl;
    private JSBridge bridge;
    /**
     * Set through setIsClickWxAuth and setIsClickWxPay. onStop sets PHHApp.isUserCancelWxLogin
     * when either flag is true, and onResume uses the flags to decide which failure to report.
     */
    private boolean isClickWxAuth;// 微信授权登录
    private boolean isClickWxPay;// 微信支付
    /**
     * Payment results from mWXPayReceiver and from handler message 0 are dropped unless
     * setIsPay(true) was called first.
     */
    private boolean isPay = false;
    /**
     * JS command delivered with HandlerConstant.VISIBLE_SHARE_BUTTON; a tap on the share icon
     * sends it to the page.
     */
    private String shareJsCommand;
    private JSAlert jsAlert;
    private AMLinking amLinking;
    private JSDevice jsDevice;
    private JSLoading jsLoading;
    private JSLogin jsLogin;
    private JSMeta jsMeta;
    private JSNavigation jsNavigation;
    private JSPay jsPay;
    private JSShare jsShare;
    private JSStorage jsStorage;
    private JSUIControl jsUIControl;
    private JSNetwork jsNetwork;
    private JSLocation jsLocation;
    private PHHTrace phhTrace;
    private WaitDialog waitDialog;
    private JSPhoto jsPhoto;
    private JSNotification jsNotification;
    private JSWeb jsWeb;
    private HomeScene homeScene;
    private MetaInfoUpdateReceiver metaInfoUpdateReceiver;
    /**
     * Starts false, so the first onResume also sends "onApplicationResume". onStop clears it only
     * when the whole app has left the foreground.
     */
    private boolean isActive;
    /**
     * onActivityResult sets this to true and clears it only for the picture and photo request
     * codes, so a result with any other request code is passed to mSsoHandler.
     */
    private boolean isSinaAuth;

    // 微信支付结果
    private BroadcastReceiver mWXPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Ignores broadcasts that arrive when no payment was started from this activity.
                if (!isPay) {
                    return;
                }
                LogUtils.d(TAG, "mReceiveBroadCast, onReceive");
                String action = intent.getAction();

                if (action.equals(WXPayment.BROADCAST_PAYMENT_RESULT)) {
                    intent.getIntExtra("type", 0);
                    int errcode = intent.getIntExtra("errorCode", 0);
                    String msg = intent.getStringExtra("message");
                    JSONObject callbackParams = new JSONObject();
                    if (errcode == 0) {
                        callbackParams.put("error_code", ApiErrorCode.JSErrorCodeOK);
                        callbackParams.put("error_info", msg);
                        jsPay.reportSuccess(jsPay.getCallbackId(), callbackParams);
                    } else {
                        callbackParams.put("error_code", ApiErrorCode.JSErrorCodePayFailed);
                        callbackParams.put("error_info", msg);
                        jsPay.reportError(jsPay.getCallbackId(), callbackParams);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Created with the activity on the main thread, so messages posted from other code through
     * getHandler run on the UI thread. Message 0 carries a payment result string, and
     * VISIBLE_SHARE_BUTTON carries the share command.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 支付宝支付结果
                    try {
                        if (isPay) {
                            PayResult payResult = new PayResult((String) msg.obj);
                            String resultStatus = payResult.getResultStatus();
                            JSONObject callbackParams = new JSONObject();
                            // Only the status string "9000" counts as success. Any other status,
                            // including null (TextUtils.equals accepts null), is reported as
                            // JSErrorCodePayFailed.
                            if (TextUtils.equals(resultStatus, "9000")) {
                                callbackParams.put("error_code", ApiErrorCode.JSErrorCodeOK);
                                jsPay.reportSuccess(jsPay.getCallbackId(), callbackParams);
                            } else {
                                callbackParams.put("error_code", ApiErrorCode.JSErrorCodePayFailed);
                                jsPay.reportError(jsPay.getCallbackId(), callbackParams);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case HandlerConstant.VISIBLE_SHARE_BUTTON:
                    // 分享命令就绪
                    try {
                        // Enables the share icon for the current page only; onPageStarted disables
                        // it again, so each new page has to send its command again.
                        iv_share.setEnabled(true);
                        shareJsCommand = (String) msg.obj;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_webview);
        // Adds this activity to the app list and makes it the target of app-wide messages.
        PHHApp.getInstance().addActivity(this);
        PHHApp.getInstance().setMainActivityWebView(this);
        // Clears callback flags left over from an earlier auth or pay flow so that onResume can
        // detect a missing callback for the next one.
        PHHApp.hasWXAuthCallback = false;
        PHHApp.hasWXPayCallback = false;
        // Both receivers are registered before the meta request below starts, so a later
        // action_update_metainfo broadcast can reach MetaInfoUpdateReceiver.
        registerMetaInfoUpdateReceiver();
        registerMWXPayReceiver();
        loadNotifyUrl(getIntent());
        // When meta info is already loaded, initWebview has loaded the page directly and no
        // request is needed.
        if (!PHHApp.isRequestMetaSuccess) {
            PHHApi.updateAppinfo();
        }
    }

    private void registerMetaInfoUpdateReceiver() {
        metaInfoUpdateReceiver = new MetaInfoUpdateReceiver();
        // The action string has to match the one the meta-update broadcast is sent with.
        IntentFilter intentFilter = new IntentFilter("action_update_metainfo");
        registerReceiver(metaInfoUpdateReceiver, intentFilter);
    }

    /**
     * Order matters. loadJumpUrl and then initArgs set currentWeburl, so an activity_url extra
     * overrides a deep-link URL, and initHistory records whichever URL results. initTitle runs
     * before initWebview because page callbacks use iv_share. loadShareUrl runs last because it
     * needs mWebview.
     */
    private void initUI() {
        loadJumpUrl(getIntent());
        initArgs();
        initHistory();
        initTitle();
        initErrorLayout();
        initRefreshLayout();
        initWebview();
        loadShareUrl(getIntent());
    }

    /**
     * When other activities are open, the notification URL becomes this page's URL. Otherwise this
     * activity shows its own page and a second MainActivity is started with notifyUrl as its
     * activity_url, stacking the notified page on top. A null notifyUrl leaves initHistory to fall
     * back to the index URL.
     */
    private void loadNotifyUrl(Intent intent) {
        try {
            String notifyContent = intent.getStringExtra("notifyUrl");
            LogUtils.d("notifyContent = " + notifyContent);
            // activityList already contains this activity, added in onCreate, so a size above 1
            // means another activity was open before it.
            if (PHHApp.getInstance().activityList.size() > 1) {//已经打开页面
                currentWeburl = notifyContent;
                initUI();
            } else {
                initUI();
                Intent in = new Intent(MainActivity.this, MainActivity.class);
                in.putExtra("activity_url", notifyContent);
                startActivity(in);
            }
        } catch (Exception e) {

        }
    }

    /**
     * An empty URL falls back to the index URL. A URL that is already in the history is not added
     * again and keeps the activity it was first mapped to. For example, opening the same URL twice
     * yields one list entry that points to the first activity.
     */
    private void initHistory() {
        if (TextUtils.isEmpty(currentWeburl)) {
            currentWeburl = PHHApi.getWebviewIndexUrl();
        }
        List<String> historyList = PHHApp.historyList;
        if (!historyList.contains(currentWeburl)) {
            historyList.add(currentWeburl);
            PHHApp.historyMap.put(currentWeburl, this);
        }
        LogUtils.d("historyList = " + PHHApp.historyList);
        LogUtils.d("historyMap = " + PHHApp.historyMap);
    }

    /**
     * Runs after loadJumpUrl, so an activity_url extra takes priority. An extra whose value is
     * null sets the URL to null, and initHistory then uses the index URL.
     */
    private void initArgs() {
        try {
            Intent intent = getIntent();
            if (intent.hasExtra("activity_url")) {
                currentWeburl = intent.getStringExtra("activity_url");
            }
            LogUtils.d("currentWeburl = " + currentWeburl);
        } catch (Exception e) {

        }
    }

    /**
     * super.onBackPressed finishes this activity first. The last history entry is then taken to be
     * this page, so it is removed from the list and the map. The page now on top gets
     * "onSceneReturn". With an empty list, get(-1) throws, the exception is swallowed and no
     * message is sent.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            List<String> historyList = PHHApp.historyList;
            String realWebUrl = historyList.get(historyList.size() - 1);
            historyList.remove(realWebUrl);
            Map<String, MainActivity> historyMap = PHHApp.historyMap;
            historyMap.remove(realWebUrl);
            if (historyList.size() > 0) {
                String preUrl = historyList.get(historyList.size() - 1);
                MainActivity preActivity = historyMap.get(preUrl);
                PHHApi.execHybridMsgForSingle("onSceneReturn", "", preActivity);
                LogUtils.d("onBackPressed sendmsg = " + mWebview + " , curUrl = " + currentWeburl);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Overload that takes a String. It does nothing before initTitle has bound tvTitle.
     */
    public void setTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    /**
     * Reads a "buttons" JSON array string and parses it with Gson into RightButton items, throwing
     * JSONException if the key is missing. Old buttons are removed first, so a null or empty list
     * just clears the bar. A button with text sends its action to the page. A button without text
     * becomes an ImageView, and only icon 1 gets the refresh drawable and a doRefresh click.
     */
    public void addNavBarRightItem(JSONObject params) throws JSONException {
        String buttons = params.getString("buttons");
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<RightButton>>() {
        }.getType();
        List<RightButton> rightButtons = gson.fromJson(buttons, type);

        if (ll_right != null) {
            if (ll_right.getChildCount() != 0) {
                ll_right.removeAllViews();
            }
        }
        if (rightButtons == null || rightButtons.size() == 0) {
            return;
        }
        LayoutParams layoutParams = null;

        // With three or more buttons, each gets width MATCH_PARENT and weight 1, so three buttons
        // share the bar in thirds. One or two buttons wrap their content with a 5 dp right margin.
        if (rightButtons.size() > 2) {
            layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
        } else {
            layoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, CommonUtils.dip2px(this, 5), 0);
        }

        // All buttons share the single layoutParams instance created above.
        for (final RightButton rightBtn : rightButtons) {
            if (!TextUtils.isEmpty(rightBtn.getText())) {
                TextView textView = new TextView(this);
                textView.setLayoutParams(layoutParams);
                LogUtils.d(TAG, "text = =" + textView.getMeasuredWidth());
                textView.setText(rightBtn.getText());
                textView.setTextSize(18);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(getResources().getColor(R.color.black));
                textView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        LogUtils.d(TAG, "right_btn = " + rightBtn.getAction());
                        // The action string is run as JS without a callback.
                        bridge.callJSWithoutBack(rightBtn.getAction());
                    }
                });
                ll_right.addView(textView);
            } else {
                ImageView imageView = new ImageView(this);
                if (rightBtn.getIcon() == 1) {
                    imageView.setBackgroundResource(R.drawable.nav_refresh);
                    imageView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            doRefresh();
                        }
                    });
                }
                ll_right.addView(imageView);
            }
        }
    }

    /**
     * Shows the location strip only when a saved location string is not empty; otherwise it stays
     * hidden as initTitle left it.
     */
    public void setLocation() {
        if (tv_city != null) {
            String lastLocation = LocationSPUtils.getInstance()
                    .readJsLocation();
            if (!TextUtils.isEmpty(lastLocation)) {
                ll_location_main.setVisibility(View.VISIBLE);
                tv_city.setText(lastLocation);
            }
        }
    }

    private void initTitle() {
        titleLayout = findViewById(R.id.common_title_layout);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setOnClickListener(this);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.nav_arrow);
        iv_left.setOnClickListener(this);
        ll_location_main = (LinearLayout) findViewById(R.id.ll_location_main);
        ll_location_main.setVisibility(View.GONE);
        ll_location_main.setOnClickListener(this);
        tv_city = (TextView) findViewById(R.id.tv_city);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_share.setOnClickListener(this);
        iv_share.setImageResource(R.drawable.share_selector);
        // The share icon stays disabled until the page delivers a command through
        // VISIBLE_SHARE_BUTTON.
        iv_share.setEnabled(false);

    }

    private void initErrorLayout() {
        commonErrorLayout = findViewById(R.id.common_error_layout);
        findViewById(R.id.btn_click_retry).setOnClickListener(this);
    }

    /**
     * Pull-to-refresh starts disabled. The callback reports that the WebView can still scroll up
     * while scrollY is above 0, so the refresh gesture only starts when the page is at its top.
     */
    private void initRefreshLayout() {
        swipeRefresh = (CustomSwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.red);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setCanChildScrollUpCallback(new CustomSwipeRefreshLayout.CanChildScrollUpCallback() {
            @Override
            public boolean canSwipeRefreshChildScrollUp() {
                return mWebview != null && mWebview.getScrollY() > 0;
            }
        });
        swipeRefresh.setEnabled(false);
    }

    /**
     * The bridge and its handlers are installed before any load, so they exist when the page first
     * runs. Without meta info a non-cancelable loader is shown, and MetaInfoUpdateReceiver later
     * hides it and loads the page.
     */
    private void initWebview() {
        mWebview = (CustomWebView) findViewById(R.id.custom_webview);
        initBridge(new MyWebClient(), new MyWebChromeClient());
        if (PHHApp.isRequestMetaSuccess) {
            loadHtml();
        } else {
            showOrHideLoading(true);
        }

    }

    /**
     * The version strings are split on "-" and their last segments are read only for logging, and
     * failures there are ignored. A null or empty URL becomes "", which loads
     * PHHApp.defaultHybridRootDir itself. For example, "index.html" loads as defaultHybridRootDir
     * + "index.html", while an https URL loads unchanged.
     */
    private void loadHtml() {
        if (mWebview != null) {
            try {
                PreferencesUtils preferencesUtils = PreferencesUtils.shareInstance();
                String[] phhArray = preferencesUtils.readAllPHHHybridVersion().trim().split("-");
                String curPhh = phhArray[phhArray.length - 1].trim();
                LogUtils.d("curHybridVersion curPhh = " + curPhh);

                String[] pxzArray = preferencesUtils.readAllPXZHybridVersion().split("-");
                String curPxz = pxzArray[pxzArray.length - 1].trim();
                LogUtils.d("curHybridVersion curPxz = " + curPxz);
            } catch (Exception e) {

            }

            if (TextUtils.isEmpty(currentWeburl)) {
                currentWeburl = "";
            }
            if (currentWeburl.startsWith("amcomponent://") || currentWeburl.startsWith("http://") || currentWeburl.startsWith("https://")) {
                mWebview.loadUrl(currentWeburl);
            } else {
                mWebview.loadUrl(PHHApp.defaultHybridRootDir + currentWeburl);
            }
        }

    }

    /**
     * The dialog is created once and reused. It is not cancelable, so the user cannot dismiss the
     * loader while meta info is being fetched.
     */
    private void showOrHideLoading(boolean show) {
        if (waitDialog == null) {
            waitDialog = WaitDialog.createDialog(this);
            waitDialog.setMessage(getResources().getString(R.string.loading_default_desc));
            waitDialog.setCancelable(false);
        }
        if (show) {
            waitDialog.show();
        } else {
            waitDialog.dismiss();
        }
    }

    /**
     * Each handler is kept in a field as well as registered with the bridge. This lets the getters
     * and the result paths (pay, photo) reach the same instances that receive the page's requests
     * and hold its callback ids.
     */
    private void initBridge(WebViewClient webViewClient,
                            WebChromeClient webChromeClient) {
        bridge = new JSBridge(this, mWebview, webViewClient, webChromeClient);

        jsAlert = new JSAlert();
        amLinking = new AMLinking();
        jsDevice = new JSDevice();
        jsLoading = new JSLoading();
        jsLogin = new JSLogin();
        jsMeta = new JSMeta();
        jsNavigation = new JSNavigation();
        jsPay = new JSPay();
        jsShare = new JSShare();
        jsStorage = new JSStorage();
        jsUIControl = new JSUIControl();
        jsNetwork = new JSNetwork();
        jsLocation = new JSLocation();
        jsPhoto = new JSPhoto();
        jsNotification = new JSNotification();
        jsWeb = new JSWeb();
        phhTrace = new PHHTrace();
        homeScene = new HomeScene();


        bridge.addRequestHandler(jsAlert);
        bridge.addRequestHandler(amLinking);
        bridge.addRequestHandler(jsDevice);
        bridge.addRequestHandler(jsLoading);
        bridge.addRequestHandler(jsLogin);
        bridge.addRequestHandler(jsMeta);
        bridge.addRequestHandler(jsNavigation);
        bridge.addRequestHandler(jsPay);
        bridge.addRequestHandler(jsShare);
        bridge.addRequestHandler(jsStorage);
        bridge.addRequestHandler(jsUIControl);
        bridge.addRequestHandler(jsNetwork);
        bridge.addRequestHandler(jsLocation);
        bridge.addRequestHandler(jsPhoto);
        bridge.addRequestHandler(jsNotification);
        bridge.addRequestHandler(jsWeb);
        bridge.addRequestHandler(phhTrace);
        bridge.addRequestHandler(homeScene);

    }

    /**
     * Retry reloads the page, the left arrow acts as back, the location strip sends
     * "HomeSceneLocationButtonPressed" to this page, the title counts taps, and the share icon
     * runs the command the page supplied.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_click_retry:
                doRefresh();
                break;
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.ll_location_main:
                PHHApi.execHybridMsgForSingle("HomeSceneLocationButtonPressed", "", this);
                break;
            case R.id.tv_title:
                // The first tap schedules a check 2000 ms later. If at least 11 taps were counted
                // by then, debug logging is turned on and DebugActivity opens; either way the
                // count resets. For example, 12 taps within 2 s open it, and 10 taps only reset
                // the count.
                if (clickCount == 0) {
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (clickCount >= 11) {
                                LogUtils.isDebug = true;
                                startActivity(new Intent(MainActivity.this, DebugActivity.class));
                            }
                            clickCount = 0;
                        }
                    }, 2000);
                }
                clickCount++;
                break;
            case R.id.iv_share:
                bridge.callJSWithoutBack(shareJsCommand);
                break;
            default:
                break;
        }

    }

    /**
     * If the user left for the auth or pay flow, the cancel flag is set here, and onResume reports
     * a failure unless the matching callback flag was set meanwhile. isActive is cleared only when
     * the app itself is in the background, so switching between MainActivity instances does not
     * send "onApplicationResume".
     */
    @Override
    protected void onStop() {
        super.onStop();
        try {
            WaitDialog.dismissWaitDialog();
            if (isClickWxAuth || isClickWxPay) {
                PHHApp.isUserCancelWxLogin = true;
            }

            if (!CommonUtils.isAppOnForeground(this)) {
                isActive = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removing all handler callbacks and messages also drops a pending title-tap check, so it
     * cannot run after destroy. The receivers are unregistered before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        try {
            LogUtils.d("mainactivity onDestroy");
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            unregisterMWXPayReceiver();
            unregisterMetaReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void unregisterMetaReceiver() {
        if (metaInfoUpdateReceiver != null) {
            unregisterReceiver(metaInfoUpdateReceiver);
        }
    }

    /**
     * Image decoding and compression run in doInBackground, and results are reported in
     * onPostExecute on the UI thread. isSinaAuth is set to true first and cleared only for the
     * picture and photo request codes, so other codes go to mSsoHandler. A missing image or a
     * result other than RESULT_OK reports an error with a null body. Otherwise the bytes are sent
     * as image_data in Base64.DEFAULT form, which inserts line breaks.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        LogUtils.d("onActivityResult requestCode:" + requestCode + ", resultCode:" + resultCode);
        isSinaAuth = true;
        new AsyncTask<Void, Void, Void>() {
            private byte[] imageData;

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // 101: 选择图片, 102: 拍照
                    if (requestCode == CommonConstant.request_code_open_picture) {
                        isSinaAuth = false;
                        imageData = selectPictureCallback(data);
                    } else if (requestCode == CommonConstant.request_code_take_photo) {
                        isSinaAuth = false;
                        imageData = takePhoteCallback();
                    }
                } catch (Exception e) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                try {
                    if (isSinaAuth) {
                        if (mSsoHandler != null) {
                            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
                        }
                    } else if (imageData == null || resultCode != RESULT_OK) {
                        jsPhoto.reportError(jsPhoto.getCallbackId(), (JSONObject) null);
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        LogUtils.d("imageData len = " + imageData.length);
                        String base64Image = Base64.encodeToString(imageData, Base64.DEFAULT);
                        jsonObject.put("image_data", base64Image);
                        jsPhoto.reportSuccess(jsPhoto.getCallbackId(), jsonObject);
                        LogUtils.d("base64Image = " + base64Image);
                    }
                } catch (Exception e) {

                }
            }
        }.execute();
        // super runs right away, while the background task may still be working.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decodes the file at PHHApp.takePhotoPath and compresses it to CommonConstant.upload_img_size
     * through CommonUtils.
     */
    private byte[] takePhoteCallback() throws IOException {
        File pic = PHHApp.takePhotoPath;
        Bitmap bitmap = BitmapFactory.decodeFile(pic.getAbsolutePath());
        return CommonUtils.compressImgBySize(bitmap, CommonConstant.upload_img_size);
    }

    /**
     * Returns null when the result Intent has no Uri, and onPostExecute then reports an error to
     * the page.
     */
    private byte[] selectPictureCallback(Intent data) throws IOException {
        Uri originalUri = data.getData();
        if (originalUri == null) return null;

        Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                getContentResolver(), originalUri);
        return CommonUtils.compressImgBySize(bitmap, CommonConstant.upload_img_size);

    }


    /**
     * Makes this activity the target of app-wide messages again, since another MainActivity may
     * have claimed that role.
     */
    @Override
    protected void onResume() {
        LogUtils.d("onResume");
        super.onResume();
        PHHApp.getInstance().setMainActivityWebView(this);

        if (!isActive) {
            isActive = true;
            PHHApi.execHybridMsg("onApplicationResume", "");
        }

        // The auth case is checked first, so if both flags are set only the login failure is
        // reported. A pay failure is reported with the body "{}".
        if (PHHApp.isUserCancelWxLogin) {
            if (isClickWxAuth && !PHHApp.hasWXAuthCallback) {
                LoginManager.shareInstance().callGetOauthCodeFailed();
            } else if (isClickWxPay && !PHHApp.hasWXPayCallback) {
                LogUtils.d("onResume no wxpayentry");
                jsPay.reportError(jsPay.getCallbackId(), "{}");
            }
        }

        // The back arrow is shown only when the history holds more than one page.
        if (PHHApp.historyList.size() > 1) {
            iv_left.setVisibility(View.VISIBLE);
        } else {
            iv_left.setVisibility(View.GONE);
        }
        LogUtils.d("onResume historyList = " + PHHApp.historyList);
    }

    /**
     * Listens only for WXPayment.BROADCAST_PAYMENT_RESULT, which mWXPayReceiver handles.
     */
    private void registerMWXPayReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WXPayment.BROADCAST_PAYMENT_RESULT);
        registerReceiver(mWXPayReceiver, filter);
    }

    private void unregisterMWXPayReceiver() {
        if (mWXPayReceiver != null) {
            unregisterReceiver(mWXPayReceiver);
        }
    }

    /**
     * 提供全局handler
     *
     * @return 本页面的handler
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * Must be set before the auth activity result comes back; while it is null, that result is
     * dropped in onPostExecute.
     */
    public void setmSsoHandler(SsoHandler mSsoHandler) {
        this.mSsoHandler = mSsoHandler;
    }

    /**
     * The pull gesture reloads the WebView's current page, and MyWebChromeClient stops the spinner
     * when progress reaches 100.
     */
    @Override
    public void onRefresh() {
        mWebview.reload();
    }

    /**
     * When meta info is loaded, the page is loaded again from currentWeburl through loadHtml.
     * Otherwise meta info is requested again, and MetaInfoUpdateReceiver then loads the page or
     * shows the error layout.
     */
    public void doRefresh() {
        if (PHHApp.isRequestMetaSuccess) {
            loadHtml();
            LogUtils.d("doRefresh " + currentWeburl);
        } else {
            PHHApi.updateAppinfo();
        }
    }

    private WebResourceResponse getWebResourceResponse(String url) {
        WebResourceResponse response = null;
        try {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                LogUtils.d("shouldInterceptRequest url = " + url);
                String res_protocol = "amcomponent://";
                String subParamsUrl = url;

                int queryIndex = subParamsUrl.indexOf("?");
                int hashIndex = subParamsUrl.indexOf("#");
                int bangIndex = subParamsUrl.indexOf("!");
                if (queryIndex > 0) {
                    subParamsUrl = subParamsUrl.substring(0, queryIndex);
                } else if (hashIndex > 0) {
                    subParamsUrl = subParamsUrl.substring(0, hashIndex);
                } else if (bangIndex > 0) {
                    subParamsUrl = subParamsUrl.substring(0, bangIndex);
                }

                if (subParamsUrl.startsWith(res_protocol)) {
                    String destUrl = subParamsUrl.substring(res_protocol.length());
                    File baseDir = new File(PHHApp.getInstance().getFilesDir(), "unzip");
                    File targetFile = new File(baseDir, destUrl);
                    LogUtils.d("targetFile = " + targetFile.getAbsolutePath());
                    // The canonical path has to lie inside the unzip folder, so a path such as
                    // "../x" that resolves outside it gets no response. A missing file throws
                    // FileNotFoundException, which is swallowed, and null is returned.
                    if (targetFile.getCanonicalPath().startsWith(baseDir.getCanonicalPath() + File.separator)) {
                        response = new WebResourceResponse(
                                CommonUtils.getMimeType(targetFile)
                                , "UTF-8"
                                , new FileInputStream(targetFile));
                    }
                }
            }

        } catch (Exception e) {

        }
        return response;

    }

    private void updateHistory() {
        List<String> historyList = PHHApp.historyList;
        Map<String, MainActivity> historyMap = PHHApp.historyMap;
        String url = currentWeburl;
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("amcomponent://")) {
                url = url.substring("amcomponent://".length());
                if (url.startsWith("com.melvetor.pintuan")) {
                    url = url.substring("com.melvetor.pintuan".length() + 1);
                } else if (url.startsWith("com.melvetor.xiaozhan")) {
                    url = url.substring("com.melvetor.xiaozhan".length() + 1);
                }
            }
        }
        LogUtils.d("updateHistory url = " + url);
        for (Entry<String, MainActivity> entry : historyMap.entrySet()) {
            if (this == entry.getValue()) {
                String tempKey = entry.getKey();
                if (!TextUtils.isEmpty(tempKey)) {
                    if (!tempKey.equals(url)) {
                        historyMap.remove(tempKey);
                        historyMap.put(url, this);
                        int index = historyList.indexOf(tempKey);
                        historyList.remove(tempKey);
                        historyList.add(index, url);
                    }
                }
                // Iteration stops right after the map is changed, so the entry-set iterator is
                // never advanced over the modified map.
                break;
            }
        }
    }

    /**
     * Handles VIEW intents. Only a relative share_url query parameter is used, prefixed with
     * PHHApp.defaultHybridRootDir; http and https values are left for other paths.
     */
    private void loadJumpUrl(Intent intent) {
        try {
            String action = intent.getAction();
            if (Intent.ACTION_VIEW.equals(action)) {
                Uri uri = intent.getData();
                if (uri != null) {
                    String jumpUrl = uri.getQueryParameter("share_url");
                    LogUtils.d(TAG, "jumpUrl = " + jumpUrl);
                    if (!TextUtils.isEmpty(jumpUrl)) {
                        if (!jumpUrl.startsWith("http://") && !jumpUrl.startsWith("https://")) {
                            currentWeburl = PHHApp.defaultHybridRootDir + jumpUrl;
                        }
                    }
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * Only logs; the new intent is not stored, so code that reads getIntent still sees the
     * original one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.d("onNewIntent");
    }

    private void loadShareUrl(Intent intent) {
        try {
            if (intent != null) {
                String shareUrl = intent.getStringExtra("shareUrl");
                LogUtils.d("loadShareUrl shareUrl= " + shareUrl);
                if (!TextUtils.isEmpty(shareUrl) && mWebview != null) {
                    if (!shareUrl.startsWith("http://") && !shareUrl.startsWith("https://")) {
                        shareUrl = PHHApp.defaultHybridRootDir + shareUrl;
                    }
                    int startIndex = shareUrl.indexOf(":");
                    String domainUrl = shareUrl.substring(startIndex + 3).split("/")[0];
                    String[] shareUrlSplit = domainUrl.split("\\.");
                    String rootDomain = shareUrlSplit[shareUrlSplit.length - 2] + "." + shareUrlSplit[shareUrlSplit.length - 1];
                    String[] webviewDomainSplit = PHHConfig.getAppDomain().split("\\.");
                    String realDomain = webviewDomainSplit[webviewDomainSplit.length - 2] + "." + webviewDomainSplit[webviewDomainSplit.length - 1];
                    LogUtils.d("loadShareUrl realDomain = " + realDomain + " , rootDomain = " + rootDomain);
                    LogUtils.d("PHHConfig.getAppDomain() = " + PHHConfig.getAppDomain());
                    if (realDomain.equals(rootDomain)) {
                        String realShareUrl = shareUrl.replace("http://" + domainUrl, PHHConfig.getAppDomain());
                        LogUtils.d("loadShareUrl realShareUrl = " + realShareUrl);
                        mWebview.loadUrl(realShareUrl);
                        LogUtils.d("loadShareUrl root domain is right....");
                    } else {
                        LogUtils.d("loadShareUrl root domain is wrong...");
                    }
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * Hides the loader. On success it hides the error layout and loads the page; on failure it
     * shows the error layout, whose retry button calls doRefresh.
     */
    private class MetaInfoUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            showOrHideLoading(false);
            if (PHHApp.isRequestMetaSuccess) {
                commonErrorLayout.setVisibility(View.GONE);
                loadHtml();
            } else {
                commonErrorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Time of the last back press on the first page, used to require a second press within 2000 ms
     * before exiting.
     */
    private long mExitTime = 0L;

    /**
     * Returns true for the back key unless an exception is thrown. With more than one page in
     * history it goes back a page. On the first page, a press at t=0 shows a toast, a press at
     * t=1500 exits the app, and a press at t=2500 would only show the toast again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // 监听返回键退出
            if (keyCode == KeyEvent.KEYCODE_BACK) {

                // 点击返回键时，执行到当前Activity的上一个Activity
                if (PHHApp.historyList.size() > 1) {
                    onBackPressed();
                    // 若是第一屏
                } else {
                    // 防止误退出
                    if ((System.currentTimeMillis() - mExitTime) > 2000) {
                        MyToast.show(this,
                                getResources().getString(R.string.back_again_exit));
                        mExitTime = System.currentTimeMillis();
                    } else {
                        PHHApp.getInstance().exit();
                    }

                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hands tel: and mailto: links to the system. For every new page it records the URL, disables
     * sharing and renames the history entry.
     */
    class MyWebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!TextUtils.isEmpty(url)) {
                LogUtils.d("shouldOverrideUrlLoading url = " + url);
                // Any other URL returns false, so the WebView loads it itself.
                if (url.startsWith("tel:") || url.startsWith("mailto:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
            }
            return false;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtils.d("onPageFinished");
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            LogUtils.d("onReceivedError");
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtils.d("onPageStarted");
            // currentWeburl must be assigned before updateHistory reads it.
            currentWeburl = url;
            LogUtils.d("currentWeburl = " + currentWeburl);
            LogUtils.d(" onPageStarted webview = " + mWebview);
            iv_share.setEnabled(false);
            updateHistory();
            super.onPageStarted(view, url, favicon);
        }


        /**
         * Overload used on older API levels; both overloads share getWebResourceResponse and fall
         * back to super when it returns null.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse response = getWebResourceResponse(url);
            if (response == null) {
                response = super.shouldInterceptRequest(view, url);
            }
            return response;
        }

        /**
         * Overload for API 21 and later, which receives a WebResourceRequest instead of a URL
         * string.
         */
        @TargetApi(21)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            WebResourceResponse response = getWebResourceResponse(url);
            if (response == null) {
                response = super.shouldInterceptRequest(view, request);
            }
            return response;
        }

    }

    /**
     * Stops the refresh spinner only when loading reaches 100 while a refresh is in progress.
     */
    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            if (newProgress == 100 && swipeRefresh != null && swipeRefresh.isRefreshing()) {
                 // 页面加载完成
                swipeRefresh.setRefreshing(false);
            }
        }
    }

    /**
     * These getters return the handler instances registered in initBridge, so other code can
     * report results to callbacks the page registered with them.
     */
    public JSAlert getJsAlert() {
        return jsAlert;
    }

    public JSLogin getJsLogin() {
        return jsLogin;
    }

    public JSNavigation getJsNavigation() {
        return jsNavigation;
    }

    public JSPay getJsPay() {
        return jsPay;
    }

    public JSShare getJsShare() {
        return jsShare;
    }

    public JSStorage getJsStorage() {
        return jsStorage;
    }

    public JSMeta getJsMeta() {
        return jsMeta;
    }

    public JSUIControl getJsUIControl() {
        return jsUIControl;
    }


    public JSNetwork getJsNetwork() {
        return jsNetwork;
    }

    public WebView getmWebview() {
        return mWebview;
    }




    public String getCurrentWeburl() {
        return currentWeburl;
    }

    /**
     * Changes the URL used by the next loadHtml or doRefresh; the history entry is not updated
     * here.
     */
    public void setCurrentWeburl(String currentWeburl) {
        this.currentWeburl = currentWeburl;
    }

    public JSBridge getBridge() {
        return bridge;
    }

    public void setBridge(JSBridge bridge) {
        this.bridge = bridge;
    }

    public CustomSwipeRefreshLayout getSwipeRefresh() {
        return swipeRefresh;
    }

    public void setSwipeRefresh(CustomSwipeRefreshLayout swipeRefresh) {
        this.swipeRefresh = swipeRefresh;
    }

    public View getTitleLayout() {
        return titleLayout;
    }

    public void setTitleLayout(View titleLayout) {
        this.titleLayout = titleLayout;
    }


    /**
     * Set before leaving for the auth flow, so that onStop and onResume can detect a return
     * without a callback.
     */
    public void setIsClickWxAuth(boolean isClickWxAuth) {
        this.isClickWxAuth = isClickWxAuth;
    }

    public void setIsClickWxPay(boolean isClickWxPay) {
        this.isClickWxPay = isClickWxPay;
    }

    /**
     * Must be true before a payment result arrives, or both result paths ignore it.
     */
    public void setIsPay(boolean isPay) {
        this.isPay = isPay;
    }


}
