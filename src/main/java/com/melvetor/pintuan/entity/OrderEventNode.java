/*
 * Empty type with no members; OrderNode uses it as the element type of order_events.
 */
package com.melvetor.pintuan.entity;

public class OrderEventNode {
}
