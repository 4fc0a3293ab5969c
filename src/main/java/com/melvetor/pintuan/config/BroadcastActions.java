package com.melvetor.pintuan.config;

import com.melvetor.pintuan.wxapi.WXPayment;

/**
 * Broadcast actions between the old screens.
 */
public class BroadcastActions {
    /**
     * Payment results, as WXPayment broadcasts them (extras errorCode 0 when paid, and message);
     * the buy screen waits on them as well as the order screen.
     */
    public static final String ACTION_BUY_DETAIL = WXPayment.BROADCAST_PAYMENT_RESULT;
    public static final String ACTION_PAY_RESULT = WXPayment.BROADCAST_PAYMENT_RESULT;
    /** Order lists reload. */
    public static final String REFRESH = "com.melvetor.pintuan.REFRESH";
    /** The web shell reloads its page. */
    public static final String WEB_REFRESH = "com.melvetor.pintuan.WEB_REFRESH";
}
