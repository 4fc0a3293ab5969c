/*
 * Opens the page's url with ACTION_VIEW in whatever app resolves it, and answers the call with
 * success or error.
 */
package com.melvetor.pintuan.webviewapi;

import android.content.Intent;
import android.net.Uri;

import com.melvetor.pintuan.ui.activity.MainActivity;
import com.melvetor.pintuan.webviewapi.jsbridge.JSCallbackID;
import com.melvetor.pintuan.webviewapi.jsbridge.JSRequestHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外部链接: opens a url in the app that handles it (browser, dialer, other apps).
 */
public class AMLinking extends JSRequestHandler {

    public AMLinking() {
        exportMethod("openURL");
    }

    public void openURL(MainActivity context, JSCallbackID callbackId, JSONObject params) throws JSONException {
        // A missing url makes getString throw JSONException out of this method before any answer
        // is sent.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(params.getString("url")));
        // Checking first avoids ActivityNotFoundException when no app handles the URI.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            reportError(callbackId, (JSONObject) null);
            return;
        }
        context.startActivity(intent);
        reportSuccess(callbackId);
    }
}
