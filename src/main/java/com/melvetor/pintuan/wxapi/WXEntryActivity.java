/*
 * Receives WeChat callbacks for shares, for login authorization and for app launches from a shared
 * link. onCreate passes the launching intent to the app's IWXAPI, which calls back onReq or onResp
 * on this activity. Share results go to ShareManager with an error code. Authorization codes go to
 * the JS-side LoginManager and, when the native login screen is open, to the utils LoginManager as
 * well.
 */
package com.melvetor.pintuan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvetor.pintuan.LoginActivity;
import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.config.ApiErrorCode;
import com.melvetor.pintuan.config.LoginManager;
import com.melvetor.pintuan.config.ShareManager;
import com.melvetor.pintuan.ui.activity.MainActivity;
import com.melvetor.pintuan.utils.LogUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.d("WXEntryActivity");
        super.onCreate(savedInstanceState);
        IWXAPI wxApi = PHHApp.getInstance().getWxApi();
        wxApi.handleIntent(getIntent(), this);

        // On every launch of this activity, records for the rest of the app that a WeChat callback
        // arrived and that the login was not cancelled.
        PHHApp.isUserCancelWxLogin = false;
        PHHApp.hasWXAuthCallback = true;
    }

    @Override
    public void onReq(BaseReq baseReq) {// 微信分享点击之后
        LogUtils.d("wx onReq");
        // Only a message launched from WeChat that carries an app-extend object is handled, and
        // only that case finishes this activity here.
        if (baseReq instanceof ShowMessageFromWX.Req) {
            ShowMessageFromWX.Req req = (ShowMessageFromWX.Req) baseReq;
            WXMediaMessage message = req.message;
            //从微信启动
            WXMediaMessage.IMediaObject mediaObject = message.mediaObject;
            if (mediaObject instanceof WXAppExtendObject) {
                WXAppExtendObject wxAppExtendObject = (WXAppExtendObject) mediaObject;
                // extInfo holds the share_url that MyWXShare set for app-link shares; it is passed
                // to MainActivity as the shareUrl extra.
                String jumpUrl = wxAppExtendObject.extInfo;
                LogUtils.d("shareUrl = " + jumpUrl);
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("shareUrl", jumpUrl);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        try {
            LogUtils.d("wx onResp");
            if (resp instanceof SendMessageToWX.Resp) {
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    LogUtils.d("wx share success");
                    ShareManager.shareSuccess();
                } else {
                    LogUtils.d("wx share failed");
                    int errCode;
                    // Cancel and denied each map to their own JS error code; every other failure
                    // maps to the generic share-failed code.
                    if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {// 用户取消
                        errCode = ApiErrorCode.JSErrorCodeShareFailedUserCancel;
                    } else if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {// 被拦截
                        errCode = ApiErrorCode.JSErrorCodeShareFailedAuthDenied;
                    } else {
                        errCode = ApiErrorCode.JSErrorCodeShareFailed;
                    }
                    ShareManager.shareFailed(errCode);
                }
            } else if (resp instanceof SendAuth.Resp) {
                LoginManager loginManager = LoginManager.shareInstance();
                // The native login screen, when open, waits for this answer too.
                boolean nativeLogin = LoginActivity.instance != null && !LoginActivity.instance.isFinishing();
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    String code =((SendAuth.Resp) resp).code;
                    if (nativeLogin) {
                        com.melvetor.pintuan.utils.LoginManager.getInstance().fetchWeixinToken(code);
                    }
                    JSONObject joGetOauthCodeParam = new JSONObject();
                    // The JS-side login receives the code wrapped in a JSON object under the
                    // auth_code key.
                    joGetOauthCodeParam.put("auth_code", code);
                    loginManager.callGetOauthCodeSucc(joGetOauthCodeParam);
                } else {
                    LogUtils.d("get wx code failed " + resp.toString());
                    if (nativeLogin) {
                        com.melvetor.pintuan.utils.LoginManager.getInstance().notifyLoginFailed();
                    }
                    loginManager.callGetOauthCodeFailed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception, for example from JSONObject.put, still sends an authorization failure
            // to the JS-side login; share errors are only printed.
            if (resp instanceof SendAuth.Resp) {
                LoginManager.shareInstance().callGetOauthCodeFailed();
            }
        }
        // Runs after every response, whether it succeeded, failed or threw.
        finish();
    }

}
