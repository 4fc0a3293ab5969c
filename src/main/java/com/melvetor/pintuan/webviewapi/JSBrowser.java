/*
 * Opens a URL on request from the web page. The JSON data carries an integer type and a string
 * content, and type 0 starts the stock Android browser on that URL. Any parse or launch error
 * sends status 1 with the open-url error code instead of status 0.
 */
package com.melvetor.pintuan.webviewapi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melvetor.pintuan.utils.ErrorCodes;
import com.melvetor.pintuan.utils.LogUtils;

import org.json.JSONObject;

public class JSBrowser {

	public void openUrl(final Ponto.PontoProtocol protocol, String callbackId, String data, Context context) {
		LogUtils.d("openUrl callbackId = " + callbackId + " , params = " + data);
		try {
			JSONObject jsonObject = new JSONObject(data);
			int type = jsonObject.getInt("type");
			String url = jsonObject.getString("content");

			// Only type 0 opens anything; other types still reach the success callback.
			if (type == 0) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
				context.startActivity(intent);
			}

			String callbackParams = "{\"error_code\":" + ErrorCodes.SUCCESS + ",\"error_info\":\"\"}";
			LogUtils.d("callbackParams = " + callbackParams);
			protocol.javascriptCallback(callbackId, 0, callbackParams);
		} catch (Exception e) {
			e.printStackTrace();
			String callbackParams = "{\"error_code\":" + ErrorCodes.ERROR_OPEN_URL + ",\"error_info\":\"\"}";
			LogUtils.d("callbackParams = " + callbackParams);
			protocol.javascriptCallback(callbackId, 1, callbackParams);
		}
	}

}
