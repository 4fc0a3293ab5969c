/*
 * Keeps the signed-in user's session in UserSessionStore and runs the network logins that fill it.
 * loginToLocalServer stores the given UserEntity in the shared userEntity field and posts its
 * profile through the Volley queue to listener objects built around this manager. onLoginSuccess
 * saves the returned user_sn, user_id, token, cookie and profile. sendLoginBroadcast reports
 * results as broadcasts on loginResultAction, tagged with userEntity's login type. The WeChat path
 * chains fetchWeixinToken and fetchWeixinUserInfo on the same queue, and the OAuth callbacks hand
 * their results to JavaScript under the app's stored callback id.
 */
package com.melvetor.pintuan.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.R;
import com.melvetor.pintuan.entity.LocalServerLoginListener;
import com.melvetor.pintuan.entity.OAuth2RespEntity;
import com.melvetor.pintuan.entity.UserEntity;
import com.melvetor.pintuan.config.UserSessionStore;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.melvetor.pintuan.config.PHHConfig;
import com.melvetor.pintuan.config.VolleyManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
    private static LoginManager instance;
    /**
     * Action of every login result broadcast; receivers read the "type", "errorCode" (0 on
     * success, 1 on failure) and "message" extras.
     */
    public static String loginResultAction = "BROADCAST_LOGIN_RESULT";

    private LoginManager() {
    }

    /**
     * Creates the single instance lazily; synchronized so two threads calling at first use cannot
     * each build one.
     */
    public synchronized static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * A user counts as logged in only when the stored user_sn is non-null and non-empty, so after
     * logout sets it to "" this returns false.
     */
    public boolean isLoggedIn(){
        String userSn = UserSessionStore.getInstance().getUserSn();
        if(userSn!=null && userSn.length()>0){
            return true;
        }
        return false;
    }

    public void setUserSn(String userSn){
        UserSessionStore.getInstance().setUserSn(userSn);
    }

    public String getUserSn(){
        return UserSessionStore.getInstance().getUserSn();
    }

    public void setUserId(String userId){
        UserSessionStore.getInstance().setUserId(userId);
    }

    public String getUserId(){
        return UserSessionStore.getInstance().getUserId();
    }

    public void setAccessToken(String accessToken){
        UserSessionStore.getInstance().setAccessToken(accessToken);
    }

    public String getAccessToken(){
        return UserSessionStore.getInstance().getAccessToken();
    }

    public void setCookie(String cookie){
        UserSessionStore.getInstance().setCookie(cookie);
    }

    public String getCookie(){
        return UserSessionStore.getInstance().getCookie();
    }

    public void setLoginChannel(String loginChannel){
        UserSessionStore.getInstance().setLoginChannel(loginChannel);
    }

    public String getLoginJson(){
        return UserSessionStore.getInstance().getLoginJson();
    }

    //清理已登录信息
    public void logout(){
        // Clears the web cookies, then blanks sn, token and id. Writing "{}" as the profile means
        // autoLogin later parses an entity with no open_id, which loginToLocalServer turns into a
        // failure broadcast instead of reusing the old user.
        CookieUtils.clearAllCookies(PHHApp.getInstance().getContext());     //清除当前cookie

        UserSessionStore.getInstance().setUserSn("");
        UserSessionStore.getInstance().setAccessToken("");
        UserSessionStore.getInstance().setUserId("");

        UserSessionStore.getInstance().setUserEntity("{}");
    }

    /**
     * Sends open_id and union_id plus an "info" object of profile fields to the login URL chosen
     * by the entity's own login type; replies go to localServerSuccessListener and
     * localServerErrorListener.
     */
    public void loginToLocalServer(Context context, UserEntity userEntity, TypeOfLogin loginType, LocalServerLoginListener loginListener){
        LogUtils.d("requestLocalServerLogin userEntity = "+userEntity);
        // Without an open_id there is nothing to log in with, so a failure is broadcast and no
        // request is queued.
        if (userEntity == null || TextUtils.isEmpty(userEntity.getOpen_id())) {
            sendLoginBroadcast(false);
            return;
        }

        // Stored before the request so that a later sendLoginBroadcast can report this login's
        // type.
        this.userEntity = userEntity;

        String url = ApiUrls.getLoginUrl(userEntity.getLoginType());
        JSONObject params = new JSONObject();
        try {
            params.put("open_id", userEntity.getOpen_id());
            params.put("union_id", userEntity.getUnion_id());
            JSONObject info = new JSONObject();
            info.put("nickname", userEntity.getNickname());
            info.put("avatar", userEntity.getAvatar());
            info.put("mobile", userEntity.getMobile());
            info.put("subscribe", userEntity.getSubscribe());
            info.put("subscribe_time", userEntity.getSubscribe_time());

            info.put("gender", userEntity.getGender());
            info.put("city", userEntity.getCity());
            info.put("province", userEntity.getProvince());
            info.put("country", userEntity.getCountry());
            info.put("remark", userEntity.getRemark());
            params.put("info", info);

            LogUtils.d("", params.toString());
        } catch (JSONException e) {
            LogUtils.d(e.toString());
            sendLoginBroadcast(false);
        }
        LocalServerLoginRequest request = new LocalServerLoginRequest(url, params, localServerSuccessListener, localServerErrorListener);
        VolleyManager.getRequestQueue().add(request);
    }


    //发送用户登录结果广播
    void sendLoginBroadcast(boolean isSuccess){
        LogUtils.d("LoginManager sendBroadcast");
        Intent intent = new Intent(loginResultAction);
        // Success needs both isSuccess and a known userEntity; any other case sends errorCode 1,
        // with type falling back to telephone when no entity has been stored yet.
        if(isSuccess && userEntity!=null){
            LogUtils.d("BROADCAST_LOGIN_RESULT:"+isSuccess+", loginType:"+userEntity.getLoginType());
            intent.putExtra("type", userEntity.getLoginType());
            intent.putExtra("errorCode", 0);
            intent.putExtra("message", PHHApp.getInstance().getString(R.string.login_success));
        }else{
            if(userEntity!=null) {
                intent.putExtra("type", userEntity.getLoginType());
            }else{
                intent.putExtra("type", TypeOfLogin.telephone);
            }
            intent.putExtra("errorCode", 1);
            intent.putExtra("message", PHHApp.getInstance().getString(R.string.login_failed));
        }
        PHHApp.getInstance().sendBroadcast(intent);
    }


    /**
     * Each listener is built with this manager when the singleton is constructed, so its callbacks
     * can reach the package-visible methods here.
     */
    private Response.Listener<JSONObject> localServerSuccessListener = new LocalLoginSuccessListener(this);

    private Response.ErrorListener localServerErrorListener = new LocalLoginErrorListener(this);

    private Response.Listener<JSONObject> tokenSuccessListener = new TokenSuccessListener(this);
    /**
     * Entity of the most recent loginToLocalServer call; null until the first one.
     * sendLoginBroadcast reads it.
     */
    UserEntity userEntity;

    private Response.ErrorListener tokenErrorListener = new TokenErrorListener(this);

    /**
     * 登录成功后，保存后台返回的登录信息
     *
     * @param loginSucc 后台返回的登录信息
     */
    final void onLoginSuccess(JSONObject loginSucc, UserEntity ue) {

        LogUtils.d("loginSucc , ue = " + ue);
        // Missing fields become "", so a reply without user_sn leaves isLoggedIn false.
        setUserSn(loginSucc.optString("user_sn", ""));
        setUserId(loginSucc.optString("user_id", ""));
        setAccessToken(loginSucc.optString("access_token", ""));
        // With no "cookie" in the reply, one is built from the token saved just above, e.g. token
        // abc gives "AccessToken=abc"; setAccessToken must therefore run first.
        setCookie(loginSucc.optString("cookie", "AccessToken=" + getAccessToken()));
        saveLoginJson(loginSucc.toString());
        LoginStateCleaner.clearLoginState();

        // ue must be non-null. autoLogin later parses this string back with Gson, so the stored
        // form has to be the entity's JSON.
        UserSessionStore.getInstance().setUserEntity(ue.toString());
        // weixin and sina get their own channels; telephone and none both fall to the other
        // channel.
        if (ue.getLoginType() == TypeOfLogin.weixin) {
            setLoginChannel(AppConfig.LOGIN_CHANNEL_WEIXIN);
        } else if (ue.getLoginType() == TypeOfLogin.sina) {
            setLoginChannel(AppConfig.LOGIN_CHANNEL_SINA);

        } else {
            setLoginChannel(AppConfig.LOGIN_CHANNEL_OTHER);
        }
        UserSessionStore.getInstance().setLoginType(ue.getLoginType());
    }

    //保存用户登录返回信息
    private void saveLoginJson(String loginJson){
        LogUtils.d("loginJson saved");
        UserSessionStore.getInstance().setLoginJson(loginJson);
    }

    /**
     * 读取保存的用户登录信息，自动登录
     */
    public void autoLogin() {

        // Rebuilds the last user from the saved profile and repeats the server login. If Gson
        // yields null, for example for an empty stored string, a failure is broadcast instead.
        String userEntityStr = UserSessionStore.getInstance().getUserEntity();
        LogUtils.d("autoLogin userEntityStr = "+userEntityStr);
        Gson gson = new Gson();
        UserEntity ue = gson.fromJson(userEntityStr, UserEntity.class);
        if(ue!=null){
            // The type is saved apart from the profile in onLoginSuccess, so it is copied back
            // onto the parsed entity before the login URL is chosen from it.
            ue.setLoginType(UserSessionStore.getInstance().getLoginType());
            getInstance().loginToLocalServer(null, ue, UserSessionStore.getInstance().getLoginType(), new AutoLoginCallback());
        }else{
            sendLoginBroadcast(false);
        }
    }

    private Response.ErrorListener wxUserInfoErrorListener = new WxUserInfoErrorListener(this);

    private Response.Listener<JSONObject> wxUserInfoSuccessListener = new WxUserInfoSuccessListener(this);

    LocalServerLoginListener loginListener = new LocalServerLoginCallback(this);

    /**
     * 请求授权登录成功的回调，把结果回传给js
     */
    public void onOauthCodeSuccess(String oauthCode) {
        try {
            LogUtils.d("callGetOauthCodeSucc");
            // Sets the app-wide ready flag and answers the pending JS call with status 0 and the
            // raw code; any exception is only printed.
            PHHApp.oauthCallbackReady = true;
            LogUtils.d("callGetOauthCodeSucc callbackParams received");
            final String callbackId = PHHApp.getInstance().getCallbackId();
            PHHApp.getInstance().getPontoProtocol().javascriptCallback(callbackId, 0, oauthCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 请求授权登录失败的回调，把错误码回传给js
     */
    public void onOauthCodeFailed() {
        try {
            LogUtils.d("callGetOauthCodeFailed");
            PHHApp.oauthCallbackReady = true;
            // Failure reply uses status 1 and a JSON body whose error_code is
            // ErrorCodes.OAUTH_FAILED and whose error_info is empty.
            String errorCode = "{\"error_code\":"+ErrorCodes.OAUTH_FAILED+",\"error_info\":\"\"}";
            final String callbackId = PHHApp.getInstance().getCallbackId();
            PHHApp.getInstance().getPontoProtocol().javascriptCallback(callbackId, 1, errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyLoginFailed(){
        // Public entry for callers outside this package to raise a failure broadcast.
        sendLoginBroadcast(false);
    }

    /** Trades WeChat's login code for a token; the token listener then fetches the user info. */
    public void fetchWeixinToken(String code) {
        // Builds the authorization_code exchange request from the app id and the given code; the
        // reply goes to tokenSuccessListener, failures to tokenErrorListener.
        String url = AppConfig.getWxApiUrl() + "/sns/oauth2/access_token?appid=" + PHHConfig.WX_APP_ID
                + "&code=" + code + "&grant_type=authorization_code";
        Request request = new JsonObjectRequest(Request.Method.GET, url, null, tokenSuccessListener, tokenErrorListener);
        VolleyManager.getRequestQueue().add(request);
    }

    /**
     * 获取微信用户个人信息
     *
     * @param token token实体，包含用于获取微信用户个人信息的token与openid
     */
    void fetchWeixinUserInfo(OAuth2RespEntity token) {
        // The token reply's access token and openid select whose profile is fetched; the request
        // also receives this manager.
        String url = AppConfig.getWxApiUrl() + "/sns/userinfo" + "?access_token=" + token.getAccess_token() + "&openid=" + token.getOpenid();
        Request request = new WxUserInfoRequest(this, Request.Method.GET, url, null, wxUserInfoSuccessListener, wxUserInfoErrorListener);
        VolleyManager.getRequestQueue().add(request);
    }

    /**
     * Login kinds with fixed int values 0 to 3 from getValue; this class stores and compares the
     * constants themselves.
     */
    public enum TypeOfLogin{
        none(0),
        telephone(1),
        sina(2),
        weixin(3);
        private final int value;

        private TypeOfLogin(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

}
