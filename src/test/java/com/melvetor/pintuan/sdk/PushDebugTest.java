package com.melvetor.pintuan.sdk;

import static com.melvetor.pintuan.sdk.Host.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.melvetor.pintuan.R;
import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.config.CustomUmengMessageHandler;
import com.melvetor.pintuan.config.PHHApi;
import com.melvetor.pintuan.config.PHHConfig;
import com.melvetor.pintuan.ui.activity.BaiduLocationMapActivity;
import com.melvetor.pintuan.ui.activity.DebugActivity;
import com.melvetor.pintuan.ui.activity.MainActivity;
import com.melvetor.pintuan.utils.PreferencesUtils;
import com.umeng.message.entity.UMessage;

import cn.jpush.android.api.JPushInterface;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushDebugTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(PHHConfig.SERVER_PROPERTY, server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static String loadedUrl(MainActivity main) {
        return shadowOf((WebView) main.findViewById(R.id.custom_webview)).getLastLoadedUrl();
    }

    @Test
    public void jpushRegistrationIdReachesServerAtStart() throws Exception {
        String id = JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication());
        Host.await(() -> server.data().getAsJsonObject("device_tokens").has(id));
    }

    @Test
    public void customPushMessageNotificationOpensItsPage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        UMessage message = new UMessage();
        message.custom = "no json";
        new CustomUmengMessageHandler().dealWithCustomMessage(app, message);
        assertEquals(0, shadowOf(notifications).size());
        message.custom = "{\"title\":\"Sale\",\"text\":\"Now\",\"url\":\"amcomponent://com.melvetor.pintuan/sale.html\"}";
        new CustomUmengMessageHandler().dealWithCustomMessage(app, message);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Sale", notification.extras.getString(Notification.EXTRA_TITLE));

        notification.contentIntent.send();
        PHHApp.isRequestMetaSuccess = true;
        Host.open(MainActivity.class, started());
        assertEquals("amcomponent://com.melvetor.pintuan/sale.html", loadedUrl(Host.open(MainActivity.class, started())));
    }

    @Test
    public void elevenTapsOnTheTitleOpenTheDebugScreen() throws Exception {
        MainActivity main = Host.main().get();
        TextView title = main.findViewById(R.id.tv_title);
        for (int taps = 0; taps < 21; taps++) {
            title.performClick();
            if (taps == 9) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                assertNull(shadowOf(main).getNextStartedActivity());
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(DebugActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void debugScreenChangesDomainsAndClearsState() throws Exception {
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        debug.findViewById(R.id.btn_location).performClick();
        assertEquals(BaiduLocationMapActivity.class.getName(), started().getComponent().getClassName());
        debug.findViewById(R.id.btn_clear_cache).performClick();
        assertEquals("", PreferencesUtils.shareInstance().readAppId());
        assertEquals(debug.getString(R.string.clear_cache_finish),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_content)).getText().toString());

        String root = PHHApp.defaultHybridRootDir;
        try {
            PHHApp.isRequestMetaSuccess = true;
            ((EditText) debug.findViewById(R.id.et_domain)).setText("amcomponent://com.melvetor.xiaozhan/");
            debug.findViewById(R.id.btn_change_domain).performClick();
            assertTrue(debug.isFinishing());
            MainActivity main = Host.open(MainActivity.class, started());
            assertEquals("amcomponent://com.melvetor.xiaozhan/index.html", loadedUrl(main));
        } finally {
            PHHApp.defaultHybridRootDir = root;
        }

        StubServer other = StubServer.start(0);
        try {
            PHHApp.isRequestMetaSuccess = false;
            debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
            ((EditText) debug.findViewById(R.id.et_apidomain)).setText(other.url());
            debug.findViewById(R.id.btn_change_apidomain).performClick();
            MainActivity main = Host.open(MainActivity.class, started());
            Host.await(() -> loadedUrl(main) != null);
            assertEquals(other.url(), PHHApi.getApiDomain());
        } finally {
            PHHApi.api_domain = null;
            other.stop();
        }
    }
}
