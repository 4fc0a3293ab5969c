/*
 * Signs the user in with a phone number and a six-digit SMS code, or through WeChat or Weibo
 * authorization. Sending a code starts a 60-second countdown on the send button and requests the
 * SMS with a code generated on the device. Pressing login checks the typed code and passes a
 * UserEntity built from the number to LoginManager. The Weibo flow needs onActivityResult to
 * forward results to the SsoHandler. A receiver for LoginManager's login result action is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.melvetor.pintuan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.auth.WeiboLoginListener;
import com.melvetor.pintuan.entity.UserEntity;
import com.melvetor.pintuan.utils.AppConfig;
import com.melvetor.pintuan.utils.AppInfo;
import com.melvetor.pintuan.utils.LogUtils;
import com.melvetor.pintuan.utils.LoginManager;
import com.melvetor.pintuan.widget.WaitDialog;
import com.melvetor.pintuan.widget.MyToast;
import com.android.volley.Request;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;

/**
 * 登录
 */
public class LoginActivity extends Activity implements View.OnClickListener {
    /**
     * Set in onCreate and cleared in onDestroy only if it still points at this instance, so
     * destroying an older page does not clear a newer one.
     */
    public static LoginActivity instance;
    private TextView loginButton;
    private EditText phoneInput, codeInput;
    private String phoneNumber;
    private String verifyCode;

    private ImageView backButton;
    private TextView titleText;
    TextView sendCodeButton;
    /**
     * Seconds left before the send button is enabled again; set to 60 when a code is sent and
     * counted down by countdownHandler.
     */
    int countdown;

    // 验证码倒计时
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message shows the remaining seconds, decrements the count and schedules the
            // next message a second later. Starting at 60, the button shows 60秒 down to 1秒, and
            // the message after that, about 60 seconds in, finds 0 and restores the label and
            // enabled state.
            if (countdown == 0) {
                sendCodeButton.setText("获取验证码");
                sendCodeButton.setEnabled(true);
            } else {
                sendCodeButton.setText(countdown + "秒");
                --countdown;
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    Handler loginHandler = new LoginHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PHHApp.getInstance().addActivity(this);

        setContentView(R.layout.activity_login);
        instance = this;
        initViews();

        registerLoginReceiver();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.top_bar_control_left_iv);
        backButton.setImageResource(R.drawable.nav_icon_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.top_bar_title_tv);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("登录");

        phoneInput = (EditText) findViewById(R.id.phoneInput);
        codeInput = (EditText) findViewById(R.id.codeInput);
        loginButton = (TextView) findViewById(R.id.loginButton);
        sendCodeButton = (TextView) findViewById(R.id.sendCodeButton);
        sendCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        findViewById(R.id.sinaLoginButton).setOnClickListener(this);
        findViewById(R.id.wxLoginButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        LogUtils.d("onClick");

        // Read on every click, including the back button, so each case sees the current input.
        phoneNumber = phoneInput.getText().toString();

        switch (view.getId()) {
        case R.id.sendCodeButton: {
            if (!AppInfo.isMobileNumber(phoneNumber)) {
                MyToast.show(this, "请输入正确的手机号码");
                return;
            }

            // The countdown starts before the request is sent and is not undone if the request
            // fails.
            countdown = 60;
            sendCodeButton.setEnabled(false);
            countdownHandler.sendEmptyMessage(0);

            StringBuilder sb = new StringBuilder();
            // Six calls to nextInt(10), each giving 0 to 9, are appended as text so leading zeros
            // survive; for example 0,4,8,2,1,3 gives "048213".
            for (int i = 0; i < 6; ++i) {
                sb.append(new SecureRandom().nextInt(10));
            }

            verifyCode = sb.toString();
            try {
                String url = AppConfig.getSmsUrl() + "?";
                url += "key=YOUR_JUHE_API_KEY";
                url += "&dtype=json&mobile=" + phoneNumber;
                url += "&tpl_id=2936";
                // The template value is URL-encoded so the '#' and '=' inside it stay part of the
                // parameter rather than being read as URL syntax.
                url += "&tpl_value=" + URLEncoder.encode("#code#=" + verifyCode, "utf-8");

                com.android.volley.toolbox.JsonObjectRequest request = new com.android.volley.toolbox.JsonObjectRequest(Request.Method.GET, url, null,
                        new SmsResponseListener(this), new SmsErrorListener(this));
                com.melvetor.pintuan.config.VolleyManager.getRequestQueue().add(request);
            } catch (UnsupportedEncodingException e) {
                // The encoding exception is only printed; the countdown keeps running without an
                // SMS being requested.
                e.printStackTrace();
            }
        }
        break;

        case R.id.loginButton: {
            if (!AppInfo.isMobileNumber(phoneNumber)) {
                MyToast.show(this, "请输入正确的手机号码");
                return;
            }

            // The typed code is checked against verifyCode, the value made by the last send, which
            // is still null if no code has been sent.
            String userInputCode = codeInput.getText().toString();
            if (TextUtils.isEmpty(userInputCode)) {
                MyToast.show(this, "请输入短信验证码");
                return;
            }

            // 开启 debugMode 才能用 1357924681 登录
            if(!userInputCode.equals(verifyCode))
            {
                if(!userInputCode.equals("1357924681") || !LogUtils.isDebug())
                {
                    MyToast.show(this, "验证码错误，登录失败");
                    return;
                }
            }

            WaitDialog.showWaitDialog(this);
            // Masks the middle digits for the display name by keeping the first three characters
            // and everything from index 7: "13812345678" becomes "138****5678". This needs the
            // number to have passed isMobileNumber above.
            String temName = phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7);
            UserEntity userEntity = new UserEntity(phoneNumber, phoneNumber, temName, "", phoneNumber, "", "", 0,"","","","");
            userEntity.setLoginType(LoginManager.TypeOfLogin.telephone);

            // The outcome comes back through PhoneLoginCallback, which is built with this
            // activity.
            LoginManager.getInstance().loginToLocalServer(this, userEntity, LoginManager.TypeOfLogin.telephone,
                    new PhoneLoginCallback(this));

        }
        break;

        case R.id.wxLoginButton: {
            WaitDialog.showWaitDialog(this);
            final IWXAPI api = PHHApp.getInstance().getWxApi();

            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // The state is the current time in milliseconds as text, so each request carries a
            // different value.
            req.state = String.valueOf(System.currentTimeMillis());
            api.sendReq(req);
        }
        break;

        case R.id.sinaLoginButton: {

            WaitDialog.showWaitDialog(this);
            // The SsoHandler is kept in a field because onActivityResult must reach it later with
            // the authorization result.
            weiboAuth = new WeiboAuth(this, AppConfig.WEIBO_APP_KEY, AppConfig.WEIBO_REDIRECT_URL, AppConfig.WEIBO_SCOPE);

            ssoHandler = new SsoHandler(this, weiboAuth);
            ssoHandler.authorize(new WeiboLoginListener(LoginActivity.this, true));
        }
        break;

        case R.id.top_bar_control_left_iv: {
            finish();
        }
        break;
        }

    }

    private WeiboAuth weiboAuth;
    private SsoHandler ssoHandler;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d("requestCode:" + requestCode + ", resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any request arrive here; they are forwarded only once a Weibo login has
        // created ssoHandler, and the wait dialog is shown again in the meantime.
        if (ssoHandler != null) {
            WaitDialog.showWaitDialog(this);
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void registerLoginReceiver(){
        LogUtils.d("registerBroadcast");
        IntentFilter filter = new IntentFilter();
        filter.addAction(LoginManager.loginResultAction);
        registerReceiver(loginReceiver, filter);
    }

    private void unregisterLoginReceiver(){
        unregisterReceiver(loginReceiver);
    }


    private BroadcastReceiver loginReceiver = new LoginResultReceiver(this);

    @Override
    protected void onDestroy() {
        LogUtils.d("");
        // Removing pending countdown messages stops the handler from touching the button after the
        // page is gone.
        countdownHandler.removeMessages(0);
        if (instance == this) {
            instance = null;
        }
        // Matches registerLoginReceiver in onCreate; the receiver is registered once per instance,
        // so one unregister balances it.
        unregisterLoginReceiver();
        super.onDestroy();
    }

}
