package com.melvetor.pintuan.fragment;

import com.melvetor.pintuan.view.pulltorefresh.PullToRefreshBase;

/**
 * Pull down reloads the first page, pull up appends the next one.
 */
class PayRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
	private final ReadyPayFragment fragment;

	PayRefreshListener(ReadyPayFragment fragment) {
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
