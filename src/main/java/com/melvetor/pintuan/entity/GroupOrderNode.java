/*
 * Data holder for a group order. It keeps its id, status, required member count, expiry and
 * success times, and owner and caller ids as strings, plus a list of TuanUser members and a nested
 * OrderNode. The only constructor takes no arguments, so every field starts null and is filled
 * through setters.
 */
package com.melvetor.pintuan.entity;

import java.util.List;

public class GroupOrderNode {
	private String group_order_id;
	private String status;
	private String require_num;
	private String expire_time;
	private String success_time;
	private String owner_id;
	/**
	 * Kept by reference: getUsers returns the same list that setUsers stored.
	 */
	private List<TuanUser> users;
	private OrderNode order;
	private String caller_id;

	public GroupOrderNode() {

	}

	public String getGroup_order_id() {
		return group_order_id;
	}

	public void setGroup_order_id(String group_order_id) {
		this.group_order_id = group_order_id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRequire_num() {
		return require_num;
	}

	public void setRequire_num(String require_num) {
		this.require_num = require_num;
	}

	public String getExpire_time() {
		return expire_time;
	}

	public void setExpire_time(String expire_time) {
		this.expire_time = expire_time;
	}

	public String getSuccess_time() {
		return success_time;
	}

	public void setSuccess_time(String success_time) {
		this.success_time = success_time;
	}

	public String getOwner_id() {
		return owner_id;
	}

	public void setOwner_id(String owner_id) {
		this.owner_id = owner_id;
	}

	public List<TuanUser> getUsers() {
		return users;
	}

	public void setUsers(List<TuanUser> users) {
		this.users = users;
	}

	public OrderNode getOrder() {
		return order;
	}

	public void setOrder(OrderNode order) {
		this.order = order;
	}

	public String getCaller_id() {
		return caller_id;
	}

	public void setCaller_id(String caller_id) {
		this.caller_id = caller_id;
	}

	/**
	 * String fields are wrapped in single quotes, so a null one prints as 'null'; users and order
	 * print through their own toString without quotes.
	 */
	@Override
	public String toString() {
		return "GroupOrderNode{" +
				"group_order_id='" + group_order_id + '\'' +
				", status='" + status + '\'' +
				", require_num='" + require_num + '\'' +
				", expire_time='" + expire_time + '\'' +
				", success_time='" + success_time + '\'' +
				", owner_id='" + owner_id + '\'' +
				", users=" + users +
				", order=" + order +
				", caller_id='" + caller_id + '\'' +
				'}';
	}
}
