/*
 * Stores the shop chosen in the web page. The shop_info string from the JSON data is saved through
 * AppInfo, and the callback returns the shop app id looked up from AppConfig's shop info along
 * with a success code.
 */
package com.melvetor.pintuan.webviewapi;

import android.content.Context;

import com.melvetor.pintuan.utils.ApiUrls;
import com.melvetor.pintuan.utils.AppConfig;
import com.melvetor.pintuan.utils.AppInfo;
import com.melvetor.pintuan.utils.ErrorCodes;
import com.melvetor.pintuan.utils.LogUtils;

import org.json.JSONObject;

public class JSShop {

	public void selectShop(final Ponto.PontoProtocol protocol, String callbackId, String data, Context context) {
		LogUtils.d("selectShop callbackId = " + callbackId + " , params = " + data);
		try {
			JSONObject jsonObject = new JSONObject(data);
			String shop = jsonObject.getString("shop_info");
			AppInfo.saveShopInfo(shop);
			if (protocol != null) {
				String callbackParams = "{\"shop_app_id\":" + ApiUrls.getShopAppId(AppConfig.getShopInfo()) + ",\"error_code\":" + ErrorCodes.SUCCESS + "}";
				LogUtils.d("callbackParams = " + callbackParams);
				protocol.javascriptCallback(callbackId, 0, callbackParams);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a missing shop_info key, sends status 1 with an empty
			// payload; a null protocol skips every callback.
			if (protocol != null) {
				protocol.javascriptCallback(callbackId, 1, "");
			}
		}
	}

}
