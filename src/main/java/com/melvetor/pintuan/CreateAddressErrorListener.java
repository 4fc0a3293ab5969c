/*
 * On a failed address save, dismisses the static wait dialog so the screen is usable again, then
 * shows a fixed failure toast; the edit screen stays open for another try.
 */
package com.melvetor.pintuan;

import com.melvetor.pintuan.widget.WaitDialog;
import com.melvetor.pintuan.widget.MyToast;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class CreateAddressErrorListener implements Response.ErrorListener {
    private EditAddressActivity activity;

    CreateAddressErrorListener(EditAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        WaitDialog.dismissWaitDialog();
        MyToast.show(activity, "地址保存失败");
    }
}
