/*
 * Tests logging in by phone code, Weibo and WeChat, automatic login, and the page callbacks for
 * OAuth codes. The stub server's data holds sms codes, WeChat codes and the users it creates,
 * under keys such as telephone:<number>. The LoginManager and UserSessionStore singletons are
 * shared across tests, so assertions read whatever state they last hold. Login results also go out
 * as app broadcasts, and lastLoginError reads the errorCode extra of the newest one.
 */
package com.melvetor.pintuan;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.config.PHHConfig;
import com.melvetor.pintuan.config.UserSessionStore;
import com.melvetor.pintuan.entity.UserEntity;
import com.melvetor.pintuan.utils.LogUtils;
import com.melvetor.pintuan.utils.LoginManager;
import com.melvetor.pintuan.utils.LoginManager.TypeOfLogin;
import com.melvetor.pintuan.webviewapi.Ponto;
import com.melvetor.pintuan.sdk.OtherApps;
import com.melvetor.pintuan.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

import static com.melvetor.pintuan.ShopTestSupport.toast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private StubServer server;
    private final LoginManager manager = LoginManager.getInstance();
    private final UserSessionStore store = UserSessionStore.getInstance();

    @Before
    public void start() throws Exception {
        server = StubServer.start(0);
        System.setProperty(PHHConfig.SERVER_PROPERTY, server.url());
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Looks up a user the server created, keyed by login type and id, such as weixin:wx_openid_1.
     * It gives null when no such user exists.
     */
    private JsonObject user(String key) {
        return server.data().getAsJsonObject("login_users").getAsJsonObject(key);
    }

    /**
     * Reads the newest broadcast the app sent. Below, 0 means success and 1 means failure, while
     * -1 means the errorCode extra is absent. It throws if nothing was sent.
     */
    private static int lastLoginError() {
        List<Intent> sent = shadowOf(PHHApp.getInstance()).getBroadcastIntents();
        return sent.get(sent.size() - 1).getIntExtra("errorCode", -1);
    }

    @Test
    public void refusesWrongNumberEmptyCodeAndWrongCode() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView phone = a.findViewById(R.id.phoneInput), code = a.findViewById(R.id.codeInput);
        // A ten-digit number is refused both for sending a code and for logging in.
        phone.setText("2380013800");
        a.findViewById(R.id.sendCodeButton).performClick();
        assertEquals("请输入正确的手机号码", toast());
        a.findViewById(R.id.loginButton).performClick();
        assertEquals("请输入正确的手机号码", toast());
        phone.setText("13800138000");
        a.findViewById(R.id.loginButton).performClick();
        assertEquals("请输入短信验证码", toast());
        // A well-formed code that the server never sent fails.
        code.setText("123456");
        a.findViewById(R.id.loginButton).performClick();
        assertEquals("验证码错误，登录失败", toast());
        LogUtils.isDebug = false; // the debug code works only in debug mode
        // With debug off, the debug code is refused like any other wrong code.
        code.setText("1357924681");
        a.findViewById(R.id.loginButton).performClick();
        assertEquals("验证码错误，登录失败", toast());
    }

    @Test
    public void sentCodeLogsInAndCountdownEnds() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) a.findViewById(R.id.phoneInput)).setText("13800138000");
        TextView send = a.findViewById(R.id.sendCodeButton);
        send.performClick();
        // Idling runs the click's queued work, so the countdown shows its first value.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("60秒", send.getText().toString());
        assertFalse(send.isEnabled());
        JsonObject sms = server.data().getAsJsonObject("sms");
        // The stub server records the code it sends under the phone number, and the test reads it
        // back as the user would from the SMS.
        StartTest.waitFor(() -> sms.has("13800138000"));
        assertTrue(sms.get("13800138000").getAsString().matches("\\d{6}"));

        ((TextView) a.findViewById(R.id.codeInput)).setText(sms.get("13800138000").getAsString());
        a.findViewById(R.id.loginButton).performClick();
        StartTest.waitFor(() -> a.isFinishing());
        assertEquals("登录成功", toast());
        JsonObject user = user("telephone:13800138000");
        assertEquals(user.get("user_sn").getAsString(), store.getUserSn());
        assertEquals("AccessToken=" + user.get("access_token").getAsString(), store.getCookie());
        assertEquals(TypeOfLogin.telephone, store.getLoginType());
        // The nickname masks the middle four digits, so 13800138000 becomes 138****8000.
        assertEquals("138****8000", store.getNickname());

        // After 61 seconds the 60-second countdown has ended and the button can be pressed again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.isEnabled());
    }

    @Test
    public void weiboCancelFailsAndWeiboTokenLogsIn() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The Weibo button starts SSO for a result. A cancelled result gives the failure toast and
        // keeps the screen open.
        a.findViewById(R.id.sinaLoginButton).performClick();
        ShadowActivity.IntentForResult sso = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SsoHandler.ACTION_SSO, sso.intent.getAction());
        shadowOf(a).receiveResult(sso.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("登录失败", toast());
        assertFalse(a.isFinishing());

        a.findViewById(R.id.sinaLoginButton).performClick();
        sso = shadowOf(a).getNextStartedActivityForResult();
        // An OK result carrying a token, uid 5001 and an expiry logs in and creates user sina:5001
        // on the server.
        shadowOf(a).receiveResult(sso.intent, Activity.RESULT_OK, new Intent()
                .putExtra("access_token", "wb-token").putExtra("uid", "5001").putExtra("expires_in", "3600"));
        StartTest.waitFor(() -> a.isFinishing());
        assertEquals(TypeOfLogin.sina, store.getLoginType());
        assertNotNull(user("sina:5001"));
    }

    /** The WeChat button, then WeChat's answer to the entry screen. */
    private LoginActivity weixinLogin(SendAuth.Resp resp) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.wxLoginButton).performClick();
        // The WeChat request is started from the application and asks for the snsapi_userinfo
        // scope.
        assertEquals("snsapi_userinfo", shadowOf(PHHApp.getInstance()).getNextStartedActivity().getStringExtra("_wxapi_sendauth_req_scope"));
        // Delivers resp to WXEntryActivity, the way WeChat answers.
        OtherApps.fromWeChat(resp, WXEntryActivity.class);
        return a;
    }

    @Test
    public void weixinCodeGivesTokenUserInfoAndLoginOnce() throws Exception {
        // WeChat is marked as installed before its login is tried.
        OtherApps.install("com.tencent.mm");
        // WeChat gave this code for its user wx_openid_1
        server.data().getAsJsonObject("wx_codes").addProperty("code-1", "wx_openid_1");
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "code-1";
        LoginActivity a = weixinLogin(resp);
        StartTest.waitFor(() -> a.isFinishing());
        assertNotNull(user("weixin:wx_openid_1"));
        assertEquals(0, lastLoginError());
        assertEquals(TypeOfLogin.weixin, store.getLoginType());
        assertEquals("微信用户", store.getNickname());

        // Counting broadcasts lets the test wait for exactly one new login result.
        int before = shadowOf(PHHApp.getInstance()).getBroadcastIntents().size();
        weixinLogin(resp); // the code works once
        StartTest.waitFor(() -> shadowOf(PHHApp.getInstance()).getBroadcastIntents().size() == before + 1);
        assertEquals(1, lastLoginError());
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED; // WeChat refuses: the login ends
        LoginActivity c = weixinLogin(resp);
        // Idling the main looper is enough here: the refused answer adds exactly one more failure
        // broadcast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 2, shadowOf(PHHApp.getInstance()).getBroadcastIntents().size());
        assertEquals(1, lastLoginError());
        assertEquals("登录失败", toast());
        assertFalse(c.isFinishing());
    }

    @Test
    public void autoLoginLogsInAgainUntilLogout() throws Exception {
        // A telephone user built by hand is logged in straight to the local server, after logout
        // clears any earlier session.
        UserEntity ue = new UserEntity("13900139000", "13900139000", "139****9000", "", "13900139000", "", "", 0, "", "", "", "");
        ue.setLoginType(TypeOfLogin.telephone);
        manager.logout();
        manager.loginToLocalServer(null, ue, TypeOfLogin.telephone, null);
        StartTest.waitFor(() -> manager.isLoggedIn());
        String token = manager.getAccessToken();
        // autoLogin logs in again with the stored user and gets a new token, the one the server
        // now holds for telephone:13900139000.
        manager.autoLogin();
        StartTest.waitFor(() -> !token.equals(manager.getAccessToken()));
        assertEquals(user("telephone:13900139000").get("access_token").getAsString(), manager.getAccessToken());

        manager.logout();
        assertFalse(manager.isLoggedIn());
        int sent = shadowOf(PHHApp.getInstance()).getBroadcastIntents().size();
        manager.autoLogin(); // no user to log in with: failure at once
        // The failure broadcast has been sent by the time autoLogin returns, with no wait needed.
        assertEquals(sent + 1, shadowOf(PHHApp.getInstance()).getBroadcastIntents().size());
        assertEquals(1, lastLoginError());
    }

    @Test
    public void oauthCodeAnswersGoToThePage() {
        WebView page = new WebView(PHHApp.getInstance());
        // Registers a pending page call with callback id cb-1, so the manager's OAuth answers are
        // evaluated as script in that WebView.
        PHHApp.getInstance().setPontoCall(new Ponto(page, "com.melvetor.pintuan.webviewapi").new PontoProtocol(), "cb-1");
        manager.onOauthCodeSuccess("abc");
        assertTrue(PHHApp.oauthCallbackReady);
        // Success passes the code through with status 0. Failure sends status 1 with error_code 4
        // and an empty error_info.
        assertEquals("pontoResponse(\"cb-1\",0,\"abc\")", shadowOf(page).getLastEvaluatedJavascript());
        manager.onOauthCodeFailed();
        assertEquals("pontoResponse(\"cb-1\",1,\"{\\\"error_code\\\":4,\\\"error_info\\\":\\\"\\\"}\")",
                shadowOf(page).getLastEvaluatedJavascript());
    }
}
