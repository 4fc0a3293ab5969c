package com.melvetor.pintuan.fragment;

import com.melvetor.pintuan.view.pulltorefresh.PullToRefreshBase;

/**
 * Pull down reloads the first page, pull up appends the next one.
 */
class RecvRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
	private final ReadyRecvFragment fragment;

	RecvRefreshListener(ReadyRecvFragment fragment) {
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
