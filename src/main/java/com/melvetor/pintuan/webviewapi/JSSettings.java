/*
 * Opens the settings screen on request from the web page and ignores the data argument. It reports
 * status 0 with a success code, or status 1 with a show-settings error code if startActivity
 * throws.
 */
package com.melvetor.pintuan.webviewapi;

import android.content.Context;
import android.content.Intent;

import com.melvetor.pintuan.SettingActivity;
import com.melvetor.pintuan.utils.ErrorCodes;

public class JSSettings {

	public void showSettings(final Ponto.PontoProtocol protocol, String callbackId, String data, Context context) {
		try {
			context.startActivity(new Intent(context, SettingActivity.class));

			String callbackParams = "{\"error_code\":" + ErrorCodes.SUCCESS + ",\"error_info\":\"\"}";
			protocol.javascriptCallback(callbackId, 0, callbackParams);
		} catch (Exception e) {
			e.printStackTrace();
			String callbackParams = "{\"error_code\":" + ErrorCodes.ERROR_SHOW_SETTINGS + ",\"error_info\":\"\"}";
			protocol.javascriptCallback(callbackId, 1, callbackParams);
		}
	}

}
