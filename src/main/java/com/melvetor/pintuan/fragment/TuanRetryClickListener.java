/*
 * Retry handler that sets the fragment to LOADING before it calls reload, so the loading view is
 * already showing when the new request starts.
 */
package com.melvetor.pintuan.fragment;

import android.view.View;

class TuanRetryClickListener implements View.OnClickListener {
	private final TuanInfoFragment fragment;

	TuanRetryClickListener(TuanInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.setViewState(TuanInfoFragment.LOADING);
		fragment.reload();
	}
}
