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
        if (buyDetail != null) {
            buyDetail.goods = new Gson().fromJson(response.toString(), Goods.class);
            buyDetail.bindGoods();
            return;
        }
        GoodsDetailActivity a = activity;
        Goods goods = new Gson().fromJson(response.toString(), Goods.class);
        a.goods = goods;
        a.titleText.setText(goods.getGoods_name());
        a.originalPriceText.setText("￥" + goods.getGoods_price());
        a.marketPriceText.setText("￥" + goods.getGoods_price());
        a.salesText.setText(a.getString(R.string.goods_sales, goods.getBuy_count()));
        for (Events events : goods.getSkus().get(0).getEvents()) {
            String requireNum = events.getEvent_template_values().getRequire_num();
            if ("1".equals(requireNum)) {
                a.soloPriceText.setText("￥" + events.getSale_price());
            } else {
                a.groupPriceText.setText("￥" + events.getSale_price());
                a.tuanCountText.setText(a.getString(R.string.goods_tuan_count, requireNum));
                a.tuanDescText.setText(events.getEvent_desc());
            }
        }

        a.bannerUrls.clear();
        List<View> views = new ArrayList<View>();
        List<String> titles = new ArrayList<String>();
        for (Gallery gallery : goods.getGallery()) {
            a.bannerUrls.add(gallery.getImage_url());
            ImageView imageView = new ImageView(a);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(gallery.getImage_url(), imageView);
            views.add(imageView);
            titles.add(goods.getGoods_name());
        }
        a.bannerPager.setData(views, titles);
        a.refreshDots();
        a.showState(3);
    }
}
