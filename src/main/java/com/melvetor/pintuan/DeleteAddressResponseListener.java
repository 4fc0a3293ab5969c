package com.melvetor.pintuan;

import com.melvetor.pintuan.widget.WaitDialog;
import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Deleted on the server: back to where the edit screen was opened from.
 */
class DeleteAddressResponseListener implements Response.Listener<JSONObject> {
    private EditAddressActivity activity;

    DeleteAddressResponseListener(EditAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        WaitDialog.dismissWaitDialog();
        activity.finish();
    }
}
