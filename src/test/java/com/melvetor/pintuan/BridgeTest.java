package com.melvetor.pintuan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.*;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.webkit.*;
import android.widget.TextView;

import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.config.*;
import com.melvetor.pintuan.ui.activity.MainActivity;
import com.melvetor.pintuan.utils.*;
import com.melvetor.pintuan.widget.WaitDialog;

import java.io.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** Bridge calls of the hybrid screen, made as the page makes them ('' quotes stand for ""). */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * Pages load under this prefix; a relative name such as index.html or detail.html becomes ROOT
     * plus that name.
     */
    static final String ROOT = "amcomponent://com.melvetor.pintuan/";
    StubServer server;
    ActivityController<MainActivity> screen;
    MainActivity main;
    /**
     * Incremented before every call so that answer() can match the callback of the latest call;
     * JUnit makes a new instance per test, so it restarts at 0.
     */
    int id;

    @Before
    public void start() throws Exception {
        // Static state in PHHApp and the singletons survives between tests in the same JVM, so it
        // is cleared here; resetting the meta flag also keeps the wait below from passing on an
        // earlier test's success.
        PHHApp.isRequestMetaSuccess = false;
        PHHApp.historyList.clear();
        PHHApp.historyMap.clear();
        PHHApp.hybridMessages.clear();
        ReflectionHelpers.setStaticField(WaitDialog.class, "mWaitDialog", null); // as in a new process
        ReflectionHelpers.setStaticField(LocationSPUtils.class, "locationSPUtils", null);
        server = StubServer.start(0);
        // Points the app at the stub server before the splash screen starts and makes its first
        // requests.
        System.setProperty(PHHConfig.SERVER_PROPERTY, server.url());
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Moves the main looper's clock 3 s forward so the splash screen's delayed work runs and
        // starts MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        screen = Robolectric.buildActivity(MainActivity.class, shadowOf(PHHApp.getInstance()).getNextStartedActivity()).setup();
        StartTest.waitFor(() -> PHHApp.isRequestMetaSuccess);
        main = started(screen.get());
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The WebView starts the page it was told to load. */
    static MainActivity started(MainActivity m) {
        WebView web = m.getmWebview();
        // Robolectric's WebView runs no page, so onPageStarted is fired by hand with the last
        // loaded URL; the web test relies on this step to update the scene history.
        shadowOf(web).getWebViewClient().onPageStarted(web, loaded(m), null);
        return m;
    }

    static MainActivity next(Activity from) {
        return started(Robolectric.buildActivity(MainActivity.class, shadowOf(from).getNextStartedActivity()).setup().get());
    }

    /** "Handler.method" with its parameters, as the page calls it. */
    void call(MainActivity m, String call, String json) {
        // The call string must hold exactly one dot: tm[0] is the handler and tm[1] the method.
        String[] tm = call.split("\\.");
        WebView web = m.getmWebview();
        // Single quotes become double quotes so tests can write JSON without escaping; the id is
        // incremented while the URL is built, so c carries the same value answer() then looks for.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "pinbridge:///request?t=" + tm[0] + "&m=" + tm[1]
                + "&p=" + Uri.encode(json.replace('\'', '"')) + "&c=" + ++id);
        // Runs the main-looper work the bridge posted; answers that come from other threads are
        // waited for in answer().
        idle();
    }

    JSONObject ok(MainActivity m, String call, String json) throws Exception {
        call(m, call, json);
        return answer(m, 0);
    }

    JSONObject error(MainActivity m, String call, String json) throws Exception {
        call(m, call, json);
        return answer(m, 1);
    }

    /** The answer to the last call (0 success, 1 error), from the callback script. */
    JSONObject answer(MainActivity m, int type) throws Exception {
        // Waits because network and location answers arrive off the main thread.
        StartTest.waitFor(() -> answered(m));
        String js = js(m), head = "javascript:pinbridge.callback(" + id + "," + type + ",";
        assertTrue(js, js.startsWith(head));
        // Cuts off the head and the trailing ");". For
        // "javascript:pinbridge.callback(3,0,{\"a\":1});" the body is {"a":1}; a body that is not
        // an object, such as "", gives an empty JSONObject.
        String body = js.substring(head.length(), js.length() - 2);
        return new JSONObject(body.startsWith("{") ? body : "{}");
    }

    boolean answered(MainActivity m) {
        // The comma after the id keeps id 1 from matching a callback for id 12.
        return js(m).startsWith("javascript:pinbridge.callback(" + id + ",");
    }

    static String js(MainActivity m) {
        // String.valueOf turns a null (nothing evaluated yet) into "null", so the startsWith
        // checks never throw.
        return String.valueOf(shadowOf(m.getmWebview()).getLastEvaluatedJavascript());
    }

    static String loaded(MainActivity m) {
        return shadowOf(m.getmWebview()).getLastLoadedUrl();
    }

    static String message(String name) {
        // The caller passes the closing quote and any payload inside name:
        // message("cart\",{\"n\":2}") gives javascript:pinnotification.message("cart",{"n":2});
        return "javascript:pinnotification.message(\"" + name + ");";
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static String toast() {
        // The app's toasts use a custom view, so their text is read from tv_content.
        return text(ShadowToast.getLatestToast().getView().findViewById(R.id.tv_content));
    }

    static boolean back(MainActivity m) {
        // Returns whether the screen consumed the back key.
        return m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void alert() throws Exception {
        ok(main, "JSAlert.toast", "{'message':'你好'}");
        assertEquals("你好", toast());
        call(main, "JSAlert.showAlert", "{'title':'T','text':'删除?','ok_label':'好','cancel_label':'不'}");
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("T删除?不", text(d.findViewById(R.id.title)) + text(d.findViewById(R.id.content))
                + text(d.findViewById(R.id.dialog_button_cancel)));
        // The submit button answers index 0 and cancel is shown with its label; the dismissal at
        // the end of this test, with no button pressed, answers index 1.
        d.findViewById(R.id.dialog_button_submit).performClick();
        assertEquals(0, answer(main, 0).getInt("index"));
        call(main, "JSAlert.showAlert", "{'title':'','text':'x','ok_label':'好'}");
        d = ShadowDialog.getLatestDialog();
        // Without cancel_label the cancel button is hidden.
        assertEquals(View.GONE, d.findViewById(R.id.dialog_button_cancel).getVisibility());
        d.dismiss();
        idle();
        assertEquals(1, answer(main, 0).getInt("index"));
    }

    @Test
    public void deviceAndMeta() throws Exception {
        JSONObject device = ok(main, "JSDevice.deviceInfo", "{}");
        assertTrue(device.getInt("width") > 0 && device.getInt("webviewHeight") > 0);
        // The device uuid is the one kept in preferences.
        assertEquals(PreferencesUtils.shareInstance().readUUID(), device.getString("uuid"));
        JSONObject meta = ok(main, "JSMeta.get", "{}");
        assertEquals("1001 3.0.8 25", meta.getString("app_id") + " " + meta.getString("version") + " " + meta.getInt("build"));
    }

    @Test
    public void storage() throws Exception {
        call(main, "JSStorage.set", "{'key':'a','value':'1'}");
        assertEquals("1", ok(main, "JSStorage.get", "{'key':'a'}").getString("value"));
        call(main, "JSStorage.sets", "{'b':'x','c':'y'}");
        // gets answers every requested key, and an unknown key (z) comes back as an empty string.
        assertEquals("{\"b\":\"x\",\"c\":\"y\",\"z\":\"\"}", ok(main, "JSStorage.gets", "{'keys':['b','c','z']}").toString());
        call(main, "JSStorage.setSecure", "{'key':'t','value':'s'}");
        assertEquals("s", ok(main, "JSStorage.getSecure", "{'key':'t'}").getString("value"));
        // get without a key answers an empty string, while a value stored as null is answered with
        // no value field at all.
        assertEquals("", ok(main, "JSStorage.get", "{}").getString("value"));
        call(main, "JSStorage.set", "{'key':'n','value':null}");
        assertFalse(ok(main, "JSStorage.get", "{'key':'n'}").has("value"));
        call(main, "JSStorage.setPasteboard", "{'text':'复制'}");
        assertEquals("复制", ok(main, "JSStorage.getPasteboard", "{}").getString("text"));
    }

    @Test
    public void uiControl() throws Exception {
        call(main, "JSUIControl.showToast", "{'text':'t1'}");
        assertEquals("t1", toast());
        call(main, "JSUIControl.showLoading", "{}");
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        call(main, "JSUIControl.hideLoading", "{}");
        assertFalse(d.isShowing());
        call(main, "JSUIControl.setTitle", "{'title':'标题'}");
        assertEquals("标题", text(main.findViewById(R.id.tv_title)));
        ok(main, "JSUIControl.setRightBarButtons", "{'buttons':[{'text':'编辑','action':'edit()'},{'icon':1}]}");
        ViewGroup right = main.findViewById(R.id.ll_right);
        right.getChildAt(0).performClick();
        idle();
        // A text button runs its action by loading it as a javascript: URL.
        assertEquals("javascript:edit()", loaded(main));
        right.getChildAt(1).performClick();
        // The icon button loads the root index.html page.
        assertEquals(ROOT + "index.html", loaded(main));
        call(main, "JSUIControl.enablePullReload", "{}");
        assertTrue(main.getSwipeRefresh().isEnabled());
        ok(main, "JSUIControl.hideNavigationBar", "{}");
        assertEquals(View.GONE, main.getTitleLayout().getVisibility());
    }

    @Test
    public void navigation() throws Exception {
        ok(main, "JSNavigation.forward", "{'url':'a.html'}");
        // forward answers the caller and sends onSceneLeave to the current page before the next
        // scene starts.
        assertEquals(message("onSceneLeave\""), loaded(main));
        MainActivity second = next(main);
        call(second, "JSNavigation.forward", "{'url':'b.html'}");
        MainActivity third = next(second);
        // Each forward appends its page to the shared history list.
        assertEquals("[index.html, a.html, b.html]", PHHApp.historyList.toString());
        ok(third, "JSNavigation.back", "{'n':1}");
        assertTrue(third.isFinishing());
        // back with n returns that payload to the scene underneath in onSceneReturn; the title bar
        // arrow below returns with no payload.
        assertEquals(message("onSceneReturn\",{\"n\":1}"), loaded(second));
        second.findViewById(R.id.iv_left).performClick(); // the title bar's back arrow
        idle();
        assertTrue(second.isFinishing());
        assertEquals(message("onSceneReturn\""), loaded(main));
        // On the first scene back is consumed and only warns with a toast, so the activity stays
        // open.
        assertTrue(back(main)); // the first scene only warns (a second press within 2 s exits)
        assertEquals(main.getString(R.string.back_again_exit), toast());
        assertFalse(main.isFinishing());

        call(main, "JSNavigation.forward", "{'url':'c.html'}");
        MainActivity fourth = next(main);
        // The hardware back key closes a later scene, unlike on the first.
        back(fourth);
        assertTrue(fourth.isFinishing());
        call(main, "JSNavigation.forward", "{'url':'d.html'}");
        MainActivity fifth = next(main);
        ok(fifth, "JSNavigation.reset", "{'url':'home.html'}");
        assertTrue(fifth.isFinishing());
        assertEquals(message("onSceneReturn\",{\"url\":\"home.html\"}"), loaded(main));
        // reset closes the scenes above, passes the url to the first one and cuts the history down
        // to that single page, mapped to main.
        assertEquals("[home.html] {home.html=" + main + "}", PHHApp.historyList + " " + PHHApp.historyMap);
    }

    @Test
    public void web() throws Exception {
        ok(main, "JSWeb.replaceURL", "{'url':'list.html'}");
        ok(main, "JSWeb.reload", "{'url':'detail.html'}");
        assertEquals(ROOT + "detail.html", loaded(main));
        started(main);
        // replaceURL followed by reload leaves only the reloaded page in the history; list.html is
        // not kept.
        assertEquals("[detail.html] {detail.html=" + main + "}", PHHApp.historyList + " " + PHHApp.historyMap);
    }

    @Test
    public void notification() throws Exception {
        // Registered with spaces around the name, yet main still gets the cart message below, so
        // the name matches once trimmed.
        ok(main, "JSNotification.register", "{'name':' cart '}");
        call(main, "JSNavigation.forward", "{'url':'a.html'}");
        MainActivity second = next(main);
        call(second, "JSNotification.register", "{'name':'cart'}");
        ok(second, "JSNotification.send", "{'name':'cart','payload':{'n':2}}");
        String cart = message("cart\",{\"n\":2}");
        // send reaches every scene registered for the name, the sender included.
        assertEquals(cart + cart, loaded(main) + loaded(second));
        call(second, "JSNotification.unregister", "{'name':'cart'}");
        call(second, "JSNotification.send", "{'name':'cart','payload':{'n':3}}");
        // After unregister only main gets the n:3 message; second still shows the earlier one.
        assertEquals(message("cart\",{\"n\":3}") + cart, loaded(main) + loaded(second));
        // back to the app after it went to the background
        call(main, "JSNotification.register", "{'name':'onApplicationResume'}");
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = main.getPackageName();
        // A cached-importance process entry makes the app look as if it was in the background, so
        // the restart cycle below counts as coming back to the app.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) main.getSystemService(Activity.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(process));
        screen.pause().stop().restart().start().resume();
        idle();
        assertEquals(message("onApplicationResume\""), loaded(main));
    }

    @Test
    public void network() throws Exception {
        // Requests go to the stub server's page API; the JSON header is used only for the POST.
        String url = "{'url':'" + server.url() + "/api/page/", json = "'headers':{'Content-Type':'application/json'},";
        JSONObject a = error(main, "JSNetwork.request", url + "values/a','method':'GET'}");
        // A failed HTTP status is answered as an error that still carries the status and the
        // URI-encoded response body.
        assertEquals(401, a.getInt("status"));
        assertEquals("{\"error\":\"no session\"}", Uri.decode(a.getString("response")));
        // Creating the session here is what lets the later requests succeed, until logout brings
        // the 401 back.
        a = ok(main, "JSNetwork.request", url + "session','method':'POST'," + json + "'data':'{\\'user\\':\\'ann\\'}'}");
        assertEquals(200, a.getInt("status"));
        assertTrue(Uri.decode(a.getString("response")).contains("ann"));
        a = ok(main, "JSNetwork.request", url + "values/a','method':'PUT','data':'红 1'}");
        assertEquals("{\"key\":\"a\",\"value\":\"红 1\"}", Uri.decode(a.getString("response")));
        // An empty response body is answered as an empty string.
        assertEquals("", ok(main, "JSNetwork.request", url + "values/a','method':'DELETE'}").getString("response"));
        assertEquals(404, error(main, "JSNetwork.request", url + "values/a','method':'GET'}").getInt("status"));
        ok(main, "JSLogin.logout", "{}");
        assertEquals(401, error(main, "JSNetwork.request", url + "values/a','method':'GET'}").getInt("status"));
    }

    @Test
    public void locationAndHomeScene() throws Exception {
        // Without no_wait=false and with no fix yet, the call fails right away with code 8.
        assertEquals(8, error(main, "JSLocation.getLocation", "{}").getInt("error_code"));
        call(main, "JSLocation.getLocation", "{'no_wait':false}");
        // With no_wait false the call waits until a fix arrives.
        assertFalse(answered(main));
        Location fix = new Location("gps");
        fix.setLongitude(121.5);
        // a fix from the device the app's LocationManager listens to
        shadowOf((android.location.LocationManager) ReflectionHelpers.getField(LocationManager.getLocationManager(),
                "systemManager")).simulateLocation(fix);
        idle();
        assertEquals("121.5", answer(main, 0).getString("longitude"));
        // A later call gets the same fix.
        assertEquals("121.5", ok(main, "JSLocation.getLocation", "{'no_wait':false}").getString("longitude"));

        // setLocationName without a name fails.
        error(main, "HomeScene.setLocationName", "{}");
        ok(main, "HomeScene.setLocationName", "{'name':'杭州'}");
        assertEquals("杭州", text(main.findViewById(R.id.tv_city)));
        main.findViewById(R.id.ll_location_main).performClick();
        idle();
        // Tapping the location area sends its event to the page.
        assertEquals(message("HomeSceneLocationButtonPressed\""), loaded(main));
    }

    @Test
    public void pay() throws Exception {
        // No pay type has been recorded yet.
        assertEquals(0, ok(main, "JSPay.getLastPayType", "{}").getInt("paytype"));
        assertEquals(3, error(main, "JSPay.pay", "{'type':1,'params':{'order_info':'order=1'}}").getInt("error_code"));
        assertEquals(1, error(main, "JSPay.pay", "{'type':2,'params':{}}").getInt("error_code"));
        // The last attempted type is recorded even though that payment failed.
        assertEquals(2, ok(main, "JSPay.getLastPayType", "{}").getInt("paytype"));
    }

    @Test
    public void share() throws Exception {
        View button = main.findViewById(R.id.iv_share);
        // The share button stays disabled until the page registers a share command, and a click
        // then runs that command.
        assertFalse(button.isEnabled());
        call(main, "JSShare.registerShareCommand", "{'command':'share()'}");
        button.performClick();
        idle();
        assertEquals("javascript:share()", loaded(main));
        // back from the next page, the first page's share (no WeChat here) is answered on it
        call(main, "JSNavigation.forward", "{'url':'a.html'}");
        // main is stopped while the next scene runs and restarted after it returns; the share call
        // afterwards must still be answered on main.
        screen.pause().stop();
        ok(next(main), "JSNavigation.back", "{}");
        screen.restart().start().resume();
        assertEquals(7, error(main, "JSShare.callNativeShare", "{'type':7,'share_params':{}}").getInt("error_code"));
    }

    @Test
    public void login() throws Exception {
        PreferencesUtils preferences = PreferencesUtils.shareInstance();
        preferences.writeJSAccesstoken("tok");
        preferences.writeShop("{\"shop_id\":\"7\"}");
        CookieManager.getInstance().setCookie(server.url(), "sid=1");
        ok(main, "JSLogin.logout", "{}");
        assertNull(preferences.readShop());
        // logout clears the stored shop, empties the JS access token and removes the server's
        // cookies.
        assertEquals("", main.getSharedPreferences("phh_preferences", 0).getString("jsAccessToken", null));
        assertNull(CookieManager.getInstance().getCookie(server.url()));
        assertEquals(1, error(main, "JSLogin.authenticate", "{'type':3}").getInt("error_code"));
    }

    @Test
    public void traceSendsDeviceToken() throws Exception {
        call(main, "PHHTrace.checkpoint", "{}");
        // A trace checkpoint makes the app upload its push device token, seen in the server data.
        StartTest.waitFor(() -> server.data().getAsJsonObject("device_tokens").has(JPushUtils.getDeviceToken()));
    }

    @Test
    public void loading() throws Exception {
        call(main, "JSNavigation.forward", "{'url':'a.html'}");
        MainActivity second = next(main);
        ok(second, "JSLoading.showLoading", "{'msg':'1'}");
        // The second scene closes with its loading dialog still showing.
        ok(second, "JSNavigation.back", "{'n':1}"); // closed with its loading shown
        ok(main, "JSLoading.showLoading", "{'msg':'稍等'}");
        Dialog d = ShadowDialog.getLatestDialog();
        // The new loading dialog belongs to main, not to the scene that was closed.
        assertSame(main, d.getOwnerActivity());
        assertEquals("稍等", text(d.findViewById(R.id.msg_tv)));
        assertTrue(d.isShowing());
        ok(main, "JSLoading.dismissLoading", "{}");
        assertFalse(d.isShowing());
    }

    @Test
    public void linking() throws Exception {
        // Fails while no activity can handle the tel: URL; after a resolver is registered, the
        // same call starts it.
        error(main, "AMLinking.openURL", "{'url':'tel:10086'}");
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "dialer";
        dialer.activityInfo.name = "Dialer";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:10086")), dialer);
        ok(main, "AMLinking.openURL", "{'url':'tel:10086'}");
        assertEquals("tel:10086", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void photo() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // An 8 by 8 JPEG is served for the picture URI, and for the camera it is written to
        // takePhotoPath.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri picture = Uri.parse("content://media/external/images/media/1");
        shadowOf(main.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(jpeg.toByteArray()));
        call(main, "JSPhoto.selectPicture", "{}");
        picked(101, new Intent().setData(picture));
        call(main, "JSPhoto.takePhoto", "{}");
        Files.write(PHHApp.takePhotoPath.toPath(), jpeg.toByteArray());
        picked(102, null);
    }

    /** The picker or camera answers the screen's request. */
    void picked(int request, Intent data) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The picker uses request code 101 and the camera 102; the camera's result carries no
        // data, so its image is read from the file.
        assertEquals(request, started.requestCode);
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, data);
        assertTrue(answer(main, 0).getString("image_data").length() > 0);
    }

    @Test
    public void errorsAndOldPages() throws Exception {
        call(main, "JSNope.get", "{}");
        // An unknown handler is answered as an error with an empty-string body.
        assertEquals("javascript:pinbridge.callback(" + id + ",1,\"\");", js(main));
        error(main, "JSMeta.nope", "{}");
        // Parameters that are not JSON still let the call run.
        assertEquals("1001", ok(main, "JSMeta.get", "not json").getString("app_id"));
        WebView web = main.getmWebview();
        // Calls also arrive through a JavaScript alert whose message is the bridge URL.
        shadowOf(web).getWebChromeClient().onJsAlert(web, ROOT, "pinbridge:///request?t=JSMeta&m=get&p=%7B%7D&c=" + ++id,
                new JsResult(r -> { }));
        idle();
        answer(main, 0);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "pinbridge:///request?t=JSMeta&m=get&c=" + ++id);
        idle(); // a call without its parameters key
        assertEquals("1001", answer(main, 0).getString("app_id"));
        call(main, "JSAlert.showAlert", "{'title':'','text':'x','ok_label':'好'}");
        // A page start between the alert and the button press means the answer is not delivered to
        // the new page.
        started(main);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_submit).performClick();
        idle();
        assertFalse(answered(main));
    }
}
