/*
 * Holds one order row of the group-buy lists with getters only. The amount and the three statuses
 * stay as text, so callers compare or parse them.
 */
package com.melvetor.pintuan.entity;

/**
 * One row of the my-group-buys lists: an order, with its group order when it belongs to one.
 */
public class MyPinTuanInfo {
	private String order_id;
	private String order_sn;
	/**
	 * Holds no value for an order outside any group order.
	 */
	private String group_order_id;
	private String goods_name;
	private String thumb_url;
	private String order_amount;
	private String order_status;
	private String pay_status;
	private String shipping_status;

	public String getOrder_id() {
		return order_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public String getGroup_order_id() {
		return group_order_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getThumb_url() {
		return thumb_url;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public String getOrder_status() {
		return order_status;
	}

	public String getPay_status() {
		return pay_status;
	}

	public String getShipping_status() {
		return shipping_status;
	}
}
