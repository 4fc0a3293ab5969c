/*
 * Copies the buy info's address object into BuyDetailActivity's receiver fields, refreshes the
 * address view, and then chains the goods detail request.
 */
package com.melvetor.pintuan;

import com.melvetor.pintuan.entity.Address;
import com.android.volley.Response;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Takes the default address from the buy info, then loads the goods.
 */
class BuyInfoResponseListener implements Response.Listener<JSONObject> {
    private BuyDetailActivity activity;

    BuyInfoResponseListener(BuyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONObject json = response.optJSONObject("address");
        // Without an address object the fields keep their previous values, yet the view is still
        // refreshed and the goods still load.
        if (json != null) {
            Address address = new Gson().fromJson(json.toString(), Address.class);
            activity.address = address;
            activity.addressId = address.getAddress_id();
            activity.receiverName = address.getReceive_name();
            activity.receiverPhone = address.getMobile();
            // Example: province "A", city "B", district "C" and address "D" give "ABC D": the
            // region names run together, with one space before the street part.
            activity.receiverAddress = address.getProvince_name() + address.getCity_name()
                    + address.getDistrict_name() + " " + address.getAddress();
            activity.addressType = address.getAddress_name();
        }
        activity.updateAddressView();
        activity.fetchGoodsDetail();
    }
}
