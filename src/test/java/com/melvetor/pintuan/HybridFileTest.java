/*
 * Checks that MainActivity's web view client serves amcomponent URLs from files of the package
 * named by the host. Requests whose path leaves the package, or names a missing file, get null.
 * request calls shouldInterceptRequest directly with a hand-built GET request, so no page load is
 * involved.
 */
package com.melvetor.pintuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.melvetor.pintuan.ui.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HybridFileTest {

    /** The request as the WebView hands it to its client. */
    static WebResourceResponse request(WebView webView, final String url) {
        return shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
    }

    @Test
    public void servesPackageFilesAndRefusesPathsOutOfThePackage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = main.findViewById(R.id.custom_webview);

        // The host names the package, and the query string does not stop index.html from being
        // found.
        WebResourceResponse index = request(webView, "amcomponent://com.melvetor.pintuan/index.html?from=test");
        assertEquals("text/html", index.getMimeType());
        assertTrue(new String(index.getData().readAllBytes(), StandardCharsets.UTF_8).contains("拼团首页"));
        // A different package host serves its own index page.
        WebResourceResponse xiaozhan = request(webView, "amcomponent://com.melvetor.xiaozhan/index.html");
        assertTrue(new String(xiaozhan.getData().readAllBytes(), StandardCharsets.UTF_8).contains("小站首页"));

        // A real file is written into the app's files directory, so the traversal case gets null
        // because of its path, not because the file is absent.
        try (FileOutputStream out = new FileOutputStream(new File(main.getFilesDir(), "secret.txt"))) {
            out.write("secret".getBytes(StandardCharsets.UTF_8));
        }
        // Climbing out with .. segments gets null, and so does a file the package lacks.
        assertNull(request(webView, "amcomponent://com.melvetor.pintuan/../../secret.txt"));
        assertNull(request(webView, "amcomponent://com.melvetor.pintuan/missing.html"));
    }
}
