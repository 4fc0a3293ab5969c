package com.melvetor.pintuan.entity;

/**
 * One step of a parcel's shipping trace.
 */
public class ShippingTrace {
	private String time;
	private String context;

	public String getTime() {
		return time;
	}

	public String getContext() {
		return context;
	}
}
