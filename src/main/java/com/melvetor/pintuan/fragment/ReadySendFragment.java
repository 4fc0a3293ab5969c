/*
 * Shows a pull-to-refresh list of orders for one fixed shipping-state query, loaded page by page
 * over Volley, with loading, error, empty or normal overlays. onCreateView finds the views,
 * attaches refresh and retry listeners that receive this fragment, then sets LOADING and fetches
 * page 0. Later loads go through loadData, whose success and error listeners get the isRefresh
 * flag. The page counter, the list and setViewState are package-visible for those listener
 * classes.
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
import com.melvetor.pintuan.adapter.ReadySendAdapter;
import com.melvetor.pintuan.entity.MyPinTuanInfo;
import com.melvetor.pintuan.utils.ApiUrls;
import com.melvetor.pintuan.utils.LogUtils;
import com.melvetor.pintuan.view.pulltorefresh.PullToRefreshBase.Mode;
import com.melvetor.pintuan.view.pulltorefresh.PullToRefreshListView;
import com.melvetor.pintuan.config.VolleyManager;
import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;

public class ReadySendFragment extends Fragment {

	/**
	 * The four values setViewState handles; any other value leaves visibility unchanged.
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
	 * Rows shown; each adapter from displayList wraps this same list.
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
		refreshView.setOnRefreshListener(new SendRefreshListener(this));
		loadingView = v.findViewById(R.id.progress_bar);
		messageText = (TextView) v.findViewById(R.id.tv_page_error);
		retryButton = (TextView) v.findViewById(R.id.btn_page_retry);
		retryButton.setOnClickListener(new SendRetryClickListener(this));
		containerView = v.findViewById(R.id.listview_container);
		// Placed after every view lookup since setViewState uses them; only a newly created view
		// starts this fetch.
		setViewState(LOADING);
		reload();
		return v;
	}

	/**
	 * Page goes back to 0 so the request asks for the first page, flagged as a refresh.
	 */
	final void reload() {
		page = 0;
		loadData(true);
	}

	/**
	 * NORMAL hides the container and all three children; the other states show the container with
	 * only the progress bar, retry button or message.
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
	 * Builds a new adapter over tuanInfos and sets it on each call, so callers fill the list
	 * first.
	 */
	final void displayList() {
		LogUtils.d("ReadySendFragment", "tuanInfoList = " + tuanInfos);
		ReadySendAdapter adapter = new ReadySendAdapter(this.tuanInfos, getActivity());
		listView.setAdapter(adapter);
	}

	void loadData(boolean isRefresh) {
		// Three fixed arguments, then the current page and 10.
		String url = ApiUrls.getOrderListUrlByShipState(2, -1, 0, page, 10);
		SendRequest request = new SendRequest(
				this, Request.Method.GET, url, null, new SendSuccessListener(this,
						isRefresh), new SendErrorListener(this));

		// Asynchronous; the result comes back through the listeners, not to this method.
		VolleyManager.getRequestQueue().add(request);
	}
}
