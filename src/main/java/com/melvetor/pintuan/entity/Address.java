/*
 * Holds one receiving address with getters only. The region is given twice: as province, city and
 * district ids, and as the names to show.
 */
package com.melvetor.pintuan.entity;

/**
 * One receiving address as the server sends it; address_name is the type (HOME or WORK).
 */
public class Address {
    private String address_id;
    private String receive_name;
    private String mobile;
    /**
     * Each of these three ids pairs with the matching name field below.
     */
    private String province_id;
    private String city_id;
    private String district_id;
    private String province_name;
    private String city_name;
    private String district_name;
    private String address;
    private String address_name;
    /**
     * Kept as the text received; nothing here interprets it.
     */
    private String status;

    public String getAddress_id() {
        return address_id;
    }

    public String getReceive_name() {
        return receive_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProvince_id() {
        return province_id;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getDistrict_id() {
        return district_id;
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

    public String getAddress() {
        return address;
    }

    public String getAddress_name() {
        return address_name;
    }

    public String getStatus() {
        return status;
    }
}
