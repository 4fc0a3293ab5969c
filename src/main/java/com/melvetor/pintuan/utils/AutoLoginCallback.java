/*
 * Login listener that only logs whether the automatic login succeeded and takes no other action.
 */
package com.melvetor.pintuan.utils;

import com.melvetor.pintuan.entity.LocalServerLoginListener;

public class AutoLoginCallback implements LocalServerLoginListener {
    @Override
    public void done(boolean isSuccess) {
        LogUtils.d("auto login done: " + isSuccess);
    }
}
