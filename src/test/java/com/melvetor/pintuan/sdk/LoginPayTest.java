package com.melvetor.pintuan.sdk;

import static com.melvetor.pintuan.sdk.Host.answer;
import static com.melvetor.pintuan.sdk.Host.callback;
import static com.melvetor.pintuan.sdk.Host.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.melvetor.pintuan.qqapi.QQEntryActivity;
import com.melvetor.pintuan.ui.activity.MainActivity;
import com.melvetor.pintuan.wxapi.WXEntryActivity;
import com.melvetor.pintuan.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoginPayTest {
    private static final String NO_APP = "{\"error_code\":1}";
    private static final String FAILED = callback(1, "{\"error_code\":2}");
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void open() {
        controller = Host.main();
        main = controller.get();
    }

    private void login(String params) {
        Host.call(main, "JSLogin", "authenticate", params);
    }

    private void pay(int type, String params) {
        Host.call(main, "JSPay", "pay", "{\"type\":" + type + ",\"params\":" + JSONObject.quote(params) + "}");
    }

    @Test
    public void weChatLoginByAuthCodeRefusalOrNoAnswer() throws Exception {
        login("{\"type\":3}");
        assertEquals(callback(1, NO_APP), answer(main));
        Host.install("com.tencent.mm");
        login("{\"type\":3}");
        assertEquals("snsapi_userinfo", started().getStringExtra("_wxapi_sendauth_req_scope"));
        controller.pause().stop().restart().start().resume();
        assertEquals(FAILED, answer(main));

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "c1";
        Host.fromWeChat(resp, WXEntryActivity.class);
        assertEquals(callback(0, "{\"auth_code\":\"c1\"}"), answer(main));
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        Host.fromWeChat(resp, WXEntryActivity.class);
        assertEquals(FAILED, answer(main));
    }

    @Test
    public void weiboLoginAnswersTokenOrFailure() throws Exception {
        login("{\"type\":2,\"redirect_uri\":\"http://r\"}");
        Intent request = started();
        assertEquals("com.sina.weibo", request.getPackage());
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
        Host.await(() -> FAILED.equals(answer(main)));
        shadowOf(main).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra("access_token", "tk").putExtra("uid", "u1").putExtra("expires_in", "3600"));
        Host.await(() -> answer(main).replaceAll("\\d{9,}", "T").equals(callback(0, "{\"access_token\":\"tk\",\"uid\":\"u1\",\"expire_date\":T}")));
    }

    @Test
    public void qqLoginAnswersTokenOrFailure() throws Exception {
        login("{\"type\":4}");
        assertEquals(callback(0, NO_APP), answer(main));
        Host.install("com.tencent.mobileqq");
        login("{\"type\":4}");
        QQEntryActivity qq = Host.open(QQEntryActivity.class, started());
        Intent request = started();
        shadowOf(qq).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra(Tencent.EXTRA_RESPONSE, "{\"access_token\":\"qt\",\"openid\":\"o1\"}"));
        assertEquals(callback(0, "{\"access_token\":\"qt\",\"open_id\":\"o1\"}"), answer(main));
        shadowOf(qq).receiveResult(request, Activity.RESULT_CANCELED, new Intent());
        assertEquals(FAILED, answer(main));
    }

    @Test
    public void weChatPayAnswersWeChatsResult() throws Exception {
        String order = "{\"appid\":\"wx1\",\"partnerid\":\"p1\",\"prepayid\":\"pp1\",\"package\":\"Sign=WXPay\","
                + "\"noncestr\":\"n1\",\"timestamp\":\" 1700000000 \",\"sign\":\"s1\"}";
        pay(2, order);
        assertEquals(callback(1, NO_APP), answer(main));
        Host.install("com.tencent.mm");
        pay(2, order);
        Intent request = started();
        assertEquals("pp1", request.getStringExtra("_wxapi_payreq_prepayid"));
        assertEquals("1700000000", request.getStringExtra("_wxapi_payreq_timestamp"));
        PayResp resp = new PayResp();
        Host.fromWeChat(resp, WXPayEntryActivity.class);
        Host.await(() -> callback(0, "{\"error_code\":0,\"error_info\":\"支付成功\"}").equals(answer(main)));
        resp.errCode = BaseResp.ErrCode.ERR_COMM;
        Host.fromWeChat(resp, WXPayEntryActivity.class);
        Host.await(() -> callback(1, "{\"error_code\":3,\"error_info\":\"支付失败\"}").equals(answer(main)));
    }

    @Test
    public void alipayPaidOnlyByStatus9000() throws Exception {
        pay(1, "{\"order_info\":\"o1\"}");
        Host.await(() -> callback(1, "{\"error_code\":3}").equals(answer(main)));
        PayTask.answerForTest("resultStatus={9000};memo={};result={}");
        try {
            pay(1, "{\"order_info\":\"o1\"}");
            Host.await(() -> callback(0, "{\"error_code\":0}").equals(answer(main)));
        } finally {
            PayTask.answerForTest("resultStatus={6001};memo={not paid};result={}");
        }
    }
}
