/*
 * Hides the loading indicator on request from the web page by calling hideProgress on the app's
 * current activity. It then answers the JavaScript callback with status 0 and a success code.
 */
package com.melvetor.pintuan.webviewapi;

import android.content.Context;

import com.melvetor.pintuan.MainActivity_WebView;
import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.utils.ErrorCodes;
import com.melvetor.pintuan.utils.LogUtils;

public class JSProgressbar {

	public void dismissProgressbar(final Ponto.PontoProtocol protocol, String callbackId, String data, Context context) {
		LogUtils.d("dismissProgressbar callbackId = " + callbackId + " , params = " + data);
		// If the current activity is not a MainActivity_WebView, the cast throws, so the callback
		// gets status 1 and the dismiss-progress error code.
		try {
			((MainActivity_WebView)PHHApp.getInstance().getCurrentActivity()).hideProgress();
			String callbackParams = "{\"error_code\":" + ErrorCodes.SUCCESS + ",\"error_info\":\"\"}";
			LogUtils.d("callbackParams = " + callbackParams);
			protocol.javascriptCallback(callbackId, 0, callbackParams);
		} catch (Exception e) {
			e.printStackTrace();
			String callbackParams = "{\"error_code\":" + ErrorCodes.ERROR_DISMISS_PROGRESS + ",\"error_info\":\"\"}";
			LogUtils.d("callbackParams = " + callbackParams);
			protocol.javascriptCallback(callbackId, 1, callbackParams);
		}
	}

}
