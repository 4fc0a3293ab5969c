/*
 * Data holder for one order: id, shipping name and tracking number as strings, plus lists of
 * OrderEventNode and OrderGoodsNode entries. It declares no constructor, so the default one leaves
 * every field null until the setters run.
 */
package com.melvetor.pintuan.entity;

import java.util.List;

public class OrderNode {
	private String order_id;
	private String shipping_name;
	private String tracking_number;
	private List<OrderEventNode> order_events;
	private List<OrderGoodsNode> order_goods;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getShipping_name() {
		return shipping_name;
	}

	public void setShipping_name(String shipping_name) {
		this.shipping_name = shipping_name;
	}

	public String getTracking_number() {
		return tracking_number;
	}

	public void setTracking_number(String tracking_number) {
		this.tracking_number = tracking_number;
	}

	public List<OrderEventNode> getOrder_events() {
		return order_events;
	}

	public void setOrder_events(List<OrderEventNode> order_events) {
		this.order_events = order_events;
	}

	public List<OrderGoodsNode> getOrder_goods() {
		return order_goods;
	}

	public void setOrder_goods(List<OrderGoodsNode> order_goods) {
		this.order_goods = order_goods;
	}

	/**
	 * Strings are single-quoted; OrderEventNode entries print in Object's default form because
	 * that class has no fields and no toString.
	 */
	@Override
	public String toString() {
		return "OrderNode{" +
				"order_id='" + order_id + '\'' +
				", shipping_name='" + shipping_name + '\'' +
				", tracking_number='" + tracking_number + '\'' +
				", order_events=" + order_events +
				", order_goods=" + order_goods +
				'}';
	}
}
