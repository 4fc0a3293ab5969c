/*
 * Page change listener that copies each selected position into RollViewPager.currentIndex, which
 * AutoScrollHandler reads to choose the next page; scroll progress and state are ignored.
 */
package com.melvetor.pintuan.view;

import android.support.v4.view.ViewPager;

/**
 * Keeps RollViewPager's current index on the page shown.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
    private final RollViewPager pager;

    PageChangeListener(RollViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void onPageSelected(int position) {
        pager.currentIndex = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
