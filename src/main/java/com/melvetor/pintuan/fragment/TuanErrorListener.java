/*
 * Volley error callback for TuanInfoFragment. Every failed request, whatever kind of VolleyError
 * it carries, switches the fragment to its ERROR view.
 */
package com.melvetor.pintuan.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class TuanErrorListener implements Response.ErrorListener {
	private final TuanInfoFragment fragment;

	TuanErrorListener(TuanInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		fragment.setViewState(TuanInfoFragment.ERROR);
	}
}
