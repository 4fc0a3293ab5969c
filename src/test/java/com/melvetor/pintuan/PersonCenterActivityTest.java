/*
 * Checks PersonCenterActivity logged out and logged in, against a stub server whose URL goes into
 * PHHConfig's server property. Logged out, the order and address entries must lead to
 * LoginActivity. Logged in through LoginManager, the user info load first fails with a stale
 * cookie. A retry with the real cookie then shows the nickname from the stub's data, and each
 * order entry opens MyPinTuanInfoActivity at its own tab.
 */
package com.melvetor.pintuan;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melvetor.pintuan.config.PHHConfig;
import com.melvetor.pintuan.entity.UserEntity;
import com.melvetor.pintuan.utils.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonCenterActivityTest {
    private StubServer server;
    /**
     * One shared LoginManager, which the setup logs out so that each test begins logged out.
     */
    private final LoginManager manager = LoginManager.getInstance();

    @Before
    public void start() throws Exception {
        server = StubServer.start(0);
        System.setProperty(PHHConfig.SERVER_PROPERTY, server.url());
        manager.logout();
    }

    @After
    public void stop() {
        server.stop();
    }

    private static String opened(PersonCenterActivity a, int id) {
        a.findViewById(id).performClick();
        // Clicks the view and returns the class of the activity that the click started.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loggedOutShowsLoginEntryAndOrdersAskForLogin() {
        PersonCenterActivity a = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_login).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_mobile).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rl_order_state_one).getVisibility());
        assertEquals(LoginActivity.class.getName(), opened(a, R.id.tv_book));
        assertEquals(LoginActivity.class.getName(), opened(a, R.id.tv_address_manage));
        assertEquals(SettingActivity.class.getName(), opened(a, R.id.title_setting_btn));
    }

    @Test
    public void loggedInLoadsUserInfoRetriesAfterErrorAndOpensOrderTabs() throws Exception {
        UserEntity ue = new UserEntity("13700137000", "13700137000", "137****7000", "", "13700137000", "", "", 0, "", "", "", "");
        ue.setLoginType(LoginManager.TypeOfLogin.telephone);
        manager.loginToLocalServer(null, ue, LoginManager.TypeOfLogin.telephone, null);
        StartTest.waitFor(() -> manager.isLoggedIn());
        // The nickname is set in the stub's data after login, so seeing it on screen shows that
        // the activity fetched the info from the server.
        JsonObject info = server.data().getAsJsonObject("login_users").getAsJsonObject("telephone:13700137000")
                .getAsJsonObject("info");
        info.addProperty("nickname", "小明");
        String cookie = manager.getCookie();
        // The real cookie is saved and a stale one set, so the first info load fails and
        // tv_order_cancel appears as the retry. The real cookie is restored before retry is
        // clicked.
        manager.setCookie("AccessToken=stale");

        final PersonCenterActivity a = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        final View retry = a.findViewById(R.id.tv_order_cancel);
        StartTest.waitFor(() -> retry.getVisibility() == View.VISIBLE);

        manager.setCookie(cookie);
        retry.performClick();
        final TextView name = a.findViewById(R.id.tv_mobile);
        StartTest.waitFor(() -> "小明".equals(name.getText().toString()));
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_order_state_layout).getVisibility());

        int[] entries = {R.id.rl_has_login, R.id.tv_book, R.id.tv_in_progress, R.id.tv_pay_ready, R.id.tv_finished};
        // Each index in entries is the current_pos expected from that entry, so rl_has_login gives
        // tab 0 and tv_finished gives tab 4.
        for (int pos = 0; pos < entries.length; pos++) {
            a.findViewById(entries[pos]).performClick();
            Intent tab = shadowOf(a).getNextStartedActivity();
            assertEquals(MyPinTuanInfoActivity.class.getName(), tab.getComponent().getClassName());
            assertEquals(pos, tab.getIntExtra("current_pos", -1));
        }
        assertEquals(AddressActivity.class.getName(), opened(a, R.id.tv_address_manage));
    }
}
