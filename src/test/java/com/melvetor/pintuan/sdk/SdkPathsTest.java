package com.melvetor.pintuan.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.melvetor.pintuan.StartTest.waitFor;
import static com.melvetor.pintuan.sdk.OtherApps.fromWeChat;
import static com.melvetor.pintuan.sdk.OtherApps.install;

import android.app.*;
import android.content.*;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.melvetor.pintuan.R;
import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.config.*;
import com.melvetor.pintuan.entity.ShareData;
import com.melvetor.pintuan.qqapi.QQEntryActivity;
import com.melvetor.pintuan.ui.activity.*;
import com.melvetor.pintuan.utils.PreferencesUtils;
import com.melvetor.pintuan.widget.BigImageView;
import com.melvetor.pintuan.wxapi.*;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.opensdk.modelbase.*;
import com.tencent.mm.opensdk.modelmsg.*;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.tauth.Tencent;
import com.umeng.message.entity.UMessage;

import cn.jpush.android.api.JPushInterface;

import java.time.Duration;
import java.util.HashMap;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Share, sign-in, pay, push and debug paths; the tests play the page and the other apps (WeChat, Weibo, QQ). */
@RunWith(RobolectricTestRunner.class)
public class SdkPathsTest {
    /**
     * Error bodies the page receives, written with single quotes that answered turns into double
     * quotes: 1 when the app for a login is missing, 7 when the app for a share is missing, and 2
     * for a failed login.
     */
    private static final String NO_APP = "{'error_code':1}", SHARE_NO_APP = "{'error_code':7}", FAILED = "{'error_code':2}";
    private static StubServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(PHHConfig.SERVER_PROPERTY, server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void openMainScreen() {
        // The flag is static and some tests set it to true, so it is reset before each
        // MainActivity is built.
        PHHApp.isRequestMetaSuccess = false;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Ensures started() only sees intents launched by the test's own actions after setup.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** A bridge call as the page makes it ('...' stands for "..."). */
    private void call(String target, String method, int type, String key, String params) {
        String p = ("{'type':" + type + ",'" + key + "':" + params + "}").replace('\'', '"');
        WebView webView = main.findViewById(R.id.custom_webview);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "pinbridge:///request?t=" + target + "&m=" + method + "&p=" + Uri.encode(p) + "&c=7");
        // Runs the work the bridge posted to the main looper before the test continues.
        idle();
    }

    private void share(int type, String params) {
        call("JSShare", "callNativeShare", type, "share_params", params);
    }

    private void login(int type) {
        call("JSLogin", "authenticate", type, "redirect_uri", "'http://r'");
    }

    private void pay(int type, String params) {
        call("JSPay", "pay", type, "params", params);
    }

    private static String loaded(MainActivity main) {
        return shadowOf((WebView) main.findViewById(R.id.custom_webview)).getLastLoadedUrl();
    }

    private void answered(int type, String params) throws InterruptedException {
        // In these tests, type is 0 for success and 1 for failure; params get the same quote
        // replacement as in call.
        String expected = "javascript:pinbridge.callback(7," + type + "," + params.replace('\'', '"') + ");";
        waitFor(() -> expected.equals(shadowOf((WebView) main.findViewById(R.id.custom_webview)).getLastEvaluatedJavascript()));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent started() throws InterruptedException {
        Intent[] next = new Intent[1];
        // The array lets the lambda keep the first intent it pulls, because getNextStartedActivity
        // removes it from the queue and a later poll would see null.
        waitFor(() -> next[0] != null || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void weChatShareOfPageAndAppMessageAnsweredByWeChatsResult() throws Exception {
        // Type 7 with WeChat absent answers SHARE_NO_APP; once WeChat is installed, the same type
        // sends an app-extend message carrying the default share URL to scene 0.
        share(7, "{}");
        answered(1, SHARE_NO_APP);
        install("com.tencent.mm");
        share(2, "{'title':'T','share_url':'http://s/2'}");
        Intent request = started();
        assertEquals("http://s/2", request.getStringExtra("_wxwebpageobject_webpageUrl"));
        // Type 2 sends the web page to scene 1.
        assertEquals(1, request.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        fromWeChat(resp, WXEntryActivity.class);
        // A user-cancel reply from WeChat reaches the page as a failure with error code 5, while
        // ERR_OK below answers success with an empty string.
        answered(1, "{'error_code':5}");

        share(7, "{}");
        request = started();
        assertEquals(PHHApi.getDefaultShareUrl(), request.getStringExtra("_wxappextendobject_extInfo"));
        assertEquals(0, request.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        fromWeChat(resp, WXEntryActivity.class);
        answered(0, "\"\"");
    }

    @Test
    public void weChatBigImageWithQrCodeGoesToTimeline() throws Exception {
        install("com.tencent.mm");
        StringBuilder items = new StringBuilder();
        // One item per source kind, all with the same relative placement and size inside the
        // 300x400 canvas.
        for (String source : new String[]{"rectangle", "qrcode", "share_title", "share_image", "text"}) {
            items.append(items.length() == 0 ? "" : ",").append("{'source':'").append(source)
                    .append("','data':'ok','x':0.1,'y':0.1,'width':0.8,'height':0.2,'fill':16711680,'font_size':14}");
        }
        share(8, "{'share_url':'http://s/8','options':{'width':300,'height':400,'items':[" + items + "]}}");
        Intent request = started();
        // With a QR code item present, the image goes to scene 1 as raw image bytes.
        assertEquals(1, request.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertNotNull(request.getByteArrayExtra("_wximageobject_imageData"));
    }

    @Test
    public void bigImagePlacesEachItemByItsOwnPlaceInAnyColour() {
        ShareData data = new Gson().fromJson(("{'options':{'width':300,'height':400,'items':[{'source':'video'},"
                + "{'source':'rectangle','x':0.5,'y':0.5,'width':0.5,'height':0.5,'fill':255},"
                + "{'source':'text','data':'蓝','width':0.5,'height':0.1,'font_color':65280,'font_size':14}]}}").replace('\'', '"'), ShareData.class);
        BigImageView image = new BigImageView(app, data, null, null, new HashMap<>(), null);
        View rectangle = image.findViewWithTag("rectangle");
        // Coordinates are fractions of the 300x400 canvas: x 0.5 × 300 = 150, y 0.5 × 400 = 200,
        // and width 0.5 × 300 = 150.
        assertEquals("150 200 150", rectangle.getLeft() + " " + rectangle.getTop() + " " + rectangle.getWidth());
        // A fill of 255 is 0x0000FF, and the expected colour adds full alpha, giving 0xFF0000FF;
        // font_color 65280 (0x00FF00) likewise becomes 0xFF00FF00.
        assertEquals(0xFF0000FF, ((ColorDrawable) rectangle.getBackground()).getColor());
        assertEquals(0xFF00FF00, ((TextView) image.findViewWithTag("text2")).getCurrentTextColor());
    }

    @Test
    public void weChatOpensTheSharedPage() throws Exception {
        WXAppExtendObject extend = new WXAppExtendObject();
        extend.extInfo = PHHConfig.getAppDomain() + "/goods.html";
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage(extend);
        fromWeChat(req, WXEntryActivity.class);
        // Set only after WeChat's request has been handled, so the MainActivity built from the
        // started intent loads extInfo itself.
        PHHApp.isRequestMetaSuccess = true;
        assertEquals(extend.extInfo, loaded(open(MainActivity.class, started())));
    }

    @Test
    public void weiboShareAnsweredThroughBothCallbackScreens() throws Exception {
        share(3, "{}");
        answered(1, SHARE_NO_APP);
        install("com.sina.weibo");
        share(3, "{'title':'T','share_url':'http://s/3'}");
        // The Weibo text joins the title and the share URL, then appends a fixed suffix.
        assertEquals("T http://s/3 (来自-拼好货)", started().getStringExtra("text"));
        // Two callback activities with the same simple name in different packages both deliver
        // Weibo's result: code 0 answers success, and -4 answers failure with code 6.
        open(com.melvetor.pintuan.sinaapi.SinaShareCallbackActivity.class, new Intent().putExtra(WeiboShareSDK.EXTRA_ERR_CODE, 0));
        answered(0, "\"\"");
        open(com.melvetor.pintuan.ui.activity.SinaShareCallbackActivity.class, new Intent().putExtra(WeiboShareSDK.EXTRA_ERR_CODE, -4));
        answered(1, "{'error_code':6}");
    }

    @Test
    public void qzoneAndQqShareAnsweredByQqsResult() throws Exception {
        share(5, "{}");
        answered(1, SHARE_NO_APP);
        install("com.qzone");
        share(5, "{'title':'T'}");
        // QQEntryActivity is started first and itself starts the Qzone request, so two intents are
        // taken from the queue in turn.
        QQEntryActivity entry = open(QQEntryActivity.class, started());
        Intent request = started();
        assertEquals("com.tencent.tauth.action.shareToQzone", request.getAction());
        shadowOf(entry).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(Tencent.EXTRA_RESPONSE, "{}"));
        answered(0, "\"\"");

        // QQShareActivity reads its title from the shareTitle extra; a QQ error code of -6 answers
        // failure with code 4.
        QQShareActivity qq = open(QQShareActivity.class, new Intent().putExtra("shareTitle", "T2"));
        request = started();
        assertEquals("T2", request.getStringExtra("title"));
        shadowOf(qq).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(Tencent.EXTRA_ERROR_CODE, -6));
        answered(1, "{'error_code':4}");
    }

    @Test
    public void weChatLoginByAuthCodeRefusalOrNoAnswer() throws Exception {
        install("com.tencent.mm");
        login(3);
        assertEquals("snsapi_userinfo", started().getStringExtra("_wxapi_sendauth_req_scope"));
        // Cycling the screen through pause, stop, restart and resume with no reply from WeChat
        // answers the login as failed.
        controller.pause().stop().restart().start().resume();
        answered(1, FAILED);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "c1";
        // A later reply carrying a code still answers success with auth_code, and a denied reply
        // afterwards answers failure again.
        fromWeChat(resp, WXEntryActivity.class);
        answered(0, "{'auth_code':'c1'}");
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        fromWeChat(resp, WXEntryActivity.class);
        answered(1, FAILED);
    }

    @Test
    public void weiboLoginAnswersTokenOrFailure() throws Exception {
        login(2);
        Intent request = started();
        assertEquals("com.sina.weibo", request.getPackage());
        // Weibo login returns its result to main itself; a cancelled result answers FAILED.
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
        answered(1, FAILED);
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("access_token", "tk").putExtra("uid", "u1").putExtra("expires_in", "3600"));
        // expire_date is derived from expires_in 3600, so its exact value varies, and the pattern
        // only requires digits.
        waitFor(() -> shadowOf((WebView) main.findViewById(R.id.custom_webview)).getLastEvaluatedJavascript()
                .matches(".*\\(7,0,\\{\"access_token\":\"tk\",\"uid\":\"u1\",\"expire_date\":\\d+}\\);"));
    }

    @Test
    public void qqLoginAnswersTokenOrFailure() throws Exception {
        login(4);
        answered(1, NO_APP);
        install("com.tencent.mobileqq");
        login(4);
        QQEntryActivity qq = open(QQEntryActivity.class, started());
        Intent request = started();
        shadowOf(qq).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(Tencent.EXTRA_RESPONSE, "{\"access_token\":\"qt\",\"openid\":\"o1\"}"));
        answered(0, "{'access_token':'qt','open_id':'o1'}");
        shadowOf(qq).receiveResult(request, Activity.RESULT_CANCELED, new Intent());
        answered(1, FAILED);
    }

    @Test
    public void weChatPayAnswersWeChatsResult() throws Exception {
        // The timestamp carries surrounding spaces; the request sent to WeChat holds it trimmed.
        String order = "{'appid':'wx1','partnerid':'p1','prepayid':'pp1','package':'Sign=WXPay','noncestr':'n1','timestamp':' 1700000000 ','sign':'s1'}";
        install("com.tencent.mm");
        pay(2, order);
        Intent request = started();
        assertEquals("pp1", request.getStringExtra("_wxapi_payreq_prepayid"));
        assertEquals("1700000000", request.getStringExtra("_wxapi_payreq_timestamp"));
        PayResp resp = new PayResp();
        fromWeChat(resp, WXPayEntryActivity.class);
        // A fresh PayResp has errCode 0 and answers success; ERR_COMM answers failure with code 3.
        answered(0, "{'error_code':0,'error_info':'支付成功'}");
        resp.errCode = BaseResp.ErrCode.ERR_COMM;
        fromWeChat(resp, WXPayEntryActivity.class);
        answered(1, "{'error_code':3,'error_info':'支付失败'}");
    }

    @Test
    public void alipayPaidByStatus9000() throws Exception {
        // answerForTest sets the result PayTask returns; the finally puts back an unpaid answer
        // with status 6001, so later tests do not see a payment.
        PayTask.answerForTest("resultStatus={9000};memo={};result={}");
        try {
            pay(1, "{'order_info':'o1'}");
            answered(0, "{'error_code':0}");
        } finally {
            PayTask.answerForTest("resultStatus={6001};memo={not paid};result={}");
        }
    }

    @Test
    public void pushMessageNotificationOpensItsPageAndJPushIdReachesServer() throws Exception {
        String id = JPushInterface.getRegistrationID(app);
        // Waits until this install's JPush registration id appears on the server under
        // device_tokens.
        waitFor(() -> server.data().getAsJsonObject("device_tokens").has(id));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        UMessage message = new UMessage();
        // A custom body that is not JSON must post no notification.
        message.custom = "no json";
        new CustomUmengMessageHandler().dealWithCustomMessage(app, message);
        assertEquals(0, shadowOf(notifications).size());
        message.custom = "{\"title\":\"Sale\",\"url\":\"amcomponent://com.melvetor.pintuan/sale.html\"}";
        new CustomUmengMessageHandler().dealWithCustomMessage(app, message);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Sale", notification.extras.getString(Notification.EXTRA_TITLE));
        notification.contentIntent.send();
        // Set after the notification fires, so the opened MainActivity loads the pushed URL
        // directly.
        PHHApp.isRequestMetaSuccess = true;
        assertEquals("amcomponent://com.melvetor.pintuan/sale.html", loaded(open(MainActivity.class, started())));
    }

    @Test
    public void elevenTapsOnTheTitleOpenTheDebugScreen() throws Exception {
        // Ten taps followed by a 2 s pause start nothing; eleven further taps, checked after
        // another pause, start DebugActivity.
        for (int taps = 1; taps <= 21; taps++) {
            main.findViewById(R.id.tv_title).performClick();
            if (taps == 10 || taps == 21) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                assertEquals(taps == 10, shadowOf(main).peekNextStartedActivity() == null);
            }
        }
        assertEquals(DebugActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void debugScreenChangesDomainsOpensLocationAndClearsState() throws Exception {
        DebugActivity debug = open(DebugActivity.class, null);
        debug.findViewById(R.id.btn_location).performClick();
        assertEquals(BaiduLocationMapActivity.class.getName(), started().getComponent().getClassName());
        debug.findViewById(R.id.btn_clear_cache).performClick();
        // Clearing the cache leaves the stored app id empty and shows a toast with
        // clear_cache_finish.
        assertEquals("", PreferencesUtils.shareInstance().readAppId());
        assertEquals(debug.getString(R.string.clear_cache_finish),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_content)).getText().toString());

        // The hybrid root and the API domain are changed globally here, so the finally restores
        // the root and clears api_domain for later tests.
        String root = PHHApp.defaultHybridRootDir;
        try {
            PHHApp.isRequestMetaSuccess = true;
            ((EditText) debug.findViewById(R.id.et_domain)).setText("amcomponent://com.melvetor.xiaozhan/");
            debug.findViewById(R.id.btn_change_domain).performClick();
            assertTrue(debug.isFinishing());
            // After DebugActivity finishes, the MainActivity it starts loads index.html under the
            // new domain.
            assertEquals("amcomponent://com.melvetor.xiaozhan/index.html", loaded(open(MainActivity.class, started())));

            debug = open(DebugActivity.class, null);
            ((EditText) debug.findViewById(R.id.et_apidomain)).setText("http://127.0.0.1:1");
            debug.findViewById(R.id.btn_change_apidomain).performClick();
            assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
            assertEquals("http://127.0.0.1:1", PHHApi.getApiDomain());
        } finally {
            PHHApp.defaultHybridRootDir = root;
            PHHApi.api_domain = null;
        }
    }
}
