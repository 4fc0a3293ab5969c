/*
 * Switches the orders fragment to its ERROR view state on any failed request. The error itself is
 * never inspected, so a timeout and a server error look the same.
 */
package com.melvetor.pintuan.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class OrdersErrorListener implements Response.ErrorListener {
	private final OrdersFragment fragment;

	OrdersErrorListener(OrdersFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		fragment.setViewState(OrdersFragment.ERROR);
	}
}
