package com.melvetor.pintuan.config;

/**
 * App keys and addresses. The server address is a setting: the system property "pintuan.server",
 * by default the stand-in server on this machine.
 */
public class PHHConfig {
    public static final String SERVER_PROPERTY = "pintuan.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8720";

    public static final String APPID_LEQEE = "1001";// 首次启动时的默认app id
    public static final int Build_Version = 25;

    public static final String WX_APP_ID = "wx_pintuan_local";
    public static final String QQ_KEY = "qq_pintuan_local";
    public static final String SINA_APP_KEY = "sina_pintuan_local";
    public static final String SINA_SCOPE = "all";

    public static String getServer() {
        return System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
    }

    /**
     * Domain of the web pages (shared links are rewritten to it).
     */
    public static String getAppDomain() {
        return getServer();
    }
}
