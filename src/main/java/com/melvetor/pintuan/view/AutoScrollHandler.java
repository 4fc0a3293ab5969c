package com.melvetor.pintuan.view;

import android.os.Handler;
import android.os.Message;

/**
 * Each tick shows RollViewPager's next page (wrapping to the first) and queues the next tick.
 */
class AutoScrollHandler extends Handler {
    private final RollViewPager pager;

    AutoScrollHandler(RollViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void handleMessage(Message msg) {
        if (pager.views.size() > 0) {
            pager.setCurrentItem((pager.currentIndex + 1) % pager.views.size());
        }
        pager.startAutoScroll();
    }
}
