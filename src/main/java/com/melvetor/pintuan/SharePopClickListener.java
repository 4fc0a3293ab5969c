package com.melvetor.pintuan;

import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.entity.ShareData;
import com.melvetor.pintuan.utils.ApiUrls;
import com.melvetor.pintuan.utils.ShareUtils;
import com.melvetor.pintuan.view.OnSharePopClickListener;
import com.melvetor.pintuan.view.SharePopwindow;

/**
 * Shares the group's link (the redirect=group link the goods list opens) to WeChat friend 1,
 * Moments 2 or Weibo 3, with the app's default share texts.
 */
class SharePopClickListener implements OnSharePopClickListener {
    private OpenTuanSuccessActivity activity;

    SharePopClickListener(OpenTuanSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShareClick(int code) {
        try {
            ShareData shareData = new ShareData();
            shareData.setShare_url(ApiUrls.getHomeUrl() + "?redirect=" + SharePopwindow.TypeOfShared.group.getValue()
                    + "&id=" + activity.groupOrderId
                    + "&shop_id=" + PHHApp.getInstance().getCurrentShop().getShop_id());
            ShareUtils.doShare(code, shareData, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
