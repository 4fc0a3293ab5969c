package com.melvetor.pintuan.base;

import android.app.Activity;

import cn.jpush.android.api.JPushInterface;

import com.analytics.stats.StatsAgent;

/**
 * Adds stats page tracking and push resume/pause; pages use the simple class name, so same-named
 * classes report together.
 */
public class BaseActivity extends Activity {
    @Override
    protected void onResume() {
        StatsAgent.onPageStart(this.getClass().getSimpleName());
        StatsAgent.onResume(this);
        JPushInterface.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        StatsAgent.onPageEnd(this.getClass().getSimpleName());
        StatsAgent.onPause(this);
        JPushInterface.onPause(this);
        super.onPause();
    }
}
