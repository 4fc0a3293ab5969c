/*
 * Debug screen that lets a tester point the app at another hybrid root or API domain, open the
 * map-based location screen, and wipe stored preferences, cached files and cookies. Both domain
 * buttons write a static field that the rest of the app reads. They then start MainActivity and
 * finish this screen, so the new value is picked up by a freshly created main screen. The back
 * arrow in the title bar only finishes this screen.
 */
package com.melvetor.pintuan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvetor.pintuan.R;
import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.config.PHHApi;
import com.melvetor.pintuan.utils.CommonUtils;
import com.melvetor.pintuan.utils.CookieUtils;
import com.melvetor.pintuan.utils.PreferencesUtils;
import com.melvetor.pintuan.widget.MyToast;

public class DebugActivity extends Activity implements View.OnClickListener {

    /**
     * Read only when the matching button is pressed, and the text is copied as typed into the
     * static setting.
     */
    private EditText etDomain;
    private EditText etApidomain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_for_debug);

        etDomain = (EditText) findViewById(R.id.et_domain);
        etApidomain = (EditText) findViewById(R.id.et_apidomain);
        findViewById(R.id.btn_change_domain).setOnClickListener(this);
        findViewById(R.id.btn_location).setOnClickListener(this);
        findViewById(R.id.btn_log).setOnClickListener(this);
        findViewById(R.id.btn_clear_cache).setOnClickListener(this);
        findViewById(R.id.btn_change_apidomain).setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setVisibility(View.VISIBLE);
        title.setText("debug模式");
        ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.nav_arrow);
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change_domain:
                PHHApp.defaultHybridRootDir = etDomain.getText().toString();
                // The history list and map are emptied before relaunching, so nothing recorded
                // under the previous root carries over.
                PHHApp.historyList.clear();
                PHHApp.historyMap.clear();
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case R.id.btn_change_apidomain:
                PHHApi.api_domain = etApidomain.getText().toString();
                // The new domain is stored before initApplication runs, so the re-initialisation
                // sees the new value.
                PHHApp.getInstance().initApplication();
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case R.id.btn_location:
                startActivity(new Intent(this, BaiduLocationMapActivity.class));
                break;
            case R.id.btn_log:
                break;
            case R.id.btn_clear_cache:
                // Preferences, cache and cookies are cleared in turn, and the toast appears only
                // after all three calls return.
                PreferencesUtils.shareInstance().clear();
                CommonUtils.clearCache();
                CookieUtils.clearAllCookies(this);
                MyToast.show(this, getResources().getString(R.string.clear_cache_finish));
                break;
        }
    }

}
