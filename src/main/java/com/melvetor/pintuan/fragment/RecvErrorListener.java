/*
 * Volley error callback for ReadyRecvFragment. Every failed request, whatever kind of VolleyError
 * it carries, switches the fragment to its ERROR view.
 */
package com.melvetor.pintuan.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class RecvErrorListener implements Response.ErrorListener {
	private final ReadyRecvFragment fragment;

	RecvErrorListener(ReadyRecvFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		fragment.setViewState(ReadyRecvFragment.ERROR);
	}
}
