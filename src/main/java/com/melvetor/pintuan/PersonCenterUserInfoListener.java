package com.melvetor.pintuan;

import com.android.volley.Response;
import com.melvetor.pintuan.config.UserSessionStore;

import org.json.JSONObject;

/**
 * Keeps the user's name and avatar and shows them.
 */
public class PersonCenterUserInfoListener implements Response.Listener<JSONObject> {
    private final PersonCenterActivity activity;

    public PersonCenterUserInfoListener(PersonCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        UserSessionStore.getInstance().setNickname(response.optString("nickname"));
        UserSessionStore.getInstance().setAvatarUrl(response.optString("avatar"));
        activity.refreshUserInfo();
        activity.switchState(1);
    }
}
