// Stand-in for the QQ SDK com.tencent.tauth (not served by any registry). Login and share start the
// QQ app for a result; QQ answers through the activity's onActivityResult, which hands the result
// to onActivityResultData: RESULT_OK with the JSON answer in EXTRA_RESPONSE (or an error code in
// EXTRA_ERROR_CODE), anything else as a cancel.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    public static final String EXTRA_RESPONSE = "key_response";
    public static final String EXTRA_ERROR_CODE = "key_error_code";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        return start(activity, "login", new Bundle(), scope, REQUEST_LOGIN, listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        start(activity, "shareToQQ", params, null, REQUEST_QQ_SHARE, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        start(activity, "shareToQzone", params, null, REQUEST_QZONE_SHARE, listener);
    }

    private int start(Activity activity, String action, Bundle params, String scope, int requestCode, IUiListener listener) {
        Intent intent = new Intent("com.tencent.tauth.action." + action).setPackage("com.tencent.mobileqq")
                .putExtras(params).putExtra("app_id", appId).putExtra("scope", scope);
        try {
            activity.startActivityForResult(intent, requestCode);
            return 0;
        } catch (ActivityNotFoundException e) {
            // When the QQ app is missing, this stub reports the failure through onError with an
            // empty UiError. The QQ SDK's UiError carries errorCode, errorMessage and errorDetail,
            // and its login opens a web sign-in in that case instead.
            listener.onError(new UiError());
            return -1;
        }
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
        } else if (data.hasExtra(EXTRA_ERROR_CODE)) {
            listener.onError(new UiError());
        } else {
            String response = data.getStringExtra(EXTRA_RESPONSE);
            try {
                listener.onComplete(new JSONObject(response == null ? "{}" : response));
            } catch (JSONException e) {
                listener.onError(new UiError());
            }
        }
        return true;
    }
}
