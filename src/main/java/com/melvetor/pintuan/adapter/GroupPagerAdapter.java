/*
 * FragmentPagerAdapter for the group-buy tabs. The page count and titles come from the group_tabs
 * string array, and getItem builds a new fragment for the requested position.
 */
package com.melvetor.pintuan.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melvetor.pintuan.R;
import com.melvetor.pintuan.fragment.OrdersFragment;
import com.melvetor.pintuan.fragment.ReadyPayFragment;
import com.melvetor.pintuan.fragment.ReadyRecvFragment;
import com.melvetor.pintuan.fragment.ReadySendFragment;
import com.melvetor.pintuan.fragment.TuanInfoFragment;

/**
 * The five tabs of my group buys, in the order of the "current_pos" values.
 */
public class GroupPagerAdapter extends FragmentPagerAdapter {
    private final String[] titles;

    public GroupPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        // Titles are read once at construction, so getCount is the array's length and getPageTitle
        // indexes the array directly.
        titles = context.getResources().getStringArray(R.array.group_tabs);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 3 map to fixed fragments. Every other position, including 4 and any
        // beyond it if group_tabs had more than five entries, gets a ReadyRecvFragment.
        switch (position) {
            case 0:
                return new TuanInfoFragment();
            case 1:
                return new OrdersFragment();
            case 2:
                return new ReadyPayFragment();
            case 3:
                return new ReadySendFragment();
            default:
                return new ReadyRecvFragment();
        }
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
