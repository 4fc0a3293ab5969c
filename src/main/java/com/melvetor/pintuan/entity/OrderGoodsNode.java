/*
 * Holds one goods line of an order: its name, its price as text, its thumbnail url, and the sale
 * events (SkuEventNode) it was bought under.
 */
package com.melvetor.pintuan.entity;

import java.util.List;

/**
 * A goods line of a group order's order.
 */
public class OrderGoodsNode {
    private String goods_name;
    private String goods_price;
    private String thumb_url;
    private List<SkuEventNode> sku_events;

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public List<SkuEventNode> getSku_events() {
        return sku_events;
    }
}
