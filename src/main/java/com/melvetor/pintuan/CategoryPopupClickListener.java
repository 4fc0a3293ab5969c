package com.melvetor.pintuan;

import android.view.View;
import android.widget.PopupWindow;

/**
 * A tap on the picker's backdrop closes it.
 */
class CategoryPopupClickListener implements View.OnClickListener {
    private PopupWindow pop;

    CategoryPopupClickListener(EditAddressActivity activity, PopupWindow pop) {
        this.pop = pop;
    }

    @Override
    public void onClick(View v) {
        pop.dismiss();
    }
}
