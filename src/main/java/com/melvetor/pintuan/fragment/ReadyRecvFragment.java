/*
 * Shows a pull-to-refresh list of orders for one fixed state query, loaded page by page over
 * Volley, with loading, error, empty or normal overlays. Unlike fragments that fetch on resume, it
 * sets LOADING and fetches from page 0 inside onCreateView. A fetch therefore happens only when a
 * new view is created. Refresh, retry, success and error listeners each receive this fragment and
 * reach its package-visible page, list and state methods.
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
import com.melvetor.pintuan.adapter.ReadyRecvAdapter;
import com.melvetor.pintuan.entity.MyPinTuanInfo;
import com.melvetor.pintuan.utils.ApiUrls;
import com.melvetor.pintuan.utils.LogUtils;
import com.melvetor.pintuan.view.pulltorefresh.PullToRefreshBase.Mode;
import com.melvetor.pintuan.view.pulltorefresh.PullToRefreshListView;
import com.melvetor.pintuan.config.VolleyManager;
import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;

public class ReadyRecvFragment extends Fragment {

	/**
	 * The four values setViewState handles; other values change nothing.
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

	int page;
	/**
	 * Rows shown; displayList wraps this same list in each new adapter.
	 */
	List<MyPinTuanInfo> tuanInfos = new ArrayList<MyPinTuanInfo>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_tablistview, null);
		getArguments();
		refreshView = (PullToRefreshListView) v
				.findViewById(R.id.listview_tablist);
		listView = refreshView.getRefreshableView();
		refreshView.setMode(Mode.BOTH);
		refreshView.setOnRefreshListener(new RecvRefreshListener(this));
		loadingView = v.findViewById(R.id.progress_bar);
		messageText = (TextView) v.findViewById(R.id.tv_page_error);
		retryButton = (TextView) v.findViewById(R.id.btn_page_retry);
		retryButton.setOnClickListener(new RecvRetryClickListener(this));
		containerView = v.findViewById(R.id.listview_container);
		// Must come after all findViewById calls, because setViewState dereferences those views.
		setViewState(LOADING);
		reload();
		return v;
	}

	/**
	 * Sets page to 0 and loads with isRefresh true, so the first page is fetched as a refresh.
	 */
	final void reload() {
		page = 0;
		loadData(true);
	}

	/**
	 * NORMAL hides the container and its children; LOADING, ERROR and NO_DATA show it with only
	 * the progress bar, retry button or message.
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

	/**
	 * Replaces the adapter each call, so tuanInfos must be updated before this runs.
	 */
	final void displayList() {
		LogUtils.d("ReadyRecvFragment", "tuanInfoList = " + tuanInfos);
		ReadyRecvAdapter adapter = new ReadyRecvAdapter(this.tuanInfos, getActivity());
		listView.setAdapter(adapter);
	}

	void loadData(boolean isRefresh) {
		// Two fixed arguments, then the current page and 10.
		String url = ApiUrls.getOrderListUrlByState(2, 1, page, 10);
		RecvRequest request = new RecvRequest(
				this, Request.Method.GET, url, null, new RecvSuccessListener(this,
						isRefresh), new RecvErrorListener(this));

		// Returns before the response; the success or error listener receives isRefresh and this
		// fragment.
		VolleyManager.getRequestQueue().add(request);
	}
}
