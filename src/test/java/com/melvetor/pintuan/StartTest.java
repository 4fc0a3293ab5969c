/*
 * Checks app start-up under Robolectric. startFromSplash plays the launcher path: it advances the
 * main looper past the splash delay and builds MainActivity from the intent the splash screen
 * started. waitFor polls a condition while draining the main looper, because the start-up requests
 * finish off the main thread. Each test either starts its own StubServer and sets
 * PHHConfig.SERVER_PROPERTY, or leaves nothing listening, and resetAppState first clears PHHApp's
 * static flag and collections because they outlive a single test.
 */
package com.melvetor.pintuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.config.PHHConfig;
import com.melvetor.pintuan.ui.activity.MainActivity;
import com.melvetor.pintuan.utils.PreferencesUtils;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private StubServer server;

    @Before
    public void resetAppState() {
        // These PHHApp fields are static, so without this reset a meta success or history from an
        // earlier test would carry into the next one.
        PHHApp.isRequestMetaSuccess = false;
        PHHApp.historyList.clear();
        PHHApp.historyMap.clear();
        PHHApp.hybridMessages.clear();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** Splash -> after its delay the main screen, as the launcher starts it. */
    static MainActivity startFromSplash() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Moves the looper clock forward 3000 ms, enough for the splash screen's delayed start of
        // the main screen to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 10 s, and the final assertTrue then fails the test instead of letting it
        // hang.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Sleeping lets background threads progress, and idle then runs whatever they posted
            // to the main looper.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static String loadedUrl(MainActivity main) {
        return shadowOf((WebView) main.findViewById(R.id.custom_webview)).getLastLoadedUrl();
    }

    @Test
    public void splashOpensMainScreenWithMetaInfoAndIndexPage() throws Exception {
        server = StubServer.start(0);
        System.setProperty(PHHConfig.SERVER_PROPERTY, server.url());
        final MainActivity main = startFromSplash();
        waitFor(() -> loadedUrl(main) != null);

        assertEquals("amcomponent://com.melvetor.pintuan/index.html", loadedUrl(main));
        assertEquals(View.GONE, main.findViewById(R.id.common_error_layout).getVisibility());
        assertEquals("1001", new JSONObject(PreferencesUtils.shareInstance().readAppInfo()).getString("app_id"));
    }

    @Test
    public void errorLayoutWithoutServerAndRetryLoadsPageOnceItIsBack() throws Exception {
        int port;
        // Binding port 0 and closing the socket yields a port nothing listens on, so the first
        // start-up cannot connect; the same port is reused later for the server, so that the retry
        // reaches it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty(PHHConfig.SERVER_PROPERTY, "http://127.0.0.1:" + port);
        final MainActivity main = startFromSplash();
        final View errorLayout = main.findViewById(R.id.common_error_layout);
        waitFor(() -> errorLayout.getVisibility() == View.VISIBLE);
        assertNull(loadedUrl(main));

        server = StubServer.start(port);
        main.findViewById(R.id.btn_click_retry).performClick();
        waitFor(() -> loadedUrl(main) != null);
        assertEquals(View.GONE, errorLayout.getVisibility());
        assertEquals("amcomponent://com.melvetor.pintuan/index.html", loadedUrl(main));
    }

    @Test
    public void viewLinkOpensItsSharedHybridPage() {
        PHHApp.isRequestMetaSuccess = true;
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("pintuan://open?share_url=goods.html?id=7"))
                .setClass(PHHApp.getInstance(), MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        assertEquals("amcomponent://com.melvetor.pintuan/goods.html?id=7", loadedUrl(main));
    }

    @Test
    public void firstLaunchAppIdIsWrittenOnlyOnce() {
        PreferencesUtils preferences = PreferencesUtils.shareInstance();
        assertEquals(PHHConfig.APPID_LEQEE, preferences.readAppId());
        preferences.writeAppId("2002");
        // A repeated initApplication must keep the value written after the first launch, not reset
        // it to APPID_LEQEE.
        PHHApp.getInstance().initApplication();
        assertEquals("2002", preferences.readAppId());
    }
}
