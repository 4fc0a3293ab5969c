package com.melvetor.pintuan.view;

/**
 * Hears a tap on a page of RollViewPager.
 */
public interface OnPageClickListener {
    void onPageClick(int position);
}
