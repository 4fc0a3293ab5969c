package com.melvetor.pintuan.entity;

/**
 * One picture of a goods item's gallery.
 */
public class Gallery {
}
