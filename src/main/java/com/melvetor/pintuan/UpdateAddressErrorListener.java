package com.melvetor.pintuan;

/** As CreateAddressErrorListener: a failed save is told. */
class UpdateAddressErrorListener extends CreateAddressErrorListener {

    UpdateAddressErrorListener(EditAddressActivity activity) {
        super(activity);
    }
}
