package com.melvetor.pintuan.entity;

import java.util.List;

/**
 * One sku of a goods item with its sale events.
 */
public class Skus {
    private String sku_id;
    private List<Events> events;

    public String getSku_id() {
        return sku_id;
    }

    public List<Events> getEvents() {
        return events;
    }
}
