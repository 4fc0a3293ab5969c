package com.melvetor.pintuan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.config.LocationManager;
import com.melvetor.pintuan.config.PHHConfig;
import com.melvetor.pintuan.ui.activity.MainActivity;
import com.melvetor.pintuan.utils.JPushUtils;
import com.melvetor.pintuan.utils.PreferencesUtils;
import com.melvetor.pintuan.widget.WaitDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** Bridge calls of the hybrid screen, made as the page makes them. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    static final String ROOT = "amcomponent://com.melvetor.pintuan/";
    StubServer server;
    ActivityController<MainActivity> screen;
    MainActivity main;
    int id;

    @Before
    public void start() throws Exception {
        PHHApp.isRequestMetaSuccess = false;
        PHHApp.historyList.clear();
        PHHApp.historyMap.clear();
        PHHApp.hybridMessages.clear();
        ReflectionHelpers.setStaticField(WaitDialog.class, "mWaitDialog", null); // fresh process
        server = StubServer.start(0);
        System.setProperty(PHHConfig.SERVER_PROPERTY, server.url());
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        screen = Robolectric.buildActivity(MainActivity.class, shadowOf(PHHApp.getInstance()).getNextStartedActivity()).setup();
        main = screen.get();
        StartTest.waitFor(() -> PHHApp.isRequestMetaSuccess);
        started(main);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The WebView starts the page it was told to load. */
    static MainActivity started(MainActivity m) {
        WebView web = m.getmWebview();
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        return m;
    }

    static MainActivity next(Activity from) {
        return started(Robolectric.buildActivity(MainActivity.class, shadowOf(from).getNextStartedActivity()).setup().get());
    }

    /** The page's call, as the page makes it. */
    void call(MainActivity m, String t, String method, String json) {
        WebView web = m.getmWebview();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "pinbridge:///request?t=" + t + "&m=" + method + "&p=" + Uri.encode(json) + "&c=" + ++id);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String js(MainActivity m) {
        return String.valueOf(shadowOf(m.getmWebview()).getLastEvaluatedJavascript());
    }

    static String loaded(MainActivity m) {
        return shadowOf(m.getmWebview()).getLastLoadedUrl();
    }

    boolean answered(MainActivity m) {
        return js(m).startsWith("javascript:pinbridge.callback(" + id + ",");
    }

    /** The answer to the last call, 0 success or 1 error, as the callback script hands it. */
    JSONObject answer(MainActivity m, int type) throws Exception {
        StartTest.waitFor(() -> answered(m));
        String js = js(m), head = "javascript:pinbridge.callback(" + id + "," + type + ",";
        assertTrue(js, js.startsWith(head));
        String body = js.substring(head.length(), js.length() - 2);
        return body.startsWith("{") ? new JSONObject(body) : new JSONObject();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String toast() {
        return text(ShadowToast.getLatestToast().getView(), R.id.tv_content);
    }

    @Test
    public void alert() throws Exception {
        call(main, "JSAlert", "toast", "{\"message\":\"你好\"}");
        answer(main, 0);
        assertEquals("你好", toast());
        call(main, "JSAlert", "showAlert", "{\"title\":\"T\",\"text\":\"删除?\",\"ok_label\":\"好\",\"cancel_label\":\"不\"}");
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("T删除?好不", text(d.getWindow().getDecorView(), R.id.title) + text(d.getWindow().getDecorView(), R.id.content)
                + text(d.getWindow().getDecorView(), R.id.dialog_button_submit) + text(d.getWindow().getDecorView(), R.id.dialog_button_cancel));
        d.findViewById(R.id.dialog_button_submit).performClick();
        idle();
        assertEquals(0, answer(main, 0).getInt("index"));
        call(main, "JSAlert", "showAlert", "{\"title\":\"\",\"text\":\"x\",\"ok_label\":\"好\"}");
        d = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, d.findViewById(R.id.dialog_button_cancel).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.title).getVisibility());
        d.dismiss();
        idle();
        assertEquals(1, answer(main, 0).getInt("index"));
    }

    @Test
    public void deviceAndMeta() throws Exception {
        call(main, "JSDevice", "deviceInfo", "{}");
        JSONObject device = answer(main, 0);
        assertTrue(device.getInt("width") > 0 && device.getInt("webviewHeight") > 0);
        assertEquals(PreferencesUtils.shareInstance().readUUID(), device.getString("uuid"));
        call(main, "JSMeta", "get", "{}");
        JSONObject meta = answer(main, 0);
        assertEquals("1001 3.0.8 25", meta.getString("app_id") + " " + meta.getString("version") + " " + meta.getInt("build"));
    }

    @Test
    public void storage() throws Exception {
        call(main, "JSStorage", "set", "{\"key\":\"a\",\"value\":\"1\"}");
        call(main, "JSStorage", "get", "{\"key\":\"a\"}");
        assertEquals("1", answer(main, 0).getString("value"));
        call(main, "JSStorage", "sets", "{\"b\":\"x\",\"c\":\"y\"}");
        call(main, "JSStorage", "gets", "{\"keys\":[\"b\",\"c\",\"z\"]}");
        assertEquals("{\"b\":\"x\",\"c\":\"y\",\"z\":\"\"}", answer(main, 0).toString());
        call(main, "JSStorage", "setSecure", "{\"key\":\"t\",\"value\":\"s\"}");
        call(main, "JSStorage", "getSecure", "{\"key\":\"t\"}");
        assertEquals("s", answer(main, 0).getString("value"));
        call(main, "JSStorage", "get", "{}");
        assertEquals("", answer(main, 0).getString("value"));
        call(main, "JSStorage", "setPasteboard", "{\"text\":\"复制\"}");
        call(main, "JSStorage", "getPasteboard", "{}");
        assertEquals("复制", answer(main, 0).getString("text"));
    }

    @Test
    public void uiControl() throws Exception {
        call(main, "JSUIControl", "showToast", "{\"text\":\"t1\"}");
        assertEquals("t1", toast());
        call(main, "JSUIControl", "showLoading", "{}");
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        call(main, "JSUIControl", "hideLoading", "{}");
        assertFalse(d.isShowing());
        call(main, "JSUIControl", "setTitle", "{\"title\":\"标题\"}");
        assertEquals("标题", text(main.getWindow().getDecorView(), R.id.tv_title));
        call(main, "JSUIControl", "setRightBarButtons", "{\"buttons\":[{\"text\":\"编辑\",\"action\":\"edit()\"},{\"icon\":1}]}");
        answer(main, 0);
        ViewGroup right = main.findViewById(R.id.ll_right);
        right.getChildAt(0).performClick();
        idle();
        assertEquals("javascript:edit()", loaded(main));
        right.getChildAt(1).performClick();
        assertEquals(ROOT + "index.html", loaded(main));
        call(main, "JSUIControl", "enablePullReload", "{}");
        assertTrue(main.getSwipeRefresh().isEnabled());
        call(main, "JSUIControl", "hideNavigationBar", "{}");
        assertEquals(View.GONE, main.getTitleLayout().getVisibility());
        call(main, "JSUIControl", "showNavigationBar", "{}");
        assertEquals(View.VISIBLE, main.getTitleLayout().getVisibility());
        answer(main, 0);
    }

    @Test
    public void navigation() throws Exception {
        call(main, "JSNavigation", "forward", "{\"url\":\"a.html\"}");
        answer(main, 0);
        assertEquals("javascript:pinnotification.message(\"onSceneLeave\");", loaded(main));
        MainActivity second = next(main);
        assertEquals(ROOT + "a.html", loaded(second));
        call(second, "JSNavigation", "forward", "{\"url\":\"b.html\"}");
        MainActivity third = next(second);
        assertEquals(Arrays.asList("index.html", "a.html", "b.html"), PHHApp.historyList);
        assertSame(third, PHHApp.historyMap.get("b.html"));
        call(third, "JSNavigation", "back", "{\"n\":1}");
        answer(third, 0);
        assertTrue(third.isFinishing());
        assertEquals("javascript:pinnotification.message(\"onSceneReturn\",{\"n\":1});", loaded(second));
        assertEquals(View.VISIBLE, second.findViewById(R.id.iv_left).getVisibility());
        second.findViewById(R.id.iv_left).performClick();
        idle();
        assertTrue(second.isFinishing());
        assertEquals("javascript:pinnotification.message(\"onSceneReturn\");", loaded(main));
        assertEquals(Arrays.asList("index.html"), PHHApp.historyList);
        // first scene: the first back press only warns (a second one within 2 s exits)
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(main.getString(R.string.back_again_exit), toast());
        assertFalse(main.isFinishing());

        call(main, "JSNavigation", "forward", "{\"url\":\"c.html\"}");
        MainActivity fourth = next(main);
        fourth.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(fourth.isFinishing());
        call(main, "JSNavigation", "forward", "{\"url\":\"d.html\"}");
        MainActivity fifth = next(main);
        call(fifth, "JSNavigation", "reset", "{\"url\":\"home.html\"}");
        answer(fifth, 0);
        assertTrue(fifth.isFinishing());
        assertEquals("javascript:pinnotification.message(\"onSceneReturn\",{\"url\":\"home.html\"});", loaded(main));
        assertEquals(Arrays.asList("home.html"), PHHApp.historyList);
        assertSame(main, PHHApp.historyMap.get("home.html"));
    }

    @Test
    public void web() throws Exception {
        call(main, "JSWeb", "replaceURL", "{\"url\":\"list.html\"}");
        answer(main, 0);
        assertEquals(ROOT + "index.html", loaded(main));
        call(main, "JSWeb", "reload", "{\"url\":\"detail.html\"}");
        answer(main, 0);
        assertEquals(ROOT + "detail.html", loaded(main));
        started(main);
        assertEquals(Arrays.asList("detail.html"), PHHApp.historyList);
        assertEquals(1, PHHApp.historyMap.size());
        assertSame(main, PHHApp.historyMap.get("detail.html"));
    }

    @Test
    public void notification() throws Exception {
        call(main, "JSNotification", "register", "{\"name\":\" cart \"}");
        answer(main, 0);
        call(main, "JSNavigation", "forward", "{\"url\":\"a.html\"}");
        MainActivity second = next(main);
        call(second, "JSNotification", "register", "{\"name\":\"cart\"}");
        call(second, "JSNotification", "send", "{\"name\":\"cart\",\"payload\":{\"n\":2}}");
        answer(second, 0);
        String message = "javascript:pinnotification.message(\"cart\",{\"n\":2});";
        assertEquals(message + message, loaded(main) + loaded(second));
        call(second, "JSNotification", "unregister", "{\"name\":\"cart\"}");
        call(second, "JSNotification", "send", "{\"name\":\"cart\",\"payload\":{\"n\":3}}");
        assertEquals(message, loaded(main));
        // back to the app after it went to the background
        call(main, "JSNotification", "register", "{\"name\":\"onApplicationResume\"}");
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = main.getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(process));
        screen.pause().stop().restart().start().resume();
        idle();
        assertEquals("javascript:pinnotification.message(\"onApplicationResume\");", loaded(main));
    }

    JSONObject request(String json, int type) throws Exception {
        call(main, "JSNetwork", "request", json);
        return answer(main, type);
    }

    @Test
    public void network() throws Exception {
        String url = "{\"url\":\"" + server.url() + "/api/page/", json = "\"headers\":{\"Content-Type\":\"application/json\"}";
        JSONObject a = request(url + "values/a\",\"method\":\"GET\"}", 1);
        assertEquals(401, a.getInt("status"));
        assertEquals("{\"error\":\"no session\"}", Uri.decode(a.getString("response")));
        assertEquals(415, request(url + "session\",\"method\":\"POST\",\"data\":\"{\\\"user\\\":\\\"ann\\\"}\"}", 1).getInt("status"));
        a = request(url + "session\",\"method\":\"POST\"," + json + ",\"data\":\"{\\\"user\\\":\\\"ann\\\"}\"}", 0);
        assertEquals(200, a.getInt("status"));
        assertTrue(Uri.decode(a.getString("response")).contains("ann"));
        a = request(url + "values/a\",\"method\":\"PUT\",\"data\":\"红 1\"}", 0);
        assertEquals("{\"key\":\"a\",\"value\":\"红 1\"}", Uri.decode(a.getString("response")));
        assertEquals(Uri.encode("{\"key\":\"a\",\"value\":\"红 1\"}"), request(url + "values/a\",\"method\":\"GET\"}", 0).getString("response"));
        request(url + "values/a\",\"method\":\"DELETE\"}", 0);
        assertEquals(404, request(url + "values/a\",\"method\":\"GET\"}", 1).getInt("status"));
    }

    @Test
    public void locationAndHomeScene() throws Exception {
        call(main, "JSLocation", "getLocation", "{}");
        assertEquals(8, answer(main, 1).getInt("error_code"));
        call(main, "JSLocation", "getLocation", "{\"no_wait\":false}");
        assertFalse(answered(main));
        Location fix = new Location("gps");
        fix.setLongitude(121.5);
        fix.setLatitude(31.25);
        android.location.LocationManager device = ReflectionHelpers.getField(LocationManager.getLocationManager(), "systemManager");
        shadowOf(device).simulateLocation(fix);
        idle();
        assertEquals("121.5 31.25", answer(main, 0).getString("longitude") + " " + answer(main, 0).getString("latitude"));
        call(main, "JSLocation", "getLocation", "{\"no_wait\":false}");
        assertEquals("121.5", answer(main, 0).getString("longitude"));

        call(main, "HomeScene", "setLocationName", "{}");
        assertFalse(answered(main));
        call(main, "HomeScene", "setLocationName", "{\"name\":\"杭州\"}");
        answer(main, 0);
        assertEquals("杭州", text(main.getWindow().getDecorView(), R.id.tv_city));
        main.findViewById(R.id.ll_location_main).performClick();
        idle();
        assertEquals("javascript:pinnotification.message(\"HomeSceneLocationButtonPressed\");", loaded(main));
    }

    @Test
    public void pay() throws Exception {
        call(main, "JSPay", "getLastPayType", "{}");
        assertEquals(0, answer(main, 0).getInt("paytype"));
        call(main, "JSPay", "pay", "{\"type\":1,\"params\":{\"order_info\":\"order=1\"}}");
        assertEquals(3, answer(main, 1).getInt("error_code"));
        call(main, "JSPay", "pay", "{\"type\":2,\"params\":{}}");
        assertEquals(1, answer(main, 1).getInt("error_code"));
        call(main, "JSPay", "getLastPayType", "{}");
        assertEquals(2, answer(main, 0).getInt("paytype"));
    }

    @Test
    public void share() throws Exception {
        View button = main.findViewById(R.id.iv_share);
        assertFalse(button.isEnabled());
        call(main, "JSShare", "registerShareCommand", "{\"command\":\"share()\"}");
        button.performClick();
        idle();
        assertEquals("javascript:share()", loaded(main));
        call(main, "JSShare", "callNativeShare", "{\"type\":1,\"share_params\":{\"title\":\"t\"}}");
        assertEquals(7, answer(main, 1).getInt("error_code"));
    }

    @Test
    public void login() throws Exception {
        PreferencesUtils preferences = PreferencesUtils.shareInstance();
        preferences.writeJSAccesstoken("tok");
        preferences.writeShop("{\"shop_id\":\"7\"}");
        CookieManager.getInstance().setCookie(server.url(), "sid=1");
        call(main, "JSLogin", "logout", "{}");
        answer(main, 0);
        assertNull(preferences.readShop());
        assertEquals("", main.getSharedPreferences("phh_preferences", 0).getString("jsAccessToken", null));
        assertNull(CookieManager.getInstance().getCookie(server.url()));
        call(main, "JSLogin", "authenticate", "{\"type\":3}");
        assertEquals(1, answer(main, 1).getInt("error_code"));
    }

    @Test
    public void traceSendsDeviceToken() throws Exception {
        call(main, "PHHTrace", "checkpoint", "{}");
        StartTest.waitFor(() -> server.data().getAsJsonObject("device_tokens").has(JPushUtils.getDeviceToken()));
    }

    @Test
    public void loading() throws Exception {
        call(main, "JSLoading", "showLoading", "{\"msg\":\"稍等\"}");
        answer(main, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("稍等", text(d.getWindow().getDecorView(), R.id.msg_tv));
        assertTrue(d.isShowing());
        call(main, "JSLoading", "dismissLoading", "{}");
        answer(main, 0);
        assertFalse(d.isShowing());
    }

    @Test
    public void linking() throws Exception {
        call(main, "AMLinking", "openURL", "{\"url\":\"tel:10086\"}");
        answer(main, 1);
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "dialer";
        dialer.activityInfo.name = "Dialer";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:10086")), dialer);
        call(main, "AMLinking", "openURL", "{\"url\":\"tel:10086\"}");
        answer(main, 0);
        assertEquals("tel:10086", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void photo() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        call(main, "JSPhoto", "selectPicture", "{}");
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(101, pick.requestCode);
        Uri picture = Uri.parse("content://media/external/images/media/1");
        shadowOf(main.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        assertTrue(answer(main, 0).getString("image_data").length() > 0);

        call(main, "JSPhoto", "takePhoto", "{}");
        org.robolectric.shadows.ShadowActivity.IntentForResult take = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(102, take.requestCode);
        try (FileOutputStream out = new FileOutputStream(PHHApp.takePhotoPath)) {
            out.write(jpeg.toByteArray());
        }
        shadowOf(main).receiveResult(take.intent, Activity.RESULT_OK, null);
        assertTrue(answer(main, 0).getString("image_data").length() > 0);
    }

    @Test
    public void errorsAndOldPages() throws Exception {
        call(main, "JSNope", "get", "{}");
        assertEquals("javascript:pinbridge.callback(" + id + ",1,\"\");", js(main));
        call(main, "JSMeta", "nope", "{}");
        answer(main, 1);
        WebView web = main.getmWebview();
        shadowOf(web).getWebChromeClient().onJsAlert(web, ROOT, "pinbridge:///request?t=JSMeta&m=get&p=%7B%7D&c=" + ++id, new JsResult(r -> { }));
        idle();
        answer(main, 0);
        call(main, "JSAlert", "showAlert", "{\"title\":\"\",\"text\":\"x\",\"ok_label\":\"好\"}");
        started(main);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_submit).performClick();
        idle();
        assertFalse(answered(main));
    }
}
