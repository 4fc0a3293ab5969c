/*
 * Receives the Weibo share result. The intent that started the activity, or a later one delivered
 * to onNewIntent, goes to handleWeiboResponse, which calls back onResponse. onResponse turns
 * errCode into a ShareManager success or one of three failure codes, then finishes.
 */
package com.melvetor.pintuan.sinaapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvetor.pintuan.config.ApiErrorCode;
import com.melvetor.pintuan.config.PHHConfig;
import com.melvetor.pintuan.config.ShareManager;
import com.melvetor.pintuan.utils.LogUtils;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

public class SinaShareCallbackActivity extends Activity implements IWeiboHandler.Response {

    private IWeiboShareAPI mWeiboShareAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, PHHConfig.SINA_APP_KEY);

        // onNewIntent has no such null check, but it catches any exception instead.
        if (mWeiboShareAPI != null) {
            mWeiboShareAPI.handleWeiboResponse(this.getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        try {
            mWeiboShareAPI.handleWeiboResponse(intent, this); 
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onNewIntent(intent);
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        LogUtils.d("sina share onResponse baseResp.errCode = " + baseResponse.errCode);
        try {
            // Codes match the log labels: 0 is success, -2 is user cancel and -4 is auth denied.
            // Any other code is reported as a generic share failure.
            switch (baseResponse.errCode) {
                case 0:
                    LogUtils.d("sina share success");
                    ShareManager.shareSuccess();
                    break;
                case -2:
                    LogUtils.d("sina share USER_CANCEL");
                    ShareManager.shareFailed(ApiErrorCode.JSErrorCodeShareFailedUserCancel);
                    break;
                case -4:
                    LogUtils.d("sina share AUTH_DENIED");
                    ShareManager.shareFailed(ApiErrorCode.JSErrorCodeShareFailedAuthDenied);
                    break;
                default:
                    LogUtils.d("sina share Failed");
                    ShareManager.shareFailed(ApiErrorCode.JSErrorCodeShareFailed);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try, so the activity finishes even if ShareManager throws.
        finish();
    }
}
