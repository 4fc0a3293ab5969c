/*
 * Success callback for the pay list's requests. Gson parses the response's "list" array into
 * MyPinTuanInfo objects, which are merged into the fragment's shared tuanInfos list. The callback
 * then advances the page counter, redraws the list and picks the view state.
 */
package com.melvetor.pintuan.fragment;

import com.melvetor.pintuan.entity.MyPinTuanInfo;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.List;

/**
 * Puts a loaded page into the list: a refresh replaces it, otherwise the page is appended.
 */
class PaySuccessListener implements Response.Listener<JSONObject> {
	private final ReadyPayFragment fragment;
	private final boolean isRefresh;

	PaySuccessListener(ReadyPayFragment fragment, boolean isRefresh) {
		this.fragment = fragment;
		this.isRefresh = isRefresh;
	}

	@Override
	public void onResponse(JSONObject response) {
		// The response must carry a "list" array, because optJSONArray yields null when the key is
		// missing.
		List<MyPinTuanInfo> infos = new Gson().fromJson(response.optJSONArray("list").toString(),
				new TypeToken<List<MyPinTuanInfo>>() {
				}.getType());
		if (isRefresh) {
			fragment.tuanInfos.clear();
		}
		fragment.tuanInfos.addAll(infos);
		// Empty pages leave page unchanged, so the next pull-up asks for the same page number
		// again.
		if (!infos.isEmpty()) {
			fragment.page++;
		}
		fragment.displayList();
		// NO_DATA depends on the whole merged list. An empty appended page after earlier pages
		// still shows NORMAL.
		fragment.setViewState(fragment.tuanInfos.isEmpty() ? ReadyPayFragment.NO_DATA : ReadyPayFragment.NORMAL);
	}
}
