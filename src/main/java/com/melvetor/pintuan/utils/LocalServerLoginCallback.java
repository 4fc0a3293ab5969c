/*
 * Login completion listener that only writes the outcome to the debug log and takes no other
 * action.
 */
package com.melvetor.pintuan.utils;

import com.melvetor.pintuan.entity.LocalServerLoginListener;

public class LocalServerLoginCallback implements LocalServerLoginListener {
    public LocalServerLoginCallback(LoginManager loginManager) {
    }

    @Override
    public void done(boolean isSuccess) {
        LogUtils.d("wx login done: " + isSuccess);
    }
}
