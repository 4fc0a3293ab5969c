/*
 * Opens the goods detail screen for the ordered goods when tapped, and does nothing until the
 * order has loaded.
 */
package com.melvetor.pintuan;

import android.content.Intent;
import android.view.View;

/**
 * Opens the ordered goods.
 */
class OrderDetailGoodsClickListener implements View.OnClickListener {
    private OrderDetailActivity activity;

    OrderDetailGoodsClickListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // orderInfo stays null until the load listener parses a response, so taps before that are
        // ignored.
        if (activity.orderInfo != null) {
            Intent intent = new Intent(activity, GoodsDetailActivity.class);
            // Only the first goods line of the order is opened.
            intent.putExtra("goods_id", activity.orderInfo.getOrder_goods().get(0).getGoods_id());
            activity.startActivity(intent);
        }
    }
}
