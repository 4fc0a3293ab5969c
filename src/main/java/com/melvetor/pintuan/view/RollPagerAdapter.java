/*
 * PagerAdapter that serves pages straight from RollViewPager.views, so the list and the pager are
 * brought back in step only through refresh().
 */
package com.melvetor.pintuan.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows RollViewPager's views, one per page; a tap goes to its OnPageClickListener.
 */
class RollPagerAdapter extends PagerAdapter {
    private final RollViewPager pager;

    RollPagerAdapter(RollViewPager pager) {
        this.pager = pager;
    }

    final void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pager.views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager drop and rebuild every page on each refresh, so
        // replaced or reordered views appear.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The list's own View is added, so it must not already sit in another parent; destroyItem
        // takes it out again.
        View view = pager.views.get(position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pager.clickListener != null) {
                    // position is the one captured when the page was created.
                    pager.clickListener.onPageClick(position);
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
