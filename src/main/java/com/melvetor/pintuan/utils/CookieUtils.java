package com.melvetor.pintuan.utils;

import android.content.Context;
import android.webkit.CookieManager;

import com.melvetor.pintuan.config.CookieStoreManager;

/**
 * Cookies of the pages' WebView and of the app's requests (CookieStoreManager).
 */
public class CookieUtils {

    public static void clearAllCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
        CookieStoreManager.getInstance().removeAllCookies();
    }
}
