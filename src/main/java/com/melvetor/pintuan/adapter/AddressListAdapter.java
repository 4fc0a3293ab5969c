/*
 * Binds Address entities to item_address rows and handles taps on them. getView fills each row and
 * stores its Address as the row's tag, which onClick reads back. In default mode a tap sends a
 * session PUT with status DEFAULT to the address's URL and finishes the hosting activity on
 * success. Otherwise the address's fields are copied as extras into an intent for
 * EditAddressActivity.
 */
package com.melvetor.pintuan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvetor.pintuan.EditAddressActivity;
import com.melvetor.pintuan.R;
import com.melvetor.pintuan.SessionJsonRequest;
import com.melvetor.pintuan.entity.Address;
import com.melvetor.pintuan.utils.ApiUrls;
import com.melvetor.pintuan.widget.MyToast;
import com.melvetor.pintuan.config.VolleyManager;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Address rows. A tap makes the address the default (setDefault) and closes the list, or else
 * opens it for editing.
 */
public class AddressListAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * The backing list is held by reference and is not copied; getCount and getView read it on
     * every call.
     */
    private List<Address> addresses;
    private Activity activity;
    /**
     * Fixed at construction, this chooses the tap mode for every row.
     */
    private boolean setDefault;

    public AddressListAdapter(List<Address> addresses, Activity activity, boolean setDefault) {
        this.addresses = addresses;
        this.activity = activity;
        this.setDefault = setDefault;
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The adapter itself is the click listener and is attached only when a row is first
            // inflated. Recycled rows keep it, and the tag set below tells onClick which address
            // the row now shows.
            convertView = View.inflate(activity, R.layout.item_address, null);
            convertView.setOnClickListener(this);
        }
        // Province, city and district are joined without separators and one space comes before the
        // street. For example, A, B, C and street D show as "ABC D". Any address_name other than
        // "WORK", null included, gets the home label.
        Address address = addresses.get(position);
        ((TextView) convertView.findViewById(R.id.address_receiver)).setText(address.getReceive_name());
        ((TextView) convertView.findViewById(R.id.address_mobile)).setText(address.getMobile());
        ((TextView) convertView.findViewById(R.id.address_detail)).setText(address.getProvince_name()
                + address.getCity_name() + address.getDistrict_name() + " " + address.getAddress());
        ((TextView) convertView.findViewById(R.id.address_tag)).setText("WORK".equals(address.getAddress_name()) ? "公司" : "家庭");
        // The tag must be set on every bind, not only on inflate; otherwise a recycled row would
        // still carry the address it showed before.
        convertView.setTag(address);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        Address address = (Address) v.getTag();
        if (setDefault) {
            JSONObject json = new JSONObject();
            try {
                // put only throws for a null key or a non-finite number, and neither occurs here.
                json.put("status", "DEFAULT");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The PUT goes to the address's own URL. On success the hosting activity closes. On
            // failure the list stays open and a toast reports it.
            VolleyManager.getRequestQueue().add(new SessionJsonRequest(activity, Request.Method.PUT,
                    ApiUrls.getAddressUrl(address.getAddress_id()), json,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            activity.finish();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            MyToast.show(activity, "设置默认地址失败");
                        }
                    }));
        } else {
            // Names and ids of province, city and district go as separate extras; these keys must
            // match the ones EditAddressActivity reads.
            Intent intent = new Intent(activity, EditAddressActivity.class);
            intent.putExtra("receiver_name", address.getReceive_name());
            intent.putExtra("now_province", address.getProvince_name());
            intent.putExtra("now_city", address.getCity_name());
            intent.putExtra("now_district", address.getDistrict_name());
            intent.putExtra("address", address.getAddress());
            intent.putExtra("phone", address.getMobile());
            intent.putExtra("address_id", address.getAddress_id());
            intent.putExtra("address_name", address.getAddress_name());
            intent.putExtra("province_id", address.getProvince_id());
            intent.putExtra("city_id", address.getCity_id());
            intent.putExtra("district_id", address.getDistrict_id());
            activity.startActivity(intent);
        }
    }
}
