package com.melvetor.pintuan.entity;

/**
 * The sale event an order's goods line was bought under.
 */
public class SkuEventNode {
    private String event_desc;

    public String getEvent_desc() {
        return event_desc;
    }
}
