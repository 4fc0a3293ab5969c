package com.melvetor.pintuan;

import com.melvetor.pintuan.widget.WaitDialog;
import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Saved on the server: back to where the edit screen was opened from.
 */
class UpdateAddressResponseListener implements Response.Listener<JSONObject> {
    private EditAddressActivity activity;

    UpdateAddressResponseListener(EditAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        WaitDialog.dismissWaitDialog();
        activity.finish();
    }
}
