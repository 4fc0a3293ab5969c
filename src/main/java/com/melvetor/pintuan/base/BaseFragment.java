package com.melvetor.pintuan.base;

import android.support.v4.app.Fragment;

import com.analytics.stats.StatsAgent;

public class BaseFragment extends Fragment {
    @Override
    public void onResume() {
        // Unlike the activities, tracking runs after super; pages use the simple class name.
        super.onResume();
        StatsAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatsAgent.onPageEnd(this.getClass().getSimpleName());
    }

}
