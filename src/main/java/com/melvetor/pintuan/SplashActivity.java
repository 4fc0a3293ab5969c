/*
 * Splash screen that adds itself to PHHApp's activity list and, after 3000 ms, runs
 * SplashDelayTask on the main-thread handler; back calls PHHApp.exit first.
 */
package com.melvetor.pintuan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.utils.LogUtils;

public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtils.d("");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		PHHApp.getInstance().addActivity(this);

		new Handler().postDelayed(new SplashDelayTask(this), 3000);
	}

	@Override
	public void onBackPressed() {
		PHHApp.getInstance().exit();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Pairs with addActivity in onCreate so the list drops this instance.
		PHHApp.getInstance().activityList.remove(this);
		super.onDestroy();
	}
}
