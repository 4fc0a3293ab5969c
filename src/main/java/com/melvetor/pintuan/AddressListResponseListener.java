/*
 * Replaces AddressActivity's shared addresses list with the server's addresses array, parsed by
 * Gson, and then picks the screen state from the result.
 */
package com.melvetor.pintuan;

import com.melvetor.pintuan.entity.Address;
import com.android.volley.Response;
import com.google.gson.Gson;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the user's addresses, or the add button when there are none.
 */
class AddressListResponseListener implements Response.Listener<JSONObject> {
    private AddressActivity activity;

    AddressListResponseListener(AddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONArray list = response.optJSONArray("addresses");
        // The list is cleared even when the array is missing, so a reply without addresses ends in
        // STATE_ADDRESS rather than showing stale entries.
        activity.addresses.clear();
        if (list != null) {
            activity.addresses.addAll(Arrays.asList(new Gson().fromJson(list.toString(), Address[].class)));
        }
        if (activity.addresses.isEmpty()) {
            activity.showState(AddressActivity.STATE_ADDRESS);
        } else {
            activity.showAddressList();
        }
    }
}
