/*
 * Empty type with no members; Events keeps a list of it in sale_info.
 */
package com.melvetor.pintuan.entity;

public class SaleInfo {
}
