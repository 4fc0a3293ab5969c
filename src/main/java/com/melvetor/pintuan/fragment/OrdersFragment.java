/*
 * Shows a pull-to-refresh list of orders loaded page by page over Volley, with a progress bar,
 * retry button and message text over it that are switched by four integer states. onCreateView
 * finds the views and passes this fragment to separate refresh and retry listener objects. reload
 * sets page back to 0, and loadData then queues a GET for that page whose success and error
 * listeners also receive this fragment. The page counter, the list and setViewState are
 * package-visible so those listener classes can reach them.
 */
package com.melvetor.pintuan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melvetor.pintuan.R;
import com.melvetor.pintuan.adapter.OrdersAdapter;
import com.melvetor.pintuan.entity.MyPinTuanInfo;
import com.melvetor.pintuan.utils.ApiUrls;
import com.melvetor.pintuan.utils.LogUtils;
import com.melvetor.pintuan.view.pulltorefresh.PullToRefreshBase.Mode;
import com.melvetor.pintuan.view.pulltorefresh.PullToRefreshListView;
import com.melvetor.pintuan.config.VolleyManager;
import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * Order list tab. Loading is started from onResume(), not from onCreateView, so the state is
 * reset to LOADING and a fetch is queued on every onResume() call.
 */
public class OrdersFragment extends Fragment {

	/**
	 * The four values setViewState handles; any other value matches no case and leaves visibility
	 * as it was.
	 */
	static final int LOADING = 1;
	static final int ERROR = 2;
	static final int NORMAL = 3;
	static final int NO_DATA = 4;

	PullToRefreshListView refreshView;
	private ListView listView;

	private View loadingView;
	private TextView messageText;
	private TextView retryButton;
	private View containerView;

	/**
	 * Page index sent with each request; reload resets it to 0 before fetching.
	 */
	int page;
	/**
	 * Rows shown in the list; displayList wraps this same list object in each new adapter.
	 */
	List<MyPinTuanInfo> tuanInfos = new ArrayList<MyPinTuanInfo>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout params are not resolved against
		// container.
		View v = inflater.inflate(R.layout.layout_tablistview, null);
		getArguments();
		refreshView = (PullToRefreshListView) v
				.findViewById(R.id.listview_tablist);
		listView = refreshView.getRefreshableView();
		// Mode.BOTH lets the list be pulled from the top and from the bottom, and both report to
		// the one refresh listener set next.
		refreshView.setMode(Mode.BOTH);
		refreshView.setOnRefreshListener(new OrdersRefreshListener(this));
		loadingView = v.findViewById(R.id.progress_bar);
		messageText = (TextView) v.findViewById(R.id.tv_page_error);
		retryButton = (TextView) v.findViewById(R.id.btn_page_retry);
		retryButton.setOnClickListener(new OrdersRetryClickListener(this));
		containerView = v.findViewById(R.id.listview_container);
		return v;
	}

	/**
	 * Needs onCreateView to have run first, since every branch dereferences the found views.
	 * LOADING, ERROR and NO_DATA keep the container visible and show only the progress bar, retry
	 * button or message respectively; NORMAL hides the container and all three.
	 */
	void setViewState(int viewState) {
		switch (viewState) {
		case LOADING:
			containerView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.VISIBLE);
			retryButton.setVisibility(View.GONE);
			messageText.setVisibility(View.GONE);
			break;
		case ERROR:
			containerView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			retryButton.setVisibility(View.VISIBLE);
			messageText.setVisibility(View.GONE);
			break;
		case NORMAL:
			containerView.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			retryButton.setVisibility(View.GONE);
			messageText.setVisibility(View.GONE);
			break;
		case NO_DATA:
			containerView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			retryButton.setVisibility(View.GONE);
			messageText.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		setViewState(LOADING);
		reload();
	}

	/**
	 * Passing true marks the load as a refresh from the first page rather than a further page.
	 */
	final void reload() {
		page = 0;
		loadData(true);
	}

	/**
	 * Replaces the list's adapter on each call, so tuanInfos must already hold the rows to show.
	 */
	final void displayList() {
		LogUtils.d("OrdersFragment", "tuanInfoList = " + tuanInfos);

		OrdersAdapter adapter = new OrdersAdapter(this.tuanInfos, getActivity());

		listView.setAdapter(adapter);
	}

	/**
	 * Builds the URL from the current page and 10, queues the request, and returns at once. The
	 * result comes later through the success or error listener, which gets isRefresh.
	 */
	void loadData(boolean isRefresh) {
		String url = ApiUrls.getOrderListUrl(page, 10);
		OrdersRequest request = new OrdersRequest(
				this, Request.Method.GET, url, null, new OrdersSuccessListener(this,
						isRefresh), new OrdersErrorListener(this));

		// Added to the shared queue, so responses arrive asynchronously after this method has
		// returned.
		VolleyManager.getRequestQueue().add(request);
	}
}
