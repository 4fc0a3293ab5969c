package com.melvetor.pintuan.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.config.PHHConfig;

/**
 * Settings of the native shop and the web shell. The base address is PHHConfig's server; the
 * beta server is the system property pintuan.beta_server, by default the same.
 */
public class AppConfig {
    static final String PREFS_NAME = "app_info";
    static final String KEY_SHOP_INFO = "shop_info";

    public static final int PAGE_SIZE = 10;
    public static final int BUILD_NUMBER = PHHConfig.Build_Version;

    public static final String WEIBO_APP_KEY = PHHConfig.SINA_APP_KEY;
    public static final String WEIBO_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    public static final String WEIBO_SCOPE = PHHConfig.SINA_SCOPE;

    public static final String LOGIN_CHANNEL_WEIXIN = "weixin";
    public static final String LOGIN_CHANNEL_SINA = "sina";
    public static final String LOGIN_CHANNEL_OTHER = "other";

    /** Switched by the hidden toggle in SettingActivity. */
    public static boolean isBetaServer = false;

    /** Read when this class loads and again on every resume (ResumeHelper). */
    public static boolean isNetworkAvailable = checkNetwork();

    public static String getBaseUrl() {
        return isBetaServer ? System.getProperty("pintuan.beta_server", PHHConfig.getServer()) : PHHConfig.getServer();
    }

    /** The SMS service (LoginActivity's code); the property pintuan.sms_server, by default PHHConfig's server. */
    public static String getSmsUrl() {
        return System.getProperty("pintuan.sms_server", PHHConfig.getServer()) + "/sms/send";
    }

    /** WeChat's web API (token and user info after WeChat login); the property pintuan.wx_api_server. */
    public static String getWxApiUrl() {
        return System.getProperty("pintuan.wx_api_server", PHHConfig.getServer() + "/wx");
    }

    /** The group-buy rules page (RuleActivity). */
    public static String getRuleUrl() {
        return getBaseUrl() + "/tuan_rule.html";
    }

    /** The shop the page chose last (JSShop), as the JSON it sent; null before any choice. */
    public static String getShopInfo() {
        return PHHApp.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_SHOP_INFO, null);
    }

    static boolean checkNetwork() {
        ConnectivityManager cm = (ConnectivityManager) PHHApp.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
