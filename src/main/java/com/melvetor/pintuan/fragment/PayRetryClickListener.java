/*
 * Retry handler that sets the fragment to LOADING before it calls reload, so the loading view is
 * already showing when the new request starts.
 */
package com.melvetor.pintuan.fragment;

import android.view.View;

class PayRetryClickListener implements View.OnClickListener {
	private final ReadyPayFragment fragment;

	PayRetryClickListener(ReadyPayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.setViewState(ReadyPayFragment.LOADING);
		fragment.reload();
	}
}
