/*
 * Closes the given popup window when its view is tapped. Only the popup is kept; the activity
 * argument is not stored.
 */
package com.melvetor.pintuan;

import android.view.View;
import android.widget.PopupWindow;

class ReadyRecvPopupDismissListener implements View.OnClickListener {
    private final PopupWindow popupWindow;

    ReadyRecvPopupDismissListener(ReadyRecvActivity activity, PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
    }
}
