/*
 * Base for activities that reports each resume and pause to Umeng as a page start or end, named by
 * the concrete subclass's simple name, and notifies JPush of both. Overrides must call super to
 * keep these reports.
 */
package com.melvetor.pintuan.base;

import android.app.Activity;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {
    @Override
    protected void onResume() {
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
        super.onPause();
    }
}
