/*
 * FragmentActivity base with the same Umeng page and session reports as BaseActivity but no JPush
 * calls; the reports are made before the framework's own onResume and onPause.
 */
package com.melvetor.pintuan.base;

import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;

public class BaseFragmentActivity extends FragmentActivity {
    @Override
    protected void onResume() {
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
        super.onPause();
    }
}
