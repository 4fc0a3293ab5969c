/*
 * Wraps one private SharedPreferences file behind a process-wide singleton, with typed read and
 * write pairs for app state such as the device uuid, current shop, app id, hybrid package versions
 * and pay type. Every call reaches the preferences through the application instance, so it works
 * only once PHHApp exists. String writes go through write(), which commits synchronously, while
 * the webview size is saved with apply().
 */
package com.melvetor.pintuan.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.entity.Shop;

/**
 * The app's key-value store (private preferences file "phh_preferences").
 */
public class PreferencesUtils {
    /**
     * Created lazily by shareInstance; the synchronized getter keeps two threads from building
     * separate instances.
     */
    private static PreferencesUtils mInstance;

    /**
     * Stored key names; changing one orphans values already saved under the old name.
     */
    interface Key {
        String uuid = "uuid";
        String shop = "shop";
        String firstLaunched = "isApplicationFirstLaunched";
        String appId = "appId";
        String appInfo = "appInfo";
        String phhHybridVersion = "allPHHHybridVersion";
        String pxzHybridVersion = "allPXZHybridVersion";
        String jsAccessToken = "jsAccessToken";
        String lastPayType = "lastPayType";
        String webviewWidth = "webviewWidth";
        String webviewHeight = "webviewHeight";
    }

    public static synchronized PreferencesUtils shareInstance() {
        if (mInstance == null) {
            mInstance = new PreferencesUtils();
        }
        return mInstance;
    }

    private SharedPreferences sp() {
        return PHHApp.getInstance().getSharedPreferences("phh_preferences", Context.MODE_PRIVATE);
    }

    private void write(String key, String value) {
        // commit() writes the file synchronously on the calling thread.
        sp().edit().putString(key, value).commit();
    }

    private String read(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public void writeUUID(String uuid) {
        write(Key.uuid, uuid);
    }

    public String readUUID() {
        return read(Key.uuid, "");
    }

    public void writeShop(Shop shop) {
        write(Key.shop, new Gson().toJson(shop));
    }

    /**
     * Stores the shop as JSON text; an empty string forgets it.
     */
    public void writeShop(String shopJson) {
        write(Key.shop, shopJson);
    }

    /**
     * Null when no shop is stored.
     */
    public Shop readShop() {
        // Gson turns the "" default into null. Text stored by writeShop(String) that is not valid
        // Shop JSON makes fromJson throw.
        return new Gson().fromJson(read(Key.shop, ""), Shop.class);
    }

    public boolean readIsApplicationFirstLaunched() {
        // true until writeApplicationHaveLaunched has stored false.
        return sp().getBoolean(Key.firstLaunched, true);
    }

    public void writeApplicationHaveLaunched() {
        sp().edit().putBoolean(Key.firstLaunched, false).commit();
    }

    public void writeAppId(String appId) {
        write(Key.appId, appId);
    }

    public String readAppId() {
        return read(Key.appId, "");
    }

    /**
     * The meta info of the app (JSON text), "{}" before it was loaded.
     */
    public void writeAppInfo(String appInfo) {
        write(Key.appInfo, appInfo);
    }

    public String readAppInfo() {
        return read(Key.appInfo, "{}");
    }

    /**
     * Versions of a hybrid package as "a-b-c", the current one last.
     */
    public void writeAllPHHHybridVersion(String versions) {
        write(Key.phhHybridVersion, versions);
    }

    public String readAllPHHHybridVersion() {
        return read(Key.phhHybridVersion, "");
    }

    public void writeAllPXZHybridVersion(String versions) {
        write(Key.pxzHybridVersion, versions);
    }

    public String readAllPXZHybridVersion() {
        return read(Key.pxzHybridVersion, "");
    }

    public void writeJSAccesstoken(String token) {
        write(Key.jsAccessToken, token);
    }

    public void writeLastPaytype(int type) {
        sp().edit().putInt(Key.lastPayType, type).commit();
    }

    /**
     * 0 when the user never paid.
     */
    public int readLastPayType() {
        return sp().getInt(Key.lastPayType, 0);
    }

    /**
     * Values the pages store through JSStorage; "" when the key was never set.
     */
    public void writeJSCommonParams(String key, String value) {
        // Page keys share this file with the fixed keys above, so a page key equal to one of them
        // reads and replaces that value.
        write(key, value);
    }

    public String readJSCommonParams(String key) {
        return read(key, "");
    }

    public void writeWebviewMetrics(int width, int height) {
        // apply() updates memory at once and writes the file in the background, unlike the
        // commit() used elsewhere.
        sp().edit().putInt(Key.webviewWidth, width).putInt(Key.webviewHeight, height).apply();
    }

    public int readWebviewWidth() {
        // 0 until writeWebviewMetrics has run; readWebviewHeight behaves the same.
        return sp().getInt(Key.webviewWidth, 0);
    }

    public int readWebviewHeight() {
        return sp().getInt(Key.webviewHeight, 0);
    }

    public void clear() {
        // Removes every key in the file, including page values from writeJSCommonParams.
        sp().edit().clear().commit();
    }
}
