/*
 * Plain data holder for a sale event tied to a SKU. Its ids, description, times, quantities, price
 * and status are kept as strings, together with nested template values and a list of SaleInfo. It
 * has no logic beyond accessors and toString, so any parsing of times, prices or counts happens in
 * the code that reads it.
 */
package com.melvetor.pintuan.entity;

import java.util.List;

public class Events {
    /**
     * Every scalar field is a String and no format or range is enforced, so quantity,
     * sold_quantity and limit_quantity must be parsed before any arithmetic.
     */
    private String end_time;
    private String event_desc;
    private String event_id;
    private String event_scope;
    private String event_template_id;
    /**
     * Nested template values; null unless the constructor or setter supplies one.
     */
    private EventTemplateValues event_template_values;
    private String handle_class;
    private String limit_quantity;
    private String quantity;
    private String sale_price;
    private String sku_event_id;
    private String sku_id;
    private String sold_quantity;
    private String start_time;
    private String status;
    /**
     * Stored by reference: the constructor and setSale_info keep the caller's list, and
     * getSale_info returns that same list.
     */
    private List<SaleInfo> sale_info;


    /**
     * The only constructor, taking all sixteen fields in declaration order, so there is no
     * no-argument form. With this many adjacent String parameters, passing two in swapped order
     * still compiles.
     */
    public Events(String end_time, String event_desc, String event_id, String event_scope, String event_template_id, EventTemplateValues event_template_values, String handle_class, String limit_quantity, String quantity, String sale_price, String sku_event_id, String sku_id, String sold_quantity, String start_time, String status, List<SaleInfo> sale_info) {
        this.end_time = end_time;
        this.event_desc = event_desc;
        this.event_id = event_id;
        this.event_scope = event_scope;
        this.event_template_id = event_template_id;
        this.event_template_values = event_template_values;
        this.handle_class = handle_class;
        this.limit_quantity = limit_quantity;
        this.quantity = quantity;
        this.sale_price = sale_price;
        this.sku_event_id = sku_event_id;
        this.sku_id = sku_id;
        this.sold_quantity = sold_quantity;
        this.start_time = start_time;
        this.status = status;
        this.sale_info = sale_info;
    }

    /**
     * The accessors below read and write the fields directly with no checks or copies; null is
     * accepted for every field.
     */
    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getEvent_desc() {
        return event_desc;
    }

    public void setEvent_desc(String event_desc) {
        this.event_desc = event_desc;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getEvent_scope() {
        return event_scope;
    }

    public void setEvent_scope(String event_scope) {
        this.event_scope = event_scope;
    }

    public String getEvent_template_id() {
        return event_template_id;
    }

    public void setEvent_template_id(String event_template_id) {
        this.event_template_id = event_template_id;
    }

    public EventTemplateValues getEvent_template_values() {
        return event_template_values;
    }

    public void setEvent_template_values(EventTemplateValues event_template_values) {
        this.event_template_values = event_template_values;
    }

    public String getHandle_class() {
        return handle_class;
    }

    public void setHandle_class(String handle_class) {
        this.handle_class = handle_class;
    }

    public String getLimit_quantity() {
        return limit_quantity;
    }

    public void setLimit_quantity(String limit_quantity) {
        this.limit_quantity = limit_quantity;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getSale_price() {
        return sale_price;
    }

    public void setSale_price(String sale_price) {
        this.sale_price = sale_price;
    }

    public String getSku_event_id() {
        return sku_event_id;
    }

    public void setSku_event_id(String sku_event_id) {
        this.sku_event_id = sku_event_id;
    }

    public String getSku_id() {
        return sku_id;
    }

    public void setSku_id(String sku_id) {
        this.sku_id = sku_id;
    }

    public String getSold_quantity() {
        return sold_quantity;
    }

    public void setSold_quantity(String sold_quantity) {
        this.sold_quantity = sold_quantity;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<SaleInfo> getSale_info() {
        return sale_info;
    }

    public void setSale_info(List<SaleInfo> sale_info) {
        this.sale_info = sale_info;
    }

    /**
     * Labels the output Event rather than Events. event_template_values prints through
     * EventTemplateValues.toString, while SaleInfo elements, which have no toString, print in
     * Object's default class-and-hash form inside the list's brackets.
     */
    @Override
    public String toString() {
        return "Event [end_time=" + end_time + ", event_desc=" + event_desc + ", event_id=" + event_id + ", event_scope=" + event_scope
                + ", event_template_id=" + event_template_id + ", event_template_values=" + event_template_values + ", handle_class="
                + handle_class + ", limit_quantity=" + limit_quantity + ", quantity=" + quantity + ", sale_price=" + sale_price
                + ", sku_event_id=" + sku_event_id + ", sku_id=" + sku_id + ", sold_quantity=" + sold_quantity + ", start_time=" + start_time
                + ", status=" + status + ", sale_info=" + sale_info + "]";
    }
}
