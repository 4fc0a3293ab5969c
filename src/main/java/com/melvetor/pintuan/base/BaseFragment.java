/*
 * Fragment base that reports a page start on resume and a page end on pause to Umeng, named by the
 * subclass's simple name, after the framework call.
 */
package com.melvetor.pintuan.base;

import android.support.v4.app.Fragment;

import com.umeng.analytics.MobclickAgent;

public class BaseFragment extends Fragment {
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

}
