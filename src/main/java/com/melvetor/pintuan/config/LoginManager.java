/*
 * Singleton that stores the app id through PreferencesUtils and passes OAuth code results back to
 * the web page. Both callback methods reach the JSLogin of the MainActivity that was registered in
 * PHHApp through setMainActivityWebView, and they answer the callback id it holds. Success
 * forwards the JSON it is given, and failure sends an object with an error_code.
 */
package com.melvetor.pintuan.config;

import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.utils.PreferencesUtils;
import com.melvetor.pintuan.webviewapi.JSLogin;

import org.json.JSONObject;

public class LoginManager {
    public static String BROADCAST_LOGIN_RESULT = "BROADCAST_LOGIN_RESULT";

    /**
     * Login kinds with fixed integer values 0 to 3, returned by getValue.
     */
    public enum TypeOfLogin {
        none(0), telephone(1), sina(2), weixin(3);
        private final int value;

        private TypeOfLogin(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private LoginManager() {
    }

    private static LoginManager mInstance = null;

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized LoginManager shareInstance() {
        if (mInstance == null) {
            mInstance = new LoginManager();

        }
        return mInstance;
    }

    public void setAppId(String id) {
        PreferencesUtils.shareInstance().writeAppId(id);
    }

    public String getAppId() {
        return PreferencesUtils.shareInstance().readAppId();
    }

    public void callGetOauthCodeSucc(JSONObject succParams) {
        JSLogin jsLogin;
        jsLogin = PHHApp.getInstance().getMainActivityWebView().getJsLogin();
        jsLogin.reportSuccess(jsLogin.getAuthJSCallbackID(), succParams);
    }

    public void callGetOauthCodeFailed() {

        // Any exception, including a main activity that was never registered, is printed and
        // dropped.
        try {
            final JSONObject failedParams = new JSONObject();
            failedParams.put("error_code", ApiErrorCode.JSErrorCodeLoginFailed);
            JSLogin jsLogin;
            jsLogin = PHHApp.getInstance().getMainActivityWebView().getJsLogin();
            jsLogin.reportError(jsLogin.getAuthJSCallbackID(), failedParams);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
