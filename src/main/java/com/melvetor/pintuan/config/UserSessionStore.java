/*
 * Keeps the signed-in user's session values and checkout choices in the private "user_session"
 * preferences file, behind one lazily created instance. Every getter reads straight from the
 * preferences, so a value set anywhere is seen at once by later reads. String keys that were never
 * set read as the empty string and int keys as 0. The nickname and avatar are not stored on their
 * own; each call parses them out of the stored user entity JSON.
 */
package com.melvetor.pintuan.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.utils.LoginManager.TypeOfLogin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's session and choices, kept in shared preferences.
 */
public class UserSessionStore {
    private static UserSessionStore instance;
    private final SharedPreferences prefs;

    private UserSessionStore() {
        // The preferences are opened once, and every later read and write of this instance goes
        // through this one object.
        prefs = PHHApp.getInstance().getSharedPreferences("user_session", Context.MODE_PRIVATE);
    }

    /**
     * synchronized so two threads calling at the same moment cannot each build their own instance.
     */
    public static synchronized UserSessionStore getInstance() {
        if (instance == null) {
            instance = new UserSessionStore();
        }
        return instance;
    }

    private String get(String key) {
        return prefs.getString(key, "");
    }

    private void put(String key, String value) {
        // commit writes the value before returning, so it is saved even if the process ends right
        // after, but the calling thread waits for the write.
        prefs.edit().putString(key, value).commit();
    }

    public String getUserSn() { return get("user_sn"); }
    public void setUserSn(String userSn) { put("user_sn", userSn); }
    public String getUserId() { return get("user_id"); }
    public void setUserId(String userId) { put("user_id", userId); }
    public String getAccessToken() { return get("access_token"); }
    public void setAccessToken(String accessToken) { put("access_token", accessToken); }
    public String getCookie() { return get("cookie"); }
    public void setCookie(String cookie) { put("cookie", cookie); }
    public void setLoginChannel(String loginChannel) { put("login_channel", loginChannel); }
    public String getLoginJson() { return get("login_json"); }
    public void setLoginJson(String loginJson) { put("login_json", loginJson); }
    public String getUserEntity() { return get("user_entity"); }
    public void setUserEntity(String userEntity) { put("user_entity", userEntity); }

    public TypeOfLogin getLoginType() {
        // An unset key falls back to none. valueOf throws IllegalArgumentException if the stored
        // text matches no constant name.
        return TypeOfLogin.valueOf(prefs.getString("login_type", TypeOfLogin.none.name()));
    }

    public void setLoginType(TypeOfLogin loginType) { put("login_type", loginType.name()); }

    /** 1 delivery, 2 self pick-up. */
    public int getDeliveryType() { return prefs.getInt("delivery_type", 0); }
    /**
     * Stored as an int under its own key, so it never passes through the string get and put
     * helpers.
     */
    public void setDeliveryType(int type) { prefs.edit().putInt("delivery_type", type).commit(); }

    /** 1 Alipay, 2 WeChat Pay. */
    public int getPayType() { return prefs.getInt("pay_type", 0); }
    public void setPayType(int type) { prefs.edit().putInt("pay_type", type).commit(); }

    /** Read from the stored user entity. */
    public String getNickname() { return userField("nickname"); }
    public String getAvatarUrl() { return userField("avatar"); }

    private String userField(String name) {
        try {
            // An empty or malformed entity makes the JSONObject constructor throw, which gives the
            // empty string; a field missing from valid JSON also gives the empty string through
            // optString.
            return new JSONObject(getUserEntity()).optString(name);
        } catch (JSONException e) {
            return "";
        }
    }
}
