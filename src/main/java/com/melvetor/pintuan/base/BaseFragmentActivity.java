package com.melvetor.pintuan.base;

import android.support.v4.app.FragmentActivity;

import com.analytics.stats.StatsAgent;

/**
 * Same stats tracking as BaseActivity, but without the JPush resume and pause calls.
 */
public class BaseFragmentActivity extends FragmentActivity {
    @Override
    protected void onResume() {
        StatsAgent.onPageStart(this.getClass().getSimpleName());
        StatsAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        StatsAgent.onPageEnd(this.getClass().getSimpleName());
        StatsAgent.onPause(this);
        super.onPause();
    }
}
