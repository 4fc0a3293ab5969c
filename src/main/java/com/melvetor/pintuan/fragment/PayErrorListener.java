/*
 * Switches ReadyPayFragment to its ERROR view state on any failed request. The error is not
 * examined, so every kind of failure leads to the same state.
 */
package com.melvetor.pintuan.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class PayErrorListener implements Response.ErrorListener {
	private final ReadyPayFragment fragment;

	PayErrorListener(ReadyPayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		fragment.setViewState(ReadyPayFragment.ERROR);
	}
}
