/*
 * Base screen that reports every resume and pause to Umeng analytics and JPush, using the
 * subclass's simple class name as the page name. Subclasses get this tracking by extending it and
 * calling super in their own onResume and onPause.
 */
package com.melvetor.pintuan.ui.base;

import android.app.Activity;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;

/**
 * description: 封装App必须的方法
 */
public class BaseActivity extends Activity {

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(this.getClass().getSimpleName()); // 统计页面
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(this.getClass().getSimpleName()); // 保证onPageEnd在onPause之前调用
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
		super.onPause();
	}

}
