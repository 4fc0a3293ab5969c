/*
 * Helpers for the buying-screen tests. startSignedIn launches a StubServer on a free port, points
 * the app at it through PHHConfig.SERVER_PROPERTY and fills UserSessionStore with a user id and a
 * matching AccessToken cookie, so it has to run before the screens under test make their first
 * request. call and order talk to that same server directly as any other user, using the same
 * "token-" + id cookie form. text, toast and started read what the screens showed or launched.
 */
package com.melvetor.pintuan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melvetor.pintuan.config.PHHConfig;
import com.melvetor.pintuan.config.UserSessionStore;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The stand-in server and a signed-in user for the buying screens' tests. */
class ShopTestSupport {
    static StubServer startSignedIn(String userId) throws Exception {
        // Port 0 lets the OS pick a free port, and url() carries the chosen one, which is why the
        // property is set from it.
        StubServer server = StubServer.start(0);
        System.setProperty(PHHConfig.SERVER_PROPERTY, server.url());
        UserSessionStore.getInstance().setUserId(userId);
        // Uses the same "AccessToken=token-<id>" shape that call sends, so the app's own requests
        // and other users' calls differ only by the id.
        UserSessionStore.getInstance().setCookie("AccessToken=token-" + userId);
        return server;
    }

    /** A call to the server as the given user makes it (another buyer, say). */
    static JSONObject call(StubServer server, String userId, String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Cookie", "AccessToken=token-" + userId);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Reads the whole body as one JSON object; for a 4xx or 5xx status, getInputStream throws,
        // so a failing call surfaces as an exception rather than as an error body.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    static String order(StubServer server, String userId, String skuEventId, String groupOrderId) throws Exception {
        // The body is joined without escaping, so ids must not contain quotes; for user "u2" the
        // address id becomes "au2", and one unit of sku 1011 is ordered.
        return call(server, userId, "POST", "/api/orders", "{\"address_id\":\"a" + userId
                + "\",\"group_order_id\":\"" + groupOrderId + "\",\"sku_events\":[{\"num\":\"1\",\"sku_event_id\":\""
                + skuEventId + "\",\"sku_id\":\"1011\"}]}").toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String toast() {
        // Returns null when no toast has been shown yet; otherwise it expects a toast built with a
        // custom view that contains tv_content.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_content)).getText().toString();
    }

    static Intent started(Activity activity) {
        // getNextStartedActivity takes the intent off the queue, so a second call returns the next
        // intent or null.
        return shadowOf(activity).getNextStartedActivity();
    }
}
