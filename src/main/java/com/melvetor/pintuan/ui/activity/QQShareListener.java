/*
 * QQ SDK share callback that reports each outcome through ShareManager's static methods.
 * Completion counts as success, while an SDK error and a user cancel each fail with their own
 * ApiErrorCode.
 */
package com.melvetor.pintuan.ui.activity;

import android.app.Activity;

import com.melvetor.pintuan.config.ApiErrorCode;
import com.melvetor.pintuan.config.ShareManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Hands the QQ share result of QQShareActivity to the page's share call.
 */
public class QQShareListener implements IUiListener {

    /**
     * The activity argument is accepted but never stored or used.
     */
    public QQShareListener(Activity activity) {
    }

    @Override
    public void onComplete(Object response) {
        ShareManager.shareSuccess();
    }

    @Override
    public void onError(UiError e) {
        ShareManager.shareFailed(ApiErrorCode.JSErrorCodeShareFailed);
    }

    @Override
    public void onCancel() {
        ShareManager.shareFailed(ApiErrorCode.JSErrorCodeShareFailedUserCancel);
    }
}
