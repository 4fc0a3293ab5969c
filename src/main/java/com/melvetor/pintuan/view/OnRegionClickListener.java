package com.melvetor.pintuan.view;

/**
 * Click on SharePopwindow's own area.
 */
public interface OnRegionClickListener {
    void onRegionClick();
}
