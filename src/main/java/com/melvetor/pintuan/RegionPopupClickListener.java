package com.melvetor.pintuan;

import android.widget.PopupWindow;

/** As CategoryPopupClickListener: a tap on the picker's backdrop closes it. */
class RegionPopupClickListener extends CategoryPopupClickListener {

    RegionPopupClickListener(EditAddressActivity activity, PopupWindow pop) {
        super(activity, pop);
    }
}
