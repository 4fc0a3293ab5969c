package com.melvetor.pintuan.view;

/**
 * Share target picked in SharePopwindow: 1 WeChat friend, 2 Moments, 3 Weibo.
 */
public interface OnSharePopClickListener {
    void onShareClick(int type);
}
