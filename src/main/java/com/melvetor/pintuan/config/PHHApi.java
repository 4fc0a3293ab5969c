/*
 * Static helpers for the hybrid shell. getApiDomain is the base URL for updateAppinfo, which
 * stores the meta JSON and the two hybrid version strings in PreferencesUtils and sets
 * PHHApp.isRequestMetaSuccess. It broadcasts action_update_metainfo on success, on a parse failure
 * and on a network error. copyPreHybrid2Rom extracts an asset zip under the files directory.
 * execHybridMsg and execHybridMsgForSingle forward a named payload to pages through each page's
 * bridge.
 */
package com.melvetor.pintuan.config;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.entity.HybridMessage;
import com.melvetor.pintuan.ui.activity.MainActivity;
import com.melvetor.pintuan.utils.LogUtils;
import com.melvetor.pintuan.utils.PreferencesUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server calls, the bundled hybrid packages and the messages between hybrid pages.
 */
public class PHHApi {
    /**
     * API address set on the debug screen; when empty, the server setting (PHHConfig.getServer()).
     */
    public static String api_domain;

    public static String getApiDomain() {
        // TextUtils.isEmpty treats null and "" alike, so setting the field to either restores the
        // server setting.
        return TextUtils.isEmpty(api_domain) ? PHHConfig.getServer() : api_domain;
    }

    public static String getWebviewIndexUrl() {
        // Plain concatenation, so defaultHybridRootDir must end with a separator.
        return PHHApp.defaultHybridRootDir + "index.html";
    }

    public static String getDefaultShareUrl() {
        // The app domain with a trailing slash, e.g. "host" gives "host/".
        return PHHConfig.getAppDomain() + "/";
    }

    /**
     * Copies a bundled package from the assets to files/download/ and unpacks it into
     * files/unzip/appKey/, where amcomponent://appKey/... is served from.
     */
    public static void copyPreHybrid2Rom(String zipName, String appKey) throws IOException {
        File filesDir = PHHApp.getInstance().getFilesDir();
        // The directory constant is joined straight onto zipName, so it needs its own trailing
        // separator. mkdirs on the parent creates the folder on first use.
        File zipFile = new File(filesDir, CommonConstant.download_root_dir + zipName);
        zipFile.getParentFile().mkdirs();
        InputStream in = PHHApp.getInstance().getAssets().open(zipName);
        // The asset stream is closed in finally; copy closes the output file itself.
        try {
            copy(in, new FileOutputStream(zipFile));
        } finally {
            in.close();
        }
        File destDir = new File(filesDir, CommonConstant.unzip_root_dir + appKey);
        // Reads back the copy just written, not the asset, and the zip file is left on disk after
        // unpacking.
        ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
        try {
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File target = new File(destDir, entry.getName());
                // Directories are created both for directory entries and for each file's parent,
                // because a zip may list files without their directory entries.
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    target.getParentFile().mkdirs();
                    // copy closes only the output and leaves zin open for the next getNextEntry.
                    // Reading stops at the end of the current entry.
                    copy(zin, new FileOutputStream(target));
                }
            }
        } finally {
            zin.close();
        }
        LogUtils.d("hybrid package " + zipName + " -> " + destDir);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buf = new byte[8192];
            int n;
            // The loop ends when read returns -1. With the 8192-byte buffer, a 20 000-byte entry
            // is written as 8192 + 8192 + 3616.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            // The output is closed even if a read or write throws; the caller closes the input.
            out.close();
        }
    }

    /**
     * Loads the meta info of this app id; the result (PHHApp.isRequestMetaSuccess) is announced
     * with the action_update_metainfo broadcast.
     */
    public static void updateAppinfo() {
        String appId = PreferencesUtils.shareInstance().readAppId();
        // The app id is URL-encoded as a query value.
        String url = getApiDomain() + "/api/app/meta?app_id=" + Uri.encode(appId);
        VolleyManager.sendStringRequest(Request.Method.GET, url, null, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The whole response must be a JSON object, and a parse failure counts as a
                    // failed request. Missing version keys are stored as empty strings by
                    // optString.
                    JSONObject meta = new JSONObject(response);
                    PreferencesUtils preferencesUtils = PreferencesUtils.shareInstance();
                    // toString re-serializes the parsed object, so the stored text is compact
                    // JSON, not the raw response.
                    preferencesUtils.writeAppInfo(meta.toString());
                    preferencesUtils.writeAllPHHHybridVersion(meta.optString("phh_hybrid_versions"));
                    preferencesUtils.writeAllPXZHybridVersion(meta.optString("pxz_hybrid_versions"));
                    // Set before the broadcast so receivers that read the flag see this result.
                    PHHApp.isRequestMetaSuccess = true;
                } catch (JSONException e) {
                    PHHApp.isRequestMetaSuccess = false;
                }
                sendMetaInfoUpdated();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d("updateAppinfo failed " + error);
                PHHApp.isRequestMetaSuccess = false;
                sendMetaInfoUpdated();
            }
        });
    }

    private static void sendMetaInfoUpdated() {
        PHHApp app = PHHApp.getInstance();
        // setPackage limits delivery to this app's own receivers.
        app.sendBroadcast(new Intent(IntentKeyConstant.action_update_metainfo).setPackage(app.getPackageName()));
    }

    /**
     * Sends a message to every page registered for its name (JSNotification.register).
     */
    public static void execHybridMsg(String name, String payload) {
        // Every HybridMessage with a matching name is visited, so entries sharing a name each
        // deliver, and each of their activities gets the same payload. name must not be null,
        // since equals is called on it.
        for (HybridMessage hybridMessage : PHHApp.hybridMessages) {
            if (name.equals(hybridMessage.getName())) {
                for (MainActivity activity : hybridMessage.getActivities()) {
                    activity.getBridge().callJSNotification(name, payload);
                }
            }
        }
    }

    /**
     * Sends a scene message to one page.
     */
    public static void execHybridMsgForSingle(String name, String payload, MainActivity activity) {
        // There is no registration lookup: the page gets the message even if it never registered
        // for name.
        activity.getBridge().callJSNotification(name, payload);
    }
}
