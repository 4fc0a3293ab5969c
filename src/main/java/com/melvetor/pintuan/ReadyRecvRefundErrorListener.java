package com.melvetor.pintuan;

import com.melvetor.pintuan.widget.MyToast;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class ReadyRecvRefundErrorListener implements Response.ErrorListener {
    private final ReadyRecvActivity activity;

    ReadyRecvRefundErrorListener(ReadyRecvActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        MyToast.show(activity, "网络请求失败");
    }
}
