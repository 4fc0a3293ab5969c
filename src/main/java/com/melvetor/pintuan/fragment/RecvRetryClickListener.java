/*
 * Retry handler that sets the fragment to LOADING before it calls reload, so the loading view is
 * already showing when the new request starts.
 */
package com.melvetor.pintuan.fragment;

import android.view.View;

class RecvRetryClickListener implements View.OnClickListener {
	private final ReadyRecvFragment fragment;

	RecvRetryClickListener(ReadyRecvFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.setViewState(ReadyRecvFragment.LOADING);
		fragment.reload();
	}
}
