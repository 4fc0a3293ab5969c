/*
 * Settings screen that shows the app version and the disk cache size of the shared ImageLoader,
 * and routes taps to the rules page, the phone dialer, a cache wipe and two tap-counting switches.
 * onCreate must run bindClickListeners first because it finds the two text views that showVersion
 * and refreshCacheSize then write to. refreshCacheSize must also have run before a clear tap,
 * since it is what sets cacheDir. The switches keep their counts and last-tap times in fields that
 * last only as long as this activity instance.
 */
package com.melvetor.pintuan;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvetor.pintuan.base.BaseActivity;
import com.melvetor.pintuan.config.AppSettings;
import com.melvetor.pintuan.utils.AppConfig;
import com.melvetor.pintuan.utils.FileUtils;
import com.melvetor.pintuan.widget.MyToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private TextView titleView;
	private ImageView backButton;

	private TextView cacheSizeText;
	private TextView versionText;

	/**
	 * Disk cache folder of the shared ImageLoader; set by refreshCacheSize and deleted by the
	 * clear button.
	 */
	private File cacheDir;

	/**
	 * Tap counter and previous-tap time for the log switch. The counter only grows and is never
	 * reset, and the time starts at 0, so the first tap always sees a large gap.
	 */
	private long logLastClickTime;
	private int logClickCount;

	private long betaLastClickTime;
	private int betaClickCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		initTitleBar();
		bindClickListeners();

		showVersion();
		refreshCacheSize();
	}

	/**
	 * Looks up the cache folder again on every call, so after a clear the label shows what is
	 * left; a missing folder counts as 0 bytes.
	 */
	private void refreshCacheSize() {
		cacheDir = ImageLoader.getInstance().getDiskCache().getDirectory();

		long cacheSize = cacheDir.exists() ? FileUtils.getFileSize(cacheDir)
				: 0;
		cacheSizeText.setText(FileUtils.formatFileSize(cacheSize));
	}

	private void showVersion() {
		// Combines the localized label, a fixed version string and AppConfig.BUILD_NUMBER.
		String text = getString(R.string.setting_item_version)
				+ " V2.2.3 build " + AppConfig.BUILD_NUMBER;
		versionText.setText(text);
	}

	private void bindClickListeners() {
		findViewById(R.id.layout_rule).setOnClickListener(this);
		findViewById(R.id.tv_call).setOnClickListener(this);
		findViewById(R.id.btn_clear).setOnClickListener(this);
		findViewById(R.id.layout_log).setOnClickListener(this);
		findViewById(R.id.btn_log_clear).setOnClickListener(this);

		cacheSizeText = (TextView) findViewById(R.id.tv_cache);
		versionText = (TextView) findViewById(R.id.tv_version);
	}

	private void initTitleBar() {
		titleView = (TextView) findViewById(R.id.tv_center);
		backButton = (ImageView) findViewById(R.id.iv_back);
		titleView.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.VISIBLE);
		titleView.setText("设置");
		backButton.setImageResource(R.drawable.arrow_left);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.layout_rule:
			startActivity(new Intent(this, RuleActivity.class));
			break;
		case R.id.tv_call:
			// ACTION_DIAL opens the dialer with the number filled in; the user still has to place
			// the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ "4000123456"));
			startActivity(intent);
			break;
		case R.id.btn_clear:
			// Deletes the folder found by the last refreshCacheSize, then measures again so the
			// label matches what remains.
			FileUtils.deleteFile(cacheDir);
			refreshCacheSize();
			MyToast.show(this, "清理成功");
			break;
		case R.id.btn_log_clear:
			// hidden switch: fast repeated taps toggle logging
			long clickTime = System.currentTimeMillis();
			logClickCount = logClickCount + 1;
			// Toggles only on exactly the 39th tap, and only if it came under 300 ms after the
			// 38th; for example, taps at 9800 and 10000 ms give a 200 ms gap and flip the setting.
			// Since the count passes 39 once, the toggle can fire at most once per activity
			// instance.
			if (logClickCount == 39 && clickTime - logLastClickTime < 300) {
				if (AppSettings.getInstance().isLogEnabled()) {
					Toast.makeText(this, "Disable log!", Toast.LENGTH_SHORT).show();
					AppSettings.getInstance().setLogEnabled(false);
				} else {
					Toast.makeText(this, "Enable log!", Toast.LENGTH_SHORT).show();
					AppSettings.getInstance().setLogEnabled(true);
				}
			}

			logLastClickTime = System.currentTimeMillis();
			break;

		case R.id.layout_log:
			// hidden switch: fast repeated taps select the beta or release server
			clickTime = System.currentTimeMillis();
			betaClickCount = betaClickCount + 1;
			// The 39th tap selects beta and the 51st selects release, each only when it follows
			// the previous tap by under 300 ms; a slow 39th tap leaves the server unchanged, and
			// later taps still count toward 51.
			if (betaClickCount == 39 && clickTime - betaLastClickTime < 300) {
				// Written to a static field on AppConfig, so the choice outlives this screen
				// within the same process.
				AppConfig.isBetaServer = true;
				Toast.makeText(this, "beta server!", Toast.LENGTH_SHORT).show();
			} else if (betaClickCount == 51
					&& clickTime - betaLastClickTime < 300) {
				AppConfig.isBetaServer = false;
				Toast.makeText(this, "release server!", Toast.LENGTH_SHORT).show();
			}

			betaLastClickTime = System.currentTimeMillis();
			break;
		}
	}
}
