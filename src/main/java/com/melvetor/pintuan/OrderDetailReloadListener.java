package com.melvetor.pintuan;

/** As OrderDetailLoadListener: the reloaded order is shown. */
class OrderDetailReloadListener extends OrderDetailLoadListener {

    OrderDetailReloadListener(OrderDetailActivity activity) {
        super(activity);
    }
}
