/*
 * Runs the launcher path once against a StubServer and prints what it produces. The splash screen
 * hands over to MainActivity, the test waits until the WebView has a loaded URL, and then it
 * fetches that URL through HybridFileTest.request to print the page served from the unpacked
 * package. Next to the page it prints the error layout state, the stored meta info and the device
 * tokens the server recorded. It borrows startFromSplash, waitFor and loadedUrl from StartTest, so
 * it shares their 3 s splash wait and 10 s polling limit.
 */
package com.melvetor.pintuan;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.melvetor.pintuan.config.PHHConfig;
import com.melvetor.pintuan.ui.activity.MainActivity;
import com.melvetor.pintuan.utils.PreferencesUtils;

import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Start example (README): runs the app from its launcher screen with the stand-in server and
 * prints what it shows. Run with: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    private static StubServer server;

    /** Before the app is created, so its start-up calls reach the server too. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(PHHConfig.SERVER_PROPERTY, server.url());
        System.out.println("stand-in server at " + server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        System.out.println("SplashActivity shown, waiting for its 3 s delay...");
        final MainActivity main = StartTest.startFromSplash();
        // The URL appears only after the start-up requests are answered off the main thread, so
        // the page can be fetched only once this returns.
        StartTest.waitFor(() -> StartTest.loadedUrl(main) != null);
        WebView webView = main.findViewById(R.id.custom_webview);
        String url = StartTest.loadedUrl(main);
        WebResourceResponse page = HybridFileTest.request(webView, url);
        System.out.println("now showing: " + main.getClass().getName());
        System.out.println("  error layout shown: " + main.findViewById(R.id.common_error_layout).isShown());
        System.out.println("  meta info: " + PreferencesUtils.shareInstance().readAppInfo());
        System.out.println("  WebView loads: " + url);
        System.out.println("  served from the unpacked package (" + page.getMimeType() + "):");
        System.out.println(new String(page.getData().readAllBytes(), StandardCharsets.UTF_8));
        System.out.println("push device tokens the server holds: " + server.data().get("device_tokens"));
    }
}
