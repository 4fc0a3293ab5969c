package com.melvetor.pintuan;

/** As CreateAddressResponseListener: deleted, the edit screen closes. */
class DeleteAddressResponseListener extends CreateAddressResponseListener {

    DeleteAddressResponseListener(EditAddressActivity activity) {
        super(activity);
    }
}
