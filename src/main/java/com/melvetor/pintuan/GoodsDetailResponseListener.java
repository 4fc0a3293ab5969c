/*
 * Parses the goods JSON with Gson and either hands it to BuyDetailActivity or binds it into
 * GoodsDetailActivity's texts, banner pager and dots, ending in state 3. The constructor used
 * decides the branch.
 */
package com.melvetor.pintuan;

import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.melvetor.pintuan.entity.Events;
import com.melvetor.pintuan.entity.Gallery;
import com.melvetor.pintuan.entity.Goods;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the goods detail: texts, the group and solo prices of the first sku's events
 * (require_num 1 is solo), and one gallery page and dot per picture. For BuyDetailActivity it
 * keeps the goods and lets the screen bind them.
 */
final class GoodsDetailResponseListener implements Response.Listener<JSONObject> {
    private final GoodsDetailActivity activity;
    private BuyDetailActivity buyDetail;

    GoodsDetailResponseListener(GoodsDetailActivity activity) {
        this.activity = activity;
    }

    GoodsDetailResponseListener(BuyDetailActivity buyDetail) {
        this.activity = null;
        this.buyDetail = buyDetail;
    }

    @Override
    public void onResponse(JSONObject response) {
        // The buy screen branch returns early, so none of the detail views below are touched.
        if (buyDetail != null) {
            buyDetail.goods = new Gson().fromJson(response.toString(), Goods.class);
            buyDetail.bindGoods();
            return;
        }
        Goods goods = new Gson().fromJson(response.toString(), Goods.class);
        activity.goods = goods;
        activity.titleText.setText(goods.getGoods_name());
        activity.originalPriceText.setText("￥" + goods.getGoods_price());
        // Both price labels show goods_price; the group and solo labels come from the events
        // instead.
        activity.marketPriceText.setText("￥" + goods.getGoods_price());
        activity.salesText.setText(activity.getString(R.string.goods_sales, goods.getBuy_count()));
        // Only the first sku is read, so an empty skus list throws here. With events of
        // require_num "1" and "3", the first fills the solo price and the second fills the group
        // price, count and description; with two non-solo events, the last one wins.
        for (Events events : goods.getSkus().get(0).getEvents()) {
            String requireNum = events.getEvent_template_values().getRequire_num();
            if ("1".equals(requireNum)) {
                activity.soloPriceText.setText("￥" + events.getSale_price());
            } else {
                activity.groupPriceText.setText("￥" + events.getSale_price());
                activity.tuanCountText.setText(activity.getString(R.string.goods_tuan_count, requireNum));
                activity.tuanDescText.setText(events.getEvent_desc());
            }
        }

        // Cleared first, so a repeated load does not append to the urls of the earlier pictures.
        activity.bannerUrls.clear();
        List<View> views = new ArrayList<View>();
        List<String> titles = new ArrayList<String>();
        for (Gallery gallery : goods.getGallery()) {
            activity.bannerUrls.add(gallery.getImage_url());
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(gallery.getImage_url(), imageView);
            views.add(imageView);
            // Every page takes the goods name as its title, so titles stays parallel to views.
            titles.add(goods.getGoods_name());
        }
        activity.bannerPager.setData(views, titles);
        activity.refreshDots();
        // State 3 is set only after the pager and the dots are filled.
        activity.showState(3);
    }
}
