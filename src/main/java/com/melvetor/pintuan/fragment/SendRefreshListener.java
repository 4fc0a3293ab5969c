package com.melvetor.pintuan.fragment;

import com.melvetor.pintuan.view.pulltorefresh.PullToRefreshBase;

/**
 * Pull down reloads the first page, pull up appends the next one.
 */
class SendRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
	private final ReadySendFragment fragment;

	SendRefreshListener(ReadySendFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPullDownToRefresh() {
		fragment.reload();
	}

	@Override
	public void onPullUpToRefresh() {
		fragment.loadData(false);
	}
}
