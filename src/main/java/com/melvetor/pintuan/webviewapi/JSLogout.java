/*
 * Logs the user out for the web page by blanking the access token and user id in the shared
 * session store. It then reports status 0 with a success code, or status 1 with a logout error
 * code if anything throws.
 */
package com.melvetor.pintuan.webviewapi;

import android.content.Context;
import android.text.TextUtils;

import com.melvetor.pintuan.config.UserSessionStore;
import com.melvetor.pintuan.utils.ErrorCodes;
import com.melvetor.pintuan.utils.LogUtils;

public class JSLogout {

	public void logout(final Ponto.PontoProtocol protocol, String callbackId, String data, Context context) {
		LogUtils.d("logout callbackId = " + callbackId + " , params = " + data);
		try {
			UserSessionStore userSessionStore = UserSessionStore.getInstance();
			// The token is rewritten only when it is set; the user id is cleared unconditionally.
			if(!TextUtils.isEmpty(userSessionStore.getAccessToken())){
				userSessionStore.setAccessToken("");
			}
			userSessionStore.setUserId("");

			String callbackParams = "{\"error_code\":" + ErrorCodes.SUCCESS + ",\"error_info\":\"\"}";
			protocol.javascriptCallback(callbackId, 0, callbackParams);
		} catch (Exception e) {
			String callbackParams = "{\"error_code\":" + ErrorCodes.ERROR_LOGOUT + ",\"error_info\":\"\"}";
			protocol.javascriptCallback(callbackId, 1, callbackParams);
			e.printStackTrace();
		}
	}

}
