package com.melvetor.pintuan;

/** As ReadyRecvConfirmErrorListener: a failed call is told. */
class ReadyRecvRefundErrorListener extends ReadyRecvConfirmErrorListener {

    ReadyRecvRefundErrorListener(ReadyRecvActivity activity) {
        super(activity);
    }
}
