/*
 * Exercises SettingActivity and RuleActivity in Robolectric. The cache test seeds the image
 * loader's disk cache with one file of known size and checks the shown size before and after
 * clearing, plus the version, the rule link and the dial intent. The counter test checks that
 * bursts of fast taps on two hidden views flip the static LogUtils.isDebug and
 * AppConfig.isBetaServer flags. The rule test loads the rule page from a stub server and checks
 * that links stay in the web view.
 */
package com.melvetor.pintuan;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.melvetor.pintuan.config.PHHConfig;
import com.melvetor.pintuan.utils.AppConfig;
import com.melvetor.pintuan.utils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void showsAndClearsCacheShowsVersionOpensRulesAndDialer() throws Exception {
        File dir = ImageLoader.getInstance().getDiskCache().getDirectory();
        try (Stream<Path> old = Files.walk(dir.toPath())) { // left by earlier tests in this JVM
            // Reverse path order puts each child before its parent, so files are deleted before
            // the directories holding them. The cache directory itself goes too, which is why it
            // is recreated.
            old.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "img"))) {
            // 2048 bytes divided by 1024 give the expected 2.00KB, and after clearing the label
            // must read 0B.
            out.write(new byte[2048]);
        }
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView cache = a.findViewById(R.id.tv_cache);
        assertEquals("2.00KB", cache.getText().toString());
        assertEquals("版本 V2.2.3 build 25", ((TextView) a.findViewById(R.id.tv_version)).getText().toString());

        a.findViewById(R.id.btn_clear).performClick();
        assertEquals("0B", cache.getText().toString());
        assertEquals("清理成功", ShopTestSupport.toast());

        a.findViewById(R.id.layout_rule).performClick();
        assertEquals(RuleActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.tv_call).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:4000123456"), dial.getData());
    }

    private static void tap(SettingActivity a, int id, int times) {
        for (int i = 0; i < times; i++) {
            a.findViewById(id).performClick();
        }
    }

    @Test
    public void hiddenCountersSwitchLogAndServerOnlyOnFastTaps() throws Exception {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The flag is static, so it is reset first to make the outcome depend only on these taps.
        LogUtils.isDebug = false;
        tap(a, R.id.btn_log_clear, 38);
        Thread.sleep(310); // the 39th tap comes too late
        tap(a, R.id.btn_log_clear, 1);
        assertFalse(LogUtils.isDebug);

        // A fresh activity starts a new count, so 39 fast taps in a row turn logging on.
        a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(a, R.id.btn_log_clear, 39);
        assertTrue(LogUtils.isDebug);
        assertEquals("Enable log!", ShadowToast.getTextOfLatestToast());

        tap(a, R.id.layout_log, 39);
        assertTrue(AppConfig.isBetaServer);
        // After 39 taps on layout_log select the beta server, 12 more are expected to switch back
        // to the release server.
        tap(a, R.id.layout_log, 12);
        assertFalse(AppConfig.isBetaServer);
        assertEquals("release server!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rulePageComesFromTheServerAndKeepsLinks() throws Exception {
        StubServer server = StubServer.start(0);
        System.setProperty(PHHConfig.SERVER_PROPERTY, server.url());
        try {
            RuleActivity a = Robolectric.buildActivity(RuleActivity.class).setup().get();
            WebView web = a.findViewById(R.id.web_view);
            String url = shadowOf(web).getLastLoadedUrl();
            assertEquals(server.url() + "/tuan_rule.html", url);
            // Fetches the loaded URL directly to check that the stub serves the rule page.
            try (InputStream in = new URL(url).openStream()) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("团购玩法"));
            }
            // A true return means the web view client handled the link, and it must then load the
            // link in this same web view.
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "/x.html"));
            assertEquals(server.url() + "/x.html", shadowOf(web).getLastLoadedUrl());
        } finally {
            // Stops the stub even when an assertion fails.
            server.stop();
        }
    }
}
