/*
 * Shows a paged list of MyPinTuanInfo entries in a pull-to-refresh list, with a panel for the
 * loading, error and empty states. onCreateView finds the views and attaches refresh and retry
 * listeners, each given this fragment. It then shows LOADING and calls reload, which sets page to
 * 0 and queues a GET on the shared Volley queue. The request and its success and error listeners
 * also receive this fragment, and only the success listener is told whether the load is a refresh.
 * displayList wraps tuanInfos in a new TuanInfoAdapter, and page and tuanInfos are
 * package-private, so package classes holding this fragment can reach them.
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
import com.melvetor.pintuan.adapter.TuanInfoAdapter;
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
 * List tab that sets LOADING and queues its first request inside onCreateView, once per view
 * creation.
 */
public class TuanInfoFragment extends Fragment {

	/**
	 * These four values are the only ones setViewState acts on.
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
	 * Page index passed to getTuanListUrl, and reload sets it back to 0 before each first-page
	 * request.
	 */
	int page;
	/**
	 * Created once per fragment instance, not per view, so the same list is handed to every
	 * adapter that displayList builds.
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
		// With Mode.BOTH the single TuanRefreshListener receives both pull-down and pull-up
		// gestures.
		refreshView.setMode(Mode.BOTH);
		refreshView.setOnRefreshListener(new TuanRefreshListener(this));
		loadingView = v.findViewById(R.id.progress_bar);
		messageText = (TextView) v.findViewById(R.id.tv_page_error);
		retryButton = (TextView) v.findViewById(R.id.btn_page_retry);
		retryButton.setOnClickListener(new TuanRetryClickListener(this));
		containerView = v.findViewById(R.id.listview_container);
		// Runs after all four state views are found, because setViewState dereferences each of
		// them.
		setViewState(LOADING);
		reload();
		return v;
	}

	/**
	 * Only NORMAL hides containerView. LOADING, ERROR and NO_DATA show one child each. Other
	 * values leave all views as they were.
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
	 * Always asks for the first page and passes true as isRefresh.
	 */
	final void reload() {
		page = 0;
		loadData(true);
	}

	final void displayList() {
		LogUtils.d("TuanInfoFragment", "tuanInfoList = " + tuanInfos);
		// Each call creates a new adapter on the shared tuanInfos list. setAdapter returns the
		// scroll position to the top.
		TuanInfoAdapter adapter = new TuanInfoAdapter(this.tuanInfos, getActivity());
		listView.setAdapter(adapter);
	}

	void loadData(boolean isRefresh) {
		// 10 is the page size sent along with the current page index.
		String url = ApiUrls.getTuanListUrl("", page, 10);
		TuanRequest request = new TuanRequest(
				this, Request.Method.GET, url, null, new TuanSuccessListener(this,
						isRefresh), new TuanErrorListener(this));

		// Volley runs the request later, so loadData returns before either listener is called.
		VolleyManager.getRequestQueue().add(request);
	}
}
