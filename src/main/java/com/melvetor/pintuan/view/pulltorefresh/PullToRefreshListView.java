/*
 * Supplies a ListView with a one-pixel, non-selectable header row, and tells the pull logic when
 * the list is scrolled fully to its top or bottom.
 */
package com.melvetor.pintuan.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Pull-to-refresh ListView. Its first row is the pull header, so adapter rows start at position 1.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        View header = new View(context);
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
        listView.addHeaderView(header, null, false);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        View first = list.getChildAt(0);
        // An empty list counts as at the top. Otherwise the first row must show, and its top must
        // not sit above the top padding.
        return list.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= list.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        View last = list.getChildAt(list.getChildCount() - 1);
        // && binds before ||, so an empty list is ready. Otherwise the last row must show with its
        // bottom inside the bottom padding; getCount includes the header.
        return last == null || list.getLastVisiblePosition() == list.getCount() - 1
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
