/*
 * Answers one page request with the screen and web view dimensions plus device identity strings.
 * All values come from CommonUtils at call time and go back in a single JSON object.
 */
package com.melvetor.pintuan.webviewapi;

import com.melvetor.pintuan.ui.activity.MainActivity;
import com.melvetor.pintuan.utils.CommonUtils;
import com.melvetor.pintuan.webviewapi.jsbridge.JSCallbackID;
import com.melvetor.pintuan.webviewapi.jsbridge.JSRequestHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息
 */

public class JSDevice extends JSRequestHandler {

    public JSDevice() {
        exportMethod("deviceInfo");
    }

    /**
     * The params argument is ignored and nothing is cached in this class, so each call queries
     * CommonUtils again. Ten keys are written, but JSONObject.put removes a key whose value is
     * null, so a getter that returns null leaves that key out of the reply.
     */
    public void deviceInfo(final MainActivity context, JSCallbackID callbackId, JSONObject params) throws JSONException {
        int width = CommonUtils.getDisplayWidth();
        int height = CommonUtils.getDisplayHeight();
        int webviewWidth = CommonUtils.getWebviewWidth();
        int webviewHeight = CommonUtils.getWebviewHeight();
        String systemName = CommonUtils.getSystemName();
        String phoneModel = CommonUtils.getPhoneModel();
        String deviceId = CommonUtils.getDeviceId();
        String macAddress = CommonUtils.getMacAddress();
        String serialNumber = CommonUtils.getSerialNumber();
        String uuid = CommonUtils.getUUID();

        JSONObject callBackParams = new JSONObject();
        callBackParams.put("width", width);
        callBackParams.put("height", height);
        callBackParams.put("webviewWidth", webviewWidth);
        callBackParams.put("webviewHeight", webviewHeight);
        callBackParams.put("systemName", systemName);
        callBackParams.put("phoneModel", phoneModel);
        callBackParams.put("deviceId", deviceId);
        callBackParams.put("macAddress", macAddress);
        callBackParams.put("serialNumber", serialNumber);
        callBackParams.put("uuid", uuid);
        reportSuccess(callbackId, callBackParams);
    }
}
