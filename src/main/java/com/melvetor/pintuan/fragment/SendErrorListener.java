/*
 * Volley error callback for ReadySendFragment. Every failed request, whatever kind of VolleyError
 * it carries, switches the fragment to its ERROR view.
 */
package com.melvetor.pintuan.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SendErrorListener implements Response.ErrorListener {
	private final ReadySendFragment fragment;

	SendErrorListener(ReadySendFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		fragment.setViewState(ReadySendFragment.ERROR);
	}
}
