/*
 * Retry button of the orders list: shows the loading state first, then reloads, so the error view
 * is gone before the request goes out.
 */
package com.melvetor.pintuan.fragment;

import android.view.View;

class OrdersRetryClickListener implements View.OnClickListener {
	private final OrdersFragment fragment;

	OrdersRetryClickListener(OrdersFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.setViewState(OrdersFragment.LOADING);
		fragment.reload();
	}
}
