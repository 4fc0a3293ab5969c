/*
 * Plain subclass of SessionJsonRequest: the method, URL, params and both listeners pass straight
 * through, and the cookie header comes from SessionJsonRequest.getHeaders.
 */
package com.melvetor.pintuan;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * The user info call, sent with the login cookie.
 */
public class PersonCenterUserInfoRequest extends SessionJsonRequest {
    public PersonCenterUserInfoRequest(PersonCenterActivity activity, int method, String url, JSONObject params,
                                       Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(activity, method, url, params, listener, errorListener);
    }
}
