package com.melvetor.pintuan;

import com.melvetor.pintuan.entity.ShareData;
import com.melvetor.pintuan.utils.ShareUtils;
import com.melvetor.pintuan.view.OnSharePopClickListener;

/**
 * Shares the group (WeChat friend 1, Moments 2, Weibo 3) with the app's default share texts.
 */
class SharePopClickListener implements OnSharePopClickListener {
    private OpenTuanSuccessActivity activity;

    SharePopClickListener(OpenTuanSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShareClick(int code) {
        try {
            ShareUtils.doShare(code, new ShareData(), activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
