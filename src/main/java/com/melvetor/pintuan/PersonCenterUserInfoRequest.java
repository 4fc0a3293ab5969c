package com.melvetor.pintuan;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.melvetor.pintuan.utils.LoginManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The user info call, sent with the login cookie.
 */
public class PersonCenterUserInfoRequest extends JsonObjectRequest {
    public PersonCenterUserInfoRequest(PersonCenterActivity activity, int method, String url, JSONObject params,
                                       Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, params, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Cookie", LoginManager.getInstance().getCookie());
        return headers;
    }
}
