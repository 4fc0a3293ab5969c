package com.melvetor.pintuan;

import com.android.volley.Response;
import com.melvetor.pintuan.config.UserSessionStore;
import com.melvetor.pintuan.utils.LogUtils;

import org.json.JSONException;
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
        // The name and avatar shown are read from the stored user: update them there.
        try {
            JSONObject user = new JSONObject(UserSessionStore.getInstance().getUserEntity());
            user.put("nickname", response.optString("nickname"));
            user.put("avatar", response.optString("avatar"));
            UserSessionStore.getInstance().setUserEntity(user.toString());
        } catch (JSONException e) {
            LogUtils.d(e.toString());
        }
        activity.refreshUserInfo();
        activity.switchState(1);
    }
}
