/*
 * Stores the popup in activity.sharePopup and registers itself as its item listener, so one object
 * handles both the button tap and the later choice. ShareData is built from activity.goods only
 * when an item is picked.
 */
package com.melvetor.pintuan;

import android.view.Gravity;
import android.view.View;

import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.entity.ShareData;
import com.melvetor.pintuan.sinaapi.MySinaShare;
import com.melvetor.pintuan.utils.ApiUrls;
import com.melvetor.pintuan.view.OnSharePopClickListener;
import com.melvetor.pintuan.view.SharePopwindow;
import com.melvetor.pintuan.wxapi.MyWXShare;

/**
 * The goods detail's share button: opens the share popup; its items share the goods link
 * (the redirect=goods link the goods list opens) to WeChat, Moments or Weibo.
 */
final class GoodsShareClickListener implements View.OnClickListener, OnSharePopClickListener {
    private final GoodsDetailActivity activity;

    GoodsShareClickListener(GoodsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // If the goods are not loaded yet, the tap does nothing, which also keeps onShareClick
        // from reading a null goods.
        if (activity.goods == null) {
            return;
        }
        activity.sharePopup = new SharePopwindow(activity);
        activity.sharePopup.setOnSharePopClickListener(this);
        activity.sharePopup.showAtLocation(view.getRootView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onShareClick(int type) {
        ShareData shareData = new ShareData();
        shareData.setTitle(activity.goods.getGoods_name());
        shareData.setDesc(activity.goods.getGoods_desc());
        shareData.setThumbnail(activity.goods.getThumb_url());
        // Example: goods id 7 and shop id 2 give the home url followed by ?redirect=, the goods
        // type value, &id=7&shop_id=2; the values are appended without URL encoding.
        shareData.setShare_url(ApiUrls.getHomeUrl() + "?redirect=" + SharePopwindow.TypeOfShared.goods.getValue()
                + "&id=" + activity.goods.getGoods_id()
                + "&shop_id=" + PHHApp.getInstance().getCurrentShop().getShop_id());
        // Type 1 shares to a WeChat chat, 2 to Moments and 3 to Weibo; any other type builds the
        // data but shares nothing.
        if (type == 1) {
            MyWXShare.share2wx(activity, MyWXShare.WX_SHARE, shareData);
        } else if (type == 2) {
            MyWXShare.share2wx(activity, MyWXShare.WXFRIENDS_SHARE, shareData);
        } else if (type == 3) {
            MySinaShare.sinaShare(activity, shareData);
        }
    }
}
