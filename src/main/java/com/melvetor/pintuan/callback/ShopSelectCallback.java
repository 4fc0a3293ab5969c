package com.melvetor.pintuan.callback;

/**
 * Hears the index of the shop chosen in the goods list's shop list.
 */
public interface ShopSelectCallback {
    void onShopSelected(int index);
}
