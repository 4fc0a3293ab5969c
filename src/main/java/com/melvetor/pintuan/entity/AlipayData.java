package com.melvetor.pintuan.entity;

/**
 * Alipay payment parameters from the page (JSPay.pay type 1): the order string signed by the
 * server.
 */
public class AlipayData {
    private String order_info;

    public String getOrder_info() {
        return order_info;
    }
}
