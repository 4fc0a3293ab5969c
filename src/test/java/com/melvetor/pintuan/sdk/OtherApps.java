/*
 * Plays the presence and replies of other apps for the SDK tests. install registers a package with
 * Robolectric's package manager and, for WeChat only, adds a signature and pay-entry meta-data.
 * fromWeChat packs a request or a response into a bundle, sends it through the WeChat SDK's own
 * MMessageActV2, and then builds the entry activity from the intent that this send started.
 * install has to come first for paths that check whether an app is present.
 */
package com.melvetor.pintuan.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The other apps (WeChat, Weibo, QQ) as the tests play them. */
public class OtherApps {
    /** WeChat with the signature its SDK checks (read from the SDK) and its pay screen. */
    public static void install(String packageName) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        if (packageName.equals("com.tencent.mm")) {
            try (InputStream in = BaseReq.class.getResourceAsStream("/com/tencent/mm/opensdk/openapi/WXApiImplComm.class")) {
                byte[] b = in.readAllBytes();
                // ISO-8859-1 maps each byte to exactly one char, so the string index i is also the
                // byte index in b.
                int i = new String(b, StandardCharsets.ISO_8859_1).indexOf("308202");
                // The two bytes before the match are read as a big-endian length; for example,
                // 0x03 and 0x20 give 3 << 8 | 32 = 800, so the 800 bytes starting at i become the
                // signature string.
                info.signatures = new Signature[]{new Signature(new String(b, i, (b[i - 2] & 0xff) << 8 | b[i - 1] & 0xff, StandardCharsets.ISO_8859_1))};
            }
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.metaData = new Bundle();
            info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.Pay");
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** WeChat sends a request or an answer to the app's entry screen. */
    public static void fromWeChat(Object message, Class<? extends Activity> entry) {
        Context app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.bundle = new Bundle();
        // A BaseResp is packed as a response; anything else is cast to BaseReq, so other message
        // types fail here.
        if (message instanceof BaseResp) {
            ((BaseResp) message).toBundle(args.bundle);
        } else {
            ((BaseReq) message).toBundle(args.bundle);
        }
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp";
        MMessageActV2.send(app, args);
        // Under Robolectric, send only queues an intent; building the entry screen from that
        // intent is what runs its handling.
        Robolectric.buildActivity(entry, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
    }
}
