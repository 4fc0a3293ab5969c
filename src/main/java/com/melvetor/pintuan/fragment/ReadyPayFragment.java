/*
 * Shows a pull-to-refresh list of orders for one fixed query, loaded page by page over Volley,
 * with a loading, error, empty or normal overlay set by setViewState. onCreateView saves the
 * activity as context, wires listeners that each receive this fragment, registers a receiver for
 * the REFRESH broadcast, and records this tab in static app state. Every onResume resets the page
 * and fetches again; displayList builds a new adapter and sets an item listener on it.
 * onDestroyView unregisters the receiver that onCreateView registered, and onStop closes any wait
 * dialog.
 */
package com.melvetor.pintuan.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.R;
import com.melvetor.pintuan.adapter.ReadyPayAdapter;
import com.melvetor.pintuan.config.BroadcastActions;
import com.melvetor.pintuan.entity.MyPinTuanInfo;
import com.melvetor.pintuan.utils.ApiUrls;
import com.melvetor.pintuan.utils.LogUtils;
import com.melvetor.pintuan.widget.WaitDialog;
import com.melvetor.pintuan.view.pulltorefresh.PullToRefreshBase.Mode;
import com.melvetor.pintuan.view.pulltorefresh.PullToRefreshListView;
import com.melvetor.pintuan.config.VolleyManager;
import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;

public class ReadyPayFragment extends Fragment {

	/**
	 * The four values setViewState handles; any other value changes nothing.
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
	 * Rows shown in the list; each new adapter wraps this same list.
	 */
	List<MyPinTuanInfo> tuanInfos = new ArrayList<MyPinTuanInfo>();
	String cursorToken;
	String tabName;
	String statusFilter;
	String sorder;
	String keyword;
	/**
	 * Activity saved in onCreateView; registerBroadcast and unregisterBroadcast both use it, so
	 * registration and removal happen on the same context.
	 */
	Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtils.d("ReadyPayFragment", "onCreateView");
		View v = inflater.inflate(R.layout.layout_tablistview, null);
		// Must run before registerBroadcast below, which reads context.
		context = getActivity();
		getArguments();
		refreshView = (PullToRefreshListView) v
				.findViewById(R.id.listview_tablist);
		listView = refreshView.getRefreshableView();
		refreshView.setMode(Mode.BOTH);
		refreshView.setOnRefreshListener(new PayRefreshListener(this));
		loadingView = v.findViewById(R.id.progress_bar);
		messageText = (TextView) v.findViewById(R.id.tv_page_error);
		retryButton = (TextView) v.findViewById(R.id.btn_page_retry);
		retryButton.setOnClickListener(new PayRetryClickListener(this));
		containerView = v.findViewById(R.id.listview_container);
		// Paired with unregisterBroadcast in onDestroyView, so each created view registers the
		// receiver once and each destroyed view removes it once.
		registerBroadcast();
		// Writes a static field on the app class each time this view is created.
		PHHApp.currentOrderTab = 2;
		return v;
	}

	/**
	 * Needs onCreateView to have run first. NORMAL hides the container along with its children;
	 * the other three states show it with one child each.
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
		// Shows the progress state before the fetch so the list is covered while each resume
		// reloads from page 0.
		setViewState(LOADING);
		reload();
	}

	final void reload() {
		page = 0;
		loadData(true);
	}

	final void displayList() {
		LogUtils.d("ReadyPayFragment", "tuanInfoList = " + tuanInfos);

		ReadyPayAdapter adapter = new ReadyPayAdapter(this.tuanInfos, getActivity());

		listView.setAdapter(adapter);

		// The item listener is set on each new adapter, because the adapter that was replaced
		// takes its listener with it.
		adapter.setItemListener(new PayItemListener(this));
	}

	void loadData(boolean isRefresh) {
		// Fixed first two arguments, then the current page and 10.
		String url = ApiUrls.getOrderListUrlByState(0, 0, page, 10);
		PayRequest request = new PayRequest(
				this, Request.Method.GET, url, null, new PaySuccessListener(this,
						isRefresh), new PayErrorListener(this));

		// Queued asynchronously; the result comes through the success or error listener, which
		// gets isRefresh.
		VolleyManager.getRequestQueue().add(request);
	}

	@Override
	public void onStop() {
		super.onStop();
		// The wait dialog is closed through a static call. This fragment keeps no reference to it.
		WaitDialog.dismissWaitDialog();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Matches the registration in onCreateView, so a recreated view does not register the same
		// receiver twice.
		unregisterBroadcast();
	}

	/**
	 * Created along with the fragment, so it already exists when onCreateView registers it; the
	 * same instance must be passed when unregistering.
	 */
	private BroadcastReceiver refreshReceiver = new PayReceiver(this);

	private void registerBroadcast() {
		LogUtils.d("ReadyPayFragment", "registerBroadcast");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BroadcastActions.REFRESH);
		// Only broadcasts with the REFRESH action reach the receiver.
		context.registerReceiver(refreshReceiver, intentFilter);
	}

	private void unregisterBroadcast() {
		// Android throws IllegalArgumentException if this receiver is not registered on context,
		// so this must only follow registerBroadcast.
		context.unregisterReceiver(refreshReceiver);
	}

	/**
	 * Package-visible handler built once for each fragment instance and given this fragment.
	 */
	Handler handler = new PayHandler(this);

}
