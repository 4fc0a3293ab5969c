/*
 * Receives the result of a Weibo share and reports it to the JavaScript side through the app's
 * PontoProtocol, using the callback id stored on PHHApp. A fresh launch (onCreate) and a relaunch
 * into this instance (onNewIntent) both hand the intent to the Weibo share API, which calls
 * onResponse, and onResponse then finishes the activity.
 */
package com.melvetor.pintuan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.utils.ErrorCodes;
import com.melvetor.pintuan.utils.LogUtils;
import com.melvetor.pintuan.webviewapi.Ponto.PontoProtocol;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;

public class SinaShareCallbackActivity extends Activity implements
		IWeiboHandler.Response {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtils.d("SinaShareCallbackActivity");
		super.onCreate(savedInstanceState);
		// 获取weiboAPI。
		IWeiboShareAPI mWeiboShareAPI = PHHApp.getInstance().getWeiboShareAPI();
		// With no share API nothing is handled, so onResponse is not called.
		if (mWeiboShareAPI != null) {
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		LogUtils.d("onNewIntent = " + intent);
		// There is no null check here; any exception, including a missing share API, is caught and
		// printed.
		try {
			PHHApp.getInstance().getWeiboShareAPI().handleWeiboResponse(intent, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onNewIntent(intent);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		LogUtils.d("share onResponse baseResp.errCode = " + baseResp.errCode);
		PHHApp phhApp = null;
		PontoProtocol pontoProtocol;
		String callbackId;
		try {
			phhApp = PHHApp.getInstance();
			pontoProtocol = phhApp.getPontoProtocol();
			callbackId = phhApp.getCallbackId();
			// javascript callback status: 0 = success, 1 = failure
			if (baseResp.errCode == 0) {
				LogUtils.d("sina share success");
				pontoProtocol.javascriptCallback(callbackId, 0, "");
			} else {
				// Non-zero codes start as ErrorCodes.failed and are narrowed: -2 maps to
				// userCancel and -4 to authDenied. For example, errCode -2 sends status 1 with
				// {"error_code":"<userCancel value>"}.
				int error = ErrorCodes.failed;
				if (baseResp.errCode == -2) {
					LogUtils.d("sina share USER_CANCEL");
					error = ErrorCodes.userCancel;
				} else if (baseResp.errCode == -4) {
					LogUtils.d("sina share AUTH_DENIED");
					error = ErrorCodes.authDenied;
				} else {
					LogUtils.d("sina share Failed");
				}
				String callbackParams = "{\"error_code\":\"" + error + "\"}";
				LogUtils.d("callbackPa = " + callbackParams);
				pontoProtocol.javascriptCallback(callbackId, 1, callbackParams);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs after the try block, so the activity closes even when building or sending the
		// callback throws.
		finish();
	}
}
