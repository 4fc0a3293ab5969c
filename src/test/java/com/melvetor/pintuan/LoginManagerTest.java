package com.melvetor.pintuan;

import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.melvetor.pintuan.utils.ErrorCodes;
import com.melvetor.pintuan.utils.LoginManager;
import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.config.PHHConfig;
import com.melvetor.pintuan.config.UserSessionStore;
import com.melvetor.pintuan.entity.UserEntity;
import com.melvetor.pintuan.webviewapi.Ponto;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {
    private StubServer server;
    private final LoginManager manager = LoginManager.getInstance();

    @Before
    public void start() throws Exception {
        server = StubServer.start(0);
        System.setProperty(PHHConfig.SERVER_PROPERTY, server.url());
    }

    @After
    public void stop() {
        server.stop();
    }

    private Intent lastLoginResult() {
        List<Intent> sent = shadowOf(PHHApp.getInstance()).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void weixinCodeGivesTokenUserInfoAndLogin() throws Exception {
        // WeChat gave this code for its user wx_openid_1
        server.data().getAsJsonObject("wx_codes").addProperty("code-1", "wx_openid_1");
        manager.fetchWeixinToken("code-1");
        StartTest.waitFor(() -> server.data().getAsJsonObject("login_users").has("weixin:wx_openid_1"));
        StartTest.waitFor(() -> !shadowOf(PHHApp.getInstance()).getBroadcastIntents().isEmpty());
        assertEquals(0, lastLoginResult().getIntExtra("errorCode", 1));
        assertEquals(LoginManager.TypeOfLogin.weixin, UserSessionStore.getInstance().getLoginType());
        assertEquals("微信用户", UserSessionStore.getInstance().getNickname());

        // a code is good once
        manager.fetchWeixinToken("code-1");
        StartTest.waitFor(() -> shadowOf(PHHApp.getInstance()).getBroadcastIntents().size() == 2);
        assertEquals(1, lastLoginResult().getIntExtra("errorCode", 0));
    }

    @Test
    public void autoLoginLogsInAgainUntilLogout() throws Exception {
        UserEntity ue = new UserEntity("13900139000", "13900139000", "139****9000", "", "13900139000", "", "", 0, "", "", "", "");
        ue.setLoginType(LoginManager.TypeOfLogin.telephone);
        manager.logout();
        manager.loginToLocalServer(null, ue, LoginManager.TypeOfLogin.telephone, null);
        StartTest.waitFor(() -> manager.isLoggedIn());
        String token = manager.getAccessToken();

        manager.autoLogin();
        StartTest.waitFor(() -> !token.equals(manager.getAccessToken()));
        JsonObject user = server.data().getAsJsonObject("login_users").getAsJsonObject("telephone:13900139000");
        assertEquals(user.get("access_token").getAsString(), manager.getAccessToken());

        manager.logout();
        assertFalse(manager.isLoggedIn());
        assertEquals("", manager.getAccessToken());
        int sent = shadowOf(PHHApp.getInstance()).getBroadcastIntents().size();
        manager.autoLogin();
        // no user to log in with: failure at once, nothing sent to the server
        assertEquals(sent + 1, shadowOf(PHHApp.getInstance()).getBroadcastIntents().size());
        assertEquals(1, lastLoginResult().getIntExtra("errorCode", 0));
        assertFalse(manager.isLoggedIn());
    }

    @Test
    public void oauthCodeAnswersGoToThePage() {
        WebView page = new WebView(PHHApp.getInstance());
        Ponto ponto = new Ponto(page, "com.melvetor.pintuan.webviewapi");
        PHHApp.getInstance().setPontoCall(ponto.new PontoProtocol(), "cb-1");

        manager.onOauthCodeSuccess("{\"auth_code\":\"abc\"}");
        assertTrue(PHHApp.oauthCallbackReady);
        assertEquals("pontoResponse(\"cb-1\",0,\"{\\\"auth_code\\\":\\\"abc\\\"}\")",
                shadowOf(page).getLastEvaluatedJavascript());
        manager.onOauthCodeFailed();
        assertEquals("pontoResponse(\"cb-1\",1,\"{\\\"error_code\\\":" + ErrorCodes.OAUTH_FAILED + ",\\\"error_info\\\":\\\"\\\"}\")",
                shadowOf(page).getLastEvaluatedJavascript());
    }
}
