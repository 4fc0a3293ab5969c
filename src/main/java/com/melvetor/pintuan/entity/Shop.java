package com.melvetor.pintuan.entity;

import java.io.Serializable;

/**
 * The shop the user buys from; stored as JSON by PreferencesUtils.
 */
public class Shop implements Serializable {
    private String shop_id;
    private String shop_selector;// 店铺选择栏上显示的名字

    public String getShop_id() {
        return shop_id;
    }

    public String getShop_selector() {
        return shop_selector;
    }
}
