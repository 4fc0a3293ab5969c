package com.melvetor.pintuan.fragment;

import android.view.View;

class OrdersRetryClickListener implements View.OnClickListener {
	private final OrdersFragment fragment;

	OrdersRetryClickListener(OrdersFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// 1 is LOADING
		fragment.setViewState(1);
		fragment.reload();
	}
}
