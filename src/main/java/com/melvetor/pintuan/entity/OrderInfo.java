/*
 * Holds one order's detail with getters only: its number, time, statuses and amount, the delivery
 * address and parcel tracking, and its goods lines. Every value except the goods list is kept as
 * text exactly as received.
 */
package com.melvetor.pintuan.entity;

import java.util.List;

/**
 * One order as the order detail call returns it; statuses are numbers in Strings.
 */
public class OrderInfo {
    private String order_sn;
    /**
     * Kept as received text and never parsed to a date here.
     */
    private String order_time;
    private String order_status;
    private String shipping_status;
    private String pay_status;
    private String order_amount;
    private String receive_name;
    /**
     * The address is split into province, city and district names plus the street part in
     * shipping_address; callers join them for display.
     */
    private String province_name;
    private String city_name;
    private String district_name;
    private String shipping_address;
    private String mobile;
    private String shipping_name;
    private String tracking_number;
    /**
     * The lines use the Goods type, not OrderGoodsNode.
     */
    private List<Goods> order_goods;

    public String getOrder_sn() {
        return order_sn;
    }

    public String getOrder_time() {
        return order_time;
    }

    public String getOrder_status() {
        return order_status;
    }

    public String getShipping_status() {
        return shipping_status;
    }

    public String getPay_status() {
        return pay_status;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public String getReceive_name() {
        return receive_name;
    }

    public String getProvince_name() {
        return province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public String getShipping_address() {
        return shipping_address;
    }

    public String getMobile() {
        return mobile;
    }

    public String getShipping_name() {
        return shipping_name;
    }

    public String getTracking_number() {
        return tracking_number;
    }

    public List<Goods> getOrder_goods() {
        return order_goods;
    }
}
