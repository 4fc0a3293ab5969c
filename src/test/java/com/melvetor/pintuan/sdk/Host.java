package com.melvetor.pintuan.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.melvetor.pintuan.R;
import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.ui.activity.MainActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The page's side of the bridge and the other apps of the device (WeChat, Weibo, QQ), as tests play them. */
final class Host {
    static final int CALL = 7;

    /** The main screen as Android starts it. */
    static ActivityController<MainActivity> main() {
        PHHApp.isRequestMetaSuccess = false;
        PHHApp.isUserCancelWxLogin = false;
        PHHApp.historyList.clear();
        PHHApp.historyMap.clear();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main;
    }

    /** A bridge call as the page makes it (call id CALL). */
    static void call(MainActivity main, String target, String method, String params) {
        WebView webView = main.findViewById(R.id.custom_webview);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "pinbridge:///request?t=" + target + "&m=" + method + "&p=" + Uri.encode(params) + "&c=" + CALL);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last answer the page got. */
    static String answer(MainActivity main) {
        return shadowOf((WebView) main.findViewById(R.id.custom_webview)).getLastEvaluatedJavascript();
    }

    /** The answer to call CALL: type 0 success, 1 error. */
    static String callback(int type, String params) {
        return "javascript:pinbridge.callback(" + CALL + "," + type + "," + params + ");";
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The next activity started, waiting for work in the background to start it. */
    static Intent started() throws InterruptedException {
        final Intent[] next = new Intent[1];
        await(() -> next[0] != null || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Installs an app; WeChat with the signature the WeChat SDK checks for (read from the SDK). */
    static void install(String packageName) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        if (packageName.equals("com.tencent.mm")) {
            // WeChat names its pay screen in its manifest
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packageName;
            info.applicationInfo.metaData = new Bundle();
            info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.Pay");
            try (InputStream in = BaseReq.class.getResourceAsStream("/com/tencent/mm/opensdk/openapi/WXApiImplComm.class")) {
                byte[] b = in.readAllBytes();
                int i = new String(b, StandardCharsets.ISO_8859_1).indexOf("308202");
                int length = ((b[i - 2] & 0xff) << 8) | (b[i - 1] & 0xff);
                info.signatures = new Signature[]{new Signature(new String(b, i, length, StandardCharsets.ISO_8859_1))};
            }
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** WeChat hands a request or an answer to the app's entry screen, as WeChat sends it. */
    static <T extends Activity> T fromWeChat(Object message, Class<T> entry) {
        Bundle bundle = new Bundle();
        if (message instanceof BaseResp) {
            ((BaseResp) message).toBundle(bundle);
        } else {
            ((BaseReq) message).toBundle(bundle);
        }
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        return open(entry, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
