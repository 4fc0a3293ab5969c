package com.melvetor.pintuan.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melvetor.pintuan.app.PHHApp;

/**
 * Settings of the native shop and the web shell. The server base addresses point at this
 * machine; the system properties pintuan.base_url and pintuan.beta_base_url override them.
 */
public class AppConfig {
    public static final int PAGE_SIZE = 10;
    public static final int BUILD_NUMBER = 25;

    public static final String WEIBO_APP_KEY = "pintuan_weibo_app_key";
    public static final String WEIBO_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    public static final String WEIBO_SCOPE = "all";

    public static final String LOGIN_CHANNEL_WEIXIN = "weixin";
    public static final String LOGIN_CHANNEL_SINA = "sina";
    public static final String LOGIN_CHANNEL_OTHER = "other";

    /** Switched by the hidden toggle in SettingActivity. */
    public static boolean isBetaServer = false;

    /** Read when this class loads and again on every resume (ResumeHelper). */
    public static boolean isNetworkAvailable = checkNetwork();

    public static String getBaseUrl() {
        String release = System.getProperty("pintuan.base_url", "http://127.0.0.1:8080");
        return isBetaServer ? System.getProperty("pintuan.beta_base_url", release) : release;
    }

    /** The shop the page chose last (JSShop), as the JSON it sent; null before any choice. */
    public static String getShopInfo() {
        return PHHApp.getInstance().getSharedPreferences(AppInfo.PREFS_NAME, Context.MODE_PRIVATE)
                .getString(AppInfo.KEY_SHOP_INFO, null);
    }

    static boolean checkNetwork() {
        ConnectivityManager cm = (ConnectivityManager) PHHApp.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
