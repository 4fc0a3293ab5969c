package com.melvetor.pintuan;

import com.melvetor.pintuan.view.pulltorefresh.PullToRefreshBase;

/**
 * Pull down reloads the first goods page, pull up loads the next one.
 */
final class GoodsRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
    private final MainActivity activity;

    GoodsRefreshListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh() {
        MainActivity.callLoadGoodsPage(activity, true);
    }

    @Override
    public void onPullUpToRefresh() {
        MainActivity.callLoadGoodsPage(activity, false);
    }
}
