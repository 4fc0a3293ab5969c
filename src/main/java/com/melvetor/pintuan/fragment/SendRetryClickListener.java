/*
 * Retry handler that sets the fragment to LOADING before it calls reload, so the loading view is
 * already showing when the new request starts.
 */
package com.melvetor.pintuan.fragment;

import android.view.View;

class SendRetryClickListener implements View.OnClickListener {
	private final ReadySendFragment fragment;

	SendRetryClickListener(ReadySendFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.setViewState(ReadySendFragment.LOADING);
		fragment.reload();
	}
}
