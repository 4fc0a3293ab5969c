/*
 * Parses the whole response into a GroupOrderNode and stores it on the activity, then switches to
 * state 3 and binds; groupOrder is assigned first, so bindGroupOrder sees the new data.
 */
package com.melvetor.pintuan;

import com.melvetor.pintuan.entity.GroupOrderNode;
import com.android.volley.Response;
import com.google.gson.Gson;

import org.json.JSONObject;

class GroupOrderSuccessListener implements Response.Listener<JSONObject> {
    private OpenTuanSuccessActivity activity;

    GroupOrderSuccessListener(OpenTuanSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.groupOrder = new Gson().fromJson(response.toString(), GroupOrderNode.class);
        activity.showState(3);
        activity.bindGroupOrder();
    }
}
