package com.melvetor.pintuan;

/** As CreateAddressResponseListener: saved, the edit screen closes. */
class UpdateAddressResponseListener extends CreateAddressResponseListener {

    UpdateAddressResponseListener(EditAddressActivity activity) {
        super(activity);
    }
}
