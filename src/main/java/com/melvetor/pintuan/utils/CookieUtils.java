package com.melvetor.pintuan.utils;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * Cookies of the pages' WebView.
 */
public class CookieUtils {

    public static void clearAllCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }
}
