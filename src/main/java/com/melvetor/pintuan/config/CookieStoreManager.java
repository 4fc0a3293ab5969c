package com.melvetor.pintuan.config;

import android.text.TextUtils;

import com.melvetor.pintuan.utils.LogUtils;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Singleton wrapping one in-memory java.net CookieManager that accepts all cookies.
 */
public class CookieStoreManager {
    private static volatile CookieStoreManager instance=null;

    private static CookieStore mStore;
    private static CookieManager cookieManager;
    private HttpCookie httpCookie;

    private CookieStoreManager() {
    }

    /**
     * The manager and its store are created together with the singleton, so mStore exists only
     * after the first call; the singleton is published last, once its store is set.
     */
    public static CookieStoreManager getInstance() {
        if (instance == null) {
            synchronized (CookieStoreManager.class) {
                if (instance == null) {
                    cookieManager = new CookieManager();
                    cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
                    mStore = cookieManager.getCookieStore();
                    instance = new CookieStoreManager();
                }
            }
        }
        return instance;
    }

    /**
     * 把cookie加入到CookieStore
     *
     * @param cookieStr
     */
    public void addCookie(String cookieStr) {
        try {
            if (!TextUtils.isEmpty(cookieStr)) {
                httpCookie = getHttpCookie(cookieStr);
                // The cookie's domain attribute is used as the store URI. Any parse or store
                // failure is swallowed and the cookie is dropped.
                mStore.add(URI.create(httpCookie.getDomain()), httpCookie);

                LogUtils.d("CookieStore = " + mStore.getCookies().toString());
            }
        } catch (Exception e) {

        }

    }

    public void removeAllCookies() {
        mStore.removeAll();
    }

    /**
     * 获取CookieStore中的cookie
     *
     * @return
     */
    public List<HttpCookie> getAllHttpCookie(String url) {
        List<HttpCookie> tempList = new ArrayList<>();
        try {
            List<HttpCookie> cookies = mStore.getCookies();
            if (null != cookies) {
                for (HttpCookie httpCookie : cookies) {
                    // Plain substring match of the cookie domain inside the url. A null url
                    // throws, and the caught exception leaves an empty list.
                    if (url.contains(httpCookie.getDomain())) {
                        tempList.add(httpCookie);
                    }
                }
            }
        } catch (Exception e) {

        }
        return tempList;
    }

    /**
     * Expects "name=value; key=value; ..." with name=value first; a later segment without '=' (a
     * flag such as HttpOnly) gets an empty value. For "sid=abc; domain=.x.com" the name is "sid"
     * and the domain is ".x.com".
     */
    private HttpCookie getHttpCookie(String mCookieStr) {
        //解析cookieStr 第一个是<name,value>为固定位置
        String[] segments = mCookieStr.split(";");
        HashMap<String, String> map = new HashMap<>();
        String name = "";
        for (int i = 0; i < segments.length; i++) {
            String[] pair = segments[i].split("=");
            if (i == 0) {
                map.put(pair[0].trim(), pair[1] + "==");
                name = pair[0];
            } else {
                map.put(pair[0].trim(), pair.length > 1 ? pair[1] : "");
            }
        }
        //创建httpCookie
        HttpCookie httpCookie = new HttpCookie(name, segments[0]);
        httpCookie.setDomain(map.get("domain"));
        httpCookie.setPath("/");
        // Version 0 selects the original Netscape cookie format.
        httpCookie.setVersion(0);
        LogUtils.d("httpCookie = " + httpCookie);
        return httpCookie;
    }
}
