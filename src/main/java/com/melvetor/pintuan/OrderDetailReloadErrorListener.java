package com.melvetor.pintuan;

/** As OrderDetailLoadErrorListener: a failed reload is told. */
class OrderDetailReloadErrorListener extends OrderDetailLoadErrorListener {

    OrderDetailReloadErrorListener(OrderDetailActivity activity) {
        super(activity);
    }
}
