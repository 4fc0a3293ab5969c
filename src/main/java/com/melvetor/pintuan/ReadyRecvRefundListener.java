package com.melvetor.pintuan;

/** As ReadyRecvConfirmListener: the order is loaded again. */
class ReadyRecvRefundListener extends ReadyRecvConfirmListener {

    ReadyRecvRefundListener(ReadyRecvActivity activity) {
        super(activity);
    }
}
