/*
 * Shows the user's avatar and nickname and routes taps to login, order lists, address management
 * and settings. onCreate registers the activity with PHHApp, binds views and renders cached
 * profile data from UserSessionStore. onResume then queues a user-info request whenever
 * LoginManager reports a session. Most entries are gated by AppInfo.checkLogin, and the order
 * entries open MyPinTuanInfoActivity with a "current_pos" extra from 0 to 4. A four-state status
 * area is driven by switchState.
 */
package com.melvetor.pintuan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.config.UserSessionStore;
import com.melvetor.pintuan.utils.ApiUrls;
import com.melvetor.pintuan.utils.AppInfo;
import com.melvetor.pintuan.utils.LoginManager;
import com.melvetor.pintuan.view.CircleImageView;
import com.melvetor.pintuan.config.VolleyManager;
import com.android.volley.Request;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PersonCenterActivity extends Activity implements View.OnClickListener {

    /**
     * tabContainer, orderTabLayout, loadingText and retryText are the four views that switchState
     * toggles.
     */
    private View tabContainer;
    private View orderTabLayout;
    private TextView loadingText;
    private TextView retryText;
    /**
     * Package-visible; refreshUserInfo fills these from the session store.
     */
    CircleImageView avatarView;
    TextView nameText;
    TextView loginHintText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PHHApp.getInstance().addActivity(this);
        setContentView(R.layout.act_person_center);
        initViews();
        // Renders cached profile data at once; refreshUserInfo ends in state 3, which hides the
        // whole status area.
        refreshUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so a logged-in user reaches state 1 on first
        // open: initViews sets 1, refreshUserInfo sets 3, then this sets 1 again. A logged-out
        // user stays in state 3.
        if (LoginManager.getInstance().isLoggedIn()) {
            loadUserInfo();
            // 获取用户信息，显示用户数据。
            switchState(1);
        }
    }

    /**
     * Queues a GET with a null body; the response goes to the listener objects, each constructed
     * with this activity.
     */
    final void loadUserInfo() {
        String url = ApiUrls.userInfoUrl();
        PersonCenterUserInfoRequest request = new PersonCenterUserInfoRequest(this, Request.Method.GET, url,
                null, new PersonCenterUserInfoListener(this), new PersonCenterUserInfoErrorListener(this));
        VolleyManager.getRequestQueue().add(request);
    }

    /**
     * Reads the avatar URL and nickname from UserSessionStore, not from a server response.
     */
    final void refreshUserInfo() {
        String headerUrl = UserSessionStore.getInstance().getAvatarUrl();
        ImageLoader.getInstance().displayImage(headerUrl, avatarView,
                PHHApp.avatarImageOptions);
        String name = UserSessionStore.getInstance().getNickname();
        // An empty or null nickname shows the login hint instead of the name.
        if (TextUtils.isEmpty(name)) {
            loginHintText.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.GONE);
        } else {
            loginHintText.setVisibility(View.GONE);
            nameText.setVisibility(View.VISIBLE);
            // A nickname without an active session is still shown, with "(未登录)" (not logged in)
            // appended; e.g. "abc" becomes "abc(未登录)".
            if (LoginManager.getInstance().isLoggedIn()) {
                nameText.setText(name);
            } else{
                nameText.setText(name+"(未登录)");
            }
        }
        switchState(3);
    }

    private void initViews() {
        findViewById(R.id.rl_has_login).setOnClickListener(this);
        avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
        avatarView.setOnClickListener(this);
         ImageView backView = (ImageView)findViewById(R.id.iv_back);
        backView.setImageResource(R.drawable.back_selector);
        backView.setOnClickListener(this);
        // The nickname is shown in the view with id tv_mobile.
        nameText = (TextView) findViewById(R.id.tv_mobile);
        nameText.setOnClickListener(this);
        loginHintText = (TextView) this.findViewById(R.id.tv_login);
        loginHintText.setOnClickListener(this);
        findViewById(R.id.tv_in_progress).setOnClickListener(this);
        findViewById(R.id.tv_pay_ready).setOnClickListener(this);
        findViewById(R.id.tv_finished).setOnClickListener(this);
        findViewById(R.id.tv_book).setOnClickListener(this);
        findViewById(R.id.tv_address_manage).setOnClickListener(this);
        findViewById(R.id.tv_setting).setOnClickListener(this);
        // tv_setting and title_setting_btn share one case in onClick.
        findViewById(R.id.title_setting_btn).setOnClickListener(this);

        orderTabLayout = findViewById(R.id.rl_order_state_layout);
        loadingText = (TextView) findViewById(R.id.tv_order_state_one);
        retryText = (TextView) findViewById(R.id.tv_order_cancel);
        retryText.setOnClickListener(new PersonCenterStateClickListener(this));
        tabContainer = findViewById(R.id.rl_order_state_one);
        // Called only after all four status views are bound, since switchState touches each of
        // them.
        switchState(1);
    }

    /**
     * State 1 shows tabContainer and orderTabLayout, 2 shows tabContainer with retryText, 3 hides
     * all four, and 4 shows tabContainer with loadingText. There is no default branch, so other
     * values leave every view as it is.
     */
    final void switchState(int state) {
        switch (state) {
            case 1:
                tabContainer.setVisibility(View.VISIBLE);
                orderTabLayout.setVisibility(View.VISIBLE);
                retryText.setVisibility(View.GONE);
                loadingText.setVisibility(View.GONE);
                break;
            case 2:
                tabContainer.setVisibility(View.VISIBLE);
                orderTabLayout.setVisibility(View.GONE);
                retryText.setVisibility(View.VISIBLE);
                loadingText.setVisibility(View.GONE);
                break;
            case 3:
                tabContainer.setVisibility(View.GONE);
                orderTabLayout.setVisibility(View.GONE);
                retryText.setVisibility(View.GONE);
                loadingText.setVisibility(View.GONE);
                break;
            case 4:
                tabContainer.setVisibility(View.VISIBLE);
                orderTabLayout.setVisibility(View.GONE);
                retryText.setVisibility(View.GONE);
                loadingText.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Gated entries open MyPinTuanInfoActivity with current_pos 0 for the logged-in row, 1 for
     * tv_book, 2 for tv_in_progress, 3 for tv_pay_ready and 4 for tv_finished; address management
     * is gated the same way. The avatar and login text open LoginActivity, and both settings ids
     * open SettingActivity without that check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_has_login:
                // When checkLogin returns false, nothing is started here.
                if (AppInfo.checkLogin(PersonCenterActivity.this)) {
                    Intent intent = new Intent(PersonCenterActivity.this,
                            MyPinTuanInfoActivity.class);
                    intent.putExtra("current_pos", 0);
                    startActivity(intent);
                }
                break;
            case R.id.iv_user_avatar:
                startActivity(new Intent(PersonCenterActivity.this, LoginActivity.class));
                break;
            case R.id.tv_login:
                startActivity(new Intent(PersonCenterActivity.this, LoginActivity.class));
                break;
            case R.id.tv_in_progress:
                if (AppInfo.checkLogin(PersonCenterActivity.this)) {
                    Intent intent = new Intent(PersonCenterActivity.this,
                            MyPinTuanInfoActivity.class);
                    intent.putExtra("current_pos", 2);
                    startActivity(intent);
                }
                break;
            case R.id.tv_pay_ready:
                if (AppInfo.checkLogin(PersonCenterActivity.this)) {
                    Intent intent = new Intent(PersonCenterActivity.this,
                            MyPinTuanInfoActivity.class);
                    intent.putExtra("current_pos", 3);
                    startActivity(intent);
                }
                break;
            case R.id.tv_finished:
                if (AppInfo.checkLogin(PersonCenterActivity.this)) {
                    Intent intent = new Intent(PersonCenterActivity.this,
                            MyPinTuanInfoActivity.class);
                    intent.putExtra("current_pos", 4);
                    startActivity(intent);
                }
                break;
            case R.id.tv_book:
                if (AppInfo.checkLogin(PersonCenterActivity.this)) {
                    Intent intent = new Intent(PersonCenterActivity.this,
                            MyPinTuanInfoActivity.class);
                    intent.putExtra("current_pos", 1);
                    startActivity(intent);
                }
                break;
            case R.id.tv_address_manage:
                if (AppInfo.checkLogin(PersonCenterActivity.this)) {
                     Intent intent = new Intent(PersonCenterActivity.this,
                     AddressActivity.class);
                     startActivity(intent);
                }
                break;
            case R.id.tv_setting:
            case R.id.title_setting_btn:
                startActivity(new Intent(PersonCenterActivity.this,
                        SettingActivity.class));
                break;
        }
    }
}
