package com.melvetor.pintuan;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.melvetor.pintuan.config.PHHConfig;
import com.melvetor.pintuan.config.UserSessionStore;
import com.melvetor.pintuan.utils.LogUtils;
import com.melvetor.pintuan.utils.LoginManager;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private StubServer server;
    private LoginActivity a;
    private TextView phone, code;

    @Before
    public void start() throws Exception {
        server = StubServer.start(0);
        System.setProperty(PHHConfig.SERVER_PROPERTY, server.url());
        a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        phone = a.findViewById(R.id.phoneInput);
        code = a.findViewById(R.id.codeInput);
    }

    @After
    public void stop() {
        server.stop();
    }

    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return ((TextView) t.getView().findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void refusesWrongNumberEmptyCodeAndWrongCode() {
        phone.setText("2380013800");
        a.findViewById(R.id.sendCodeButton).performClick();
        assertEquals("请输入正确的手机号码", toast());
        a.findViewById(R.id.loginButton).performClick();
        assertEquals("请输入正确的手机号码", toast());

        phone.setText("13800138000");
        a.findViewById(R.id.loginButton).performClick();
        assertEquals("请输入短信验证码", toast());
        code.setText("123456");
        a.findViewById(R.id.loginButton).performClick();
        assertEquals("验证码错误，登录失败", toast());
        // the debug code works only in debug mode
        LogUtils.isDebug = false;
        code.setText("1357924681");
        a.findViewById(R.id.loginButton).performClick();
        assertEquals("验证码错误，登录失败", toast());
    }

    @Test
    public void sentCodeLogsInAndCountdownEnds() throws Exception {
        phone.setText("13800138000");
        TextView send = a.findViewById(R.id.sendCodeButton);
        send.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("60秒", send.getText().toString());
        assertFalse(send.isEnabled());
        StartTest.waitFor(() -> server.data().getAsJsonObject("sms").has("13800138000"));
        String sent = server.data().getAsJsonObject("sms").get("13800138000").getAsString();
        assertTrue(sent.matches("\\d{6}"));

        code.setText(sent);
        a.findViewById(R.id.loginButton).performClick();
        StartTest.waitFor(() -> a.isFinishing());
        assertEquals("登录成功", toast());
        UserSessionStore store = UserSessionStore.getInstance();
        JSONObject user = new JSONObject(server.data().getAsJsonObject("login_users")
                .get("telephone:13800138000").toString());
        assertEquals(user.getString("user_sn"), store.getUserSn());
        assertEquals("AccessToken=" + user.getString("access_token"), store.getCookie());
        assertEquals(LoginManager.TypeOfLogin.telephone, store.getLoginType());
        assertEquals("138****8000", store.getNickname());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.isEnabled());
    }

    @Test
    public void weiboCancelFailsAndWeiboTokenLogsIn() throws Exception {
        a.findViewById(R.id.sinaLoginButton).performClick();
        ShadowActivity.IntentForResult sso = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SsoHandler.ACTION_SSO, sso.intent.getAction());
        shadowOf(a).receiveResult(sso.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("登录失败", toast());
        assertFalse(a.isFinishing());

        a.findViewById(R.id.sinaLoginButton).performClick();
        sso = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(sso.intent, Activity.RESULT_OK, new Intent()
                .putExtra("access_token", "wb-token").putExtra("uid", "5001").putExtra("expires_in", "3600"));
        StartTest.waitFor(() -> a.isFinishing());
        assertEquals(LoginManager.TypeOfLogin.sina, UserSessionStore.getInstance().getLoginType());
        assertTrue(server.data().getAsJsonObject("login_users").has("sina:5001"));
    }
}
