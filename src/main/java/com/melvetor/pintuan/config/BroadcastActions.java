package com.melvetor.pintuan.config;

/**
 * Broadcast actions between the old screens.
 */
public class BroadcastActions {
    public static final String ACTION_BUY_DETAIL = "com.melvetor.pintuan.ACTION_BUY_DETAIL";
    public static final String ACTION_PAY_RESULT = "com.melvetor.pintuan.ACTION_PAY_RESULT";
    /** Order lists reload. */
    public static final String REFRESH = "com.melvetor.pintuan.REFRESH";
    /** The web shell reloads its page. */
    public static final String WEB_REFRESH = "com.melvetor.pintuan.WEB_REFRESH";
}
