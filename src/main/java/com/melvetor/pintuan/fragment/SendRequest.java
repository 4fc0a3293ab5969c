/*
 * JSON request that goes through SessionJsonRequest for ReadySendFragment, with the fragment's
 * hosting activity as context and the caller's method, URL, body and listeners.
 */
package com.melvetor.pintuan.fragment;

import com.melvetor.pintuan.SessionJsonRequest;
import com.android.volley.Response;

import org.json.JSONObject;

class SendRequest extends SessionJsonRequest {

	SendRequest(ReadySendFragment fragment, int method, String url, JSONObject body,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(fragment.getActivity(), method, url, body, listener, errorListener);
	}
}
