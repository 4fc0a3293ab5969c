package com.melvetor.pintuan;

import com.melvetor.pintuan.view.ToastUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class ReadyRecvRefundErrorListener implements Response.ErrorListener {
    private final ReadyRecvActivity activity;

    ReadyRecvRefundErrorListener(ReadyRecvActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtil.show(activity, activity.getString(R.string.network_connect_bad));
    }
}
