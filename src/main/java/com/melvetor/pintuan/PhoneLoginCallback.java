/*
 * Receives the local server result of a phone login, writes whether it succeeded to the debug log
 * and does nothing else.
 */
package com.melvetor.pintuan;

import com.melvetor.pintuan.entity.LocalServerLoginListener;
import com.melvetor.pintuan.utils.LogUtils;

public class PhoneLoginCallback implements LocalServerLoginListener {
    public PhoneLoginCallback(LoginActivity activity) {
    }

    @Override
    public void done(boolean isSuccess) {
        LogUtils.d("phone login done: " + isSuccess);
    }
}
