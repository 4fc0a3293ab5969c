/*
 * Runs one QQ login or one QQ or Qzone share per launch. onCreate builds the Tencent client and a
 * single listener, then initArgs reads the intent extras and starts the chosen request. The SDK
 * returns its result through onActivityResult, which passes it to that same listener. The listener
 * branches on the qqType field to report to LoginManager or ShareManager, then finishes the
 * activity. initArgs must set qqType before any callback arrives, because the listener reads it.
 */
package com.melvetor.pintuan.qqapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvetor.pintuan.config.ApiErrorCode;
import com.melvetor.pintuan.config.CommonConstant;
import com.melvetor.pintuan.config.LoginManager;
import com.melvetor.pintuan.config.PHHConfig;
import com.melvetor.pintuan.config.ShareManager;
import com.melvetor.pintuan.entity.ShareData;
import com.melvetor.pintuan.utils.LogUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONObject;

public class QQEntryActivity extends Activity {
    private String GET_USERINFO_SCOPE = "get_simple_userinfo";
    private Tencent mTencent;
    private BaseUiListener baseUiListener;
    /**
     * Set in initArgs and read by every listener callback to choose between login and share
     * reporting.
     */
    private int qqType;// qq 0 login   1  share

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initArgs, which uses mTencent right away to start login or sharing.
        mTencent = Tencent.createInstance(PHHConfig.QQ_KEY, this);
        baseUiListener = new BaseUiListener();
        initArgs();
    }

    public void initArgs() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing "qq_type" extra falls back to login.
            qqType = intent.getIntExtra("qq_type", CommonConstant.qq_type_login);
            if (qqType == CommonConstant.qq_type_login) {
                mTencent.login(this, GET_USERINFO_SCOPE, baseUiListener);
            } else if (qqType == CommonConstant.qq_type_share) {
                ShareData shareData = (ShareData) intent.getSerializableExtra("sharedata");
                // A missing "shareType" falls back to a plain QQ share. If shareData is null, or
                // shareType matches neither constant, no request is started.
                int shareType = intent.getIntExtra("shareType", CommonConstant.qqshare);
                if (shareData != null) {
                    if (shareType == CommonConstant.qqshare) {
                        shareToQQ(shareData);
                    } else if (shareType == CommonConstant.qqzoneshare) {
                        shareToQQZone(shareData);
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result finishes the activity without telling LoginManager or ShareManager
        // anything.
        if (data != null) {
            LogUtils.d("requestCode = " + requestCode + " , resultCode = " + resultCode + " , data = " + data.toString());
            // Only these request codes are forwarded to the listener, and both branches forward in
            // the same way. Any other code that comes with data is logged and nothing else
            // happens.
            if (requestCode == 11101) {
                Tencent.onActivityResultData(requestCode, resultCode, data, baseUiListener);
            } else if (requestCode == 10103 || requestCode == 10104) {
                Tencent.onActivityResultData(requestCode, resultCode, data, baseUiListener);
            }
        } else {
            finish();
        }
    }

    /**
     * qq share
     *
     * @param shareData shareData
     */
    public void shareToQQ(ShareData shareData) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareData.getTitle());
        params.putString("summary", shareData.getDesc());
        params.putString("targetUrl", shareData.getShare_url());
        params.putString("imageUrl", shareData.getThumbnail());
        // The thumbnail URL goes in as a single string here, while the Qzone share below needs a
        // list.
        mTencent.shareToQQ(this, params, baseUiListener);
    }

    /**
     * qq zone share
     *
     * @param shareData shareData
     */
    public void shareToQQZone(ShareData shareData) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareData.getTitle());
        params.putString("summary", shareData.getDesc());
        params.putString("targetUrl", shareData.getShare_url());
        // The Qzone share takes image URLs as a list, so the one thumbnail is wrapped in a
        // one-element list.
        ArrayList<String> imgUrls = new ArrayList<>();
        imgUrls.add(shareData.getThumbnail());
        params.putStringArrayList("imageUrl", imgUrls);
        mTencent.shareToQzone(this, params, baseUiListener);
    }


    /**
     * Shared by login and both share kinds. Each of its three callbacks finishes the activity
     * after reporting.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            if (qqType == CommonConstant.qq_type_login) {
                try {
                    // getString throws when "access_token" or "openid" is missing. The catch only
                    // prints that exception, so in that case neither LoginManager callback runs,
                    // although "qq login success" is still logged.
                    JSONObject values = (JSONObject) response;
                    String access_token = values.getString("access_token");
                    String open_id = values.getString("openid");
                    LoginManager loginManager = LoginManager.shareInstance();
                    if (TextUtils.isEmpty(access_token) || TextUtils.isEmpty(open_id)) {
                        loginManager.callGetOauthCodeFailed();
                    } else {
                        // The success payload renames the SDK's "openid" key to "open_id".
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("access_token", access_token);
                        jsonObject.put("open_id", open_id);
                        loginManager.callGetOauthCodeSucc(jsonObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtils.d("qq login success");
            } else {
                ShareManager.shareSuccess();
                LogUtils.d("qq share success");
            }
            finish();
        }

        @Override
        public void onError(UiError e) {
            LogUtils.d("qq BaseUiListener onError");
            if (qqType == CommonConstant.qq_type_login) {
                LoginManager.shareInstance().callGetOauthCodeFailed();
            } else {
                // An error and a cancel are told apart only by the error code sent to
                // ShareManager.
                ShareManager.shareFailed(ApiErrorCode.JSErrorCodeShareFailed);
            }
            finish();
        }

        @Override
        public void onCancel() {
            LogUtils.d("qq BaseUiListener onCancel");
            if (qqType == CommonConstant.qq_type_login) {
                LoginManager.shareInstance().callGetOauthCodeFailed();
            } else {
                ShareManager.shareFailed(ApiErrorCode.JSErrorCodeShareFailedUserCancel);
            }
            finish();
        }
    }
}
