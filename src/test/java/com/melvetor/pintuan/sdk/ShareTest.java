package com.melvetor.pintuan.sdk;

import static com.melvetor.pintuan.sdk.Host.answer;
import static com.melvetor.pintuan.sdk.Host.callback;
import static com.melvetor.pintuan.sdk.Host.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.melvetor.pintuan.config.PHHApi;
import com.melvetor.pintuan.qqapi.QQEntryActivity;
import com.melvetor.pintuan.ui.activity.MainActivity;
import com.melvetor.pintuan.ui.activity.QQShareActivity;
import com.melvetor.pintuan.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.tauth.Tencent;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private static final String NO_APP = callback(1, "{\"error_code\":7}");
    private MainActivity main;

    @Before
    public void open() {
        main = Host.main().get();
    }

    private void share(int type, String shareParams) {
        Host.call(main, "JSShare", "callNativeShare", "{\"type\":" + type + ",\"share_params\":" + JSONObject.quote(shareParams) + "}");
    }

    @Test
    public void weChatWebPageAndAppMessageAnsweredByWeChatsResult() throws Exception {
        share(7, "{}");
        assertEquals(NO_APP, answer(main));
        Host.install("com.tencent.mm");
        share(2, "{\"title\":\"T\",\"share_url\":\"http://s/2\"}");
        Intent request = started();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        assertEquals("http://s/2", request.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals(1, request.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertNotNull(request.getByteArrayExtra("_wxobject_thumbdata"));
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Host.fromWeChat(resp, WXEntryActivity.class);
        assertEquals(callback(1, "{\"error_code\":5}"), answer(main));

        share(7, "{}");
        request = started();
        assertEquals(PHHApi.getDefaultShareUrl(), request.getStringExtra("_wxappextendobject_extInfo"));
        assertEquals(0, request.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Host.fromWeChat(resp, WXEntryActivity.class);
        assertEquals(callback(0, "\"\""), answer(main));
    }

    @Test
    public void weChatBigImageWithQrCodeGoesToTimeline() throws Exception {
        Host.install("com.tencent.mm");
        String item = "{\"source\":\"%s\",\"data\":\"%s\",\"x\":0.1,\"y\":%s,\"width\":0.8,\"height\":0.2,\"fill\":16711680,\"font_size\":14}";
        String items = String.join(",", String.format(item, "rectangle", "", "0"), String.format(item, "qrcode", "", "0.2"),
                String.format(item, "share_title", "", "0.4"), String.format(item, "share_image", "", "0.6"),
                String.format(item, "text", "ok", "0.8"));
        share(8, "{\"share_url\":\"http://s/8\",\"options\":{\"width\":300,\"height\":400,\"items\":[" + items + "]}}");
        Intent request = started();
        assertEquals(1, request.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertNotNull(request.getByteArrayExtra("_wximageobject_imageData"));
    }

    @Test
    public void weChatOpensTheSharedPage() throws Exception {
        WXAppExtendObject extend = new WXAppExtendObject();
        extend.extInfo = "http://127.0.0.1:8720/goods.html";
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage(extend);
        Host.fromWeChat(req, WXEntryActivity.class);
        Intent page = started();
        assertEquals(MainActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(extend.extInfo, page.getStringExtra("shareUrl"));
    }

    @Test
    public void weiboTextAndAnswersToBothCallbackScreens() throws Exception {
        share(3, "{}");
        assertEquals(NO_APP, answer(main));
        Host.install("com.sina.weibo");
        share(3, "{\"title\":\"T\",\"share_url\":\"http://s/3\"}");
        assertEquals("T http://s/3 (来自-拼好货)", started().getStringExtra("text"));
        Host.open(com.melvetor.pintuan.sinaapi.SinaShareCallbackActivity.class, new Intent().putExtra(WeiboShareSDK.EXTRA_ERR_CODE, 0));
        assertEquals(callback(0, "\"\""), answer(main));
        Host.open(com.melvetor.pintuan.ui.activity.SinaShareCallbackActivity.class, new Intent().putExtra(WeiboShareSDK.EXTRA_ERR_CODE, -4));
        assertEquals(callback(1, "{\"error_code\":6}"), answer(main));
    }

    @Test
    public void qzoneAndQqAnswerByQqsResult() throws Exception {
        share(5, "{}");
        assertEquals(NO_APP, answer(main));
        Host.install("com.qzone");
        share(5, "{\"title\":\"T\"}");
        QQEntryActivity entry = Host.open(QQEntryActivity.class, started());
        Intent request = started();
        assertEquals("com.tencent.tauth.action.shareToQzone", request.getAction());
        assertEquals(Arrays.asList(""), request.getStringArrayListExtra("imageUrl"));
        shadowOf(entry).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(Tencent.EXTRA_RESPONSE, "{\"ret\":0}"));
        assertEquals(callback(0, "\"\""), answer(main));

        QQShareActivity qq = Host.open(QQShareActivity.class, new Intent().putExtra("shareTitle", "T2"));
        request = started();
        assertEquals("T2", request.getStringExtra("title"));
        shadowOf(qq).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(Tencent.EXTRA_ERROR_CODE, -6));
        assertEquals(callback(1, "{\"error_code\":4}"), answer(main));
    }
}
