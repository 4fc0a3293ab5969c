/*
 * Base adapter for order rows built from MyPinTuanInfo. getView inflates item_my_pintuan, shows
 * the goods name, a ￥ amount, a status text computed by AppInfo from three numeric status strings,
 * and the thumbnail. It also sets a row click that starts whatever rowIntent returns, so
 * subclasses change the target screen by overriding only that method.
 */
package com.melvetor.pintuan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvetor.pintuan.OrderDetailActivity;
import com.melvetor.pintuan.R;
import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.entity.MyPinTuanInfo;
import com.melvetor.pintuan.utils.AppInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Rows of orders; a row opens the screen rowIntent names, here the order detail.
 */
public class OrdersAdapter extends BaseAdapter {
    /**
     * Package-private so subclasses in this package can read the rows and start activities with
     * the same context.
     */
    final List<MyPinTuanInfo> tuanInfos;
    final Context context;

    public OrdersAdapter(List<MyPinTuanInfo> tuanInfos, Context context) {
        this.tuanInfos = tuanInfos;
        this.context = context;
    }

    @Override
    public int getCount() {
        return tuanInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return tuanInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent but not attached to it, so the row gets the parent's
            // layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_pintuan, parent, false);
        }
        // Final because the click listener below captures it. The order, shipping and pay statuses
        // must be integer strings, since Integer.valueOf throws NumberFormatException on null,
        // empty or non-numeric text: "1" passes, "" fails.
        final MyPinTuanInfo info = tuanInfos.get(position);
        ((TextView) convertView.findViewById(R.id.tv_goods_name)).setText(info.getGoods_name());
        ((TextView) convertView.findViewById(R.id.tv_order_account)).setText("￥" + info.getOrder_amount());
        ((TextView) convertView.findViewById(R.id.tv_order_status)).setText(AppInfo.getOrderStatusText(
                Integer.valueOf(info.getOrder_status()), Integer.valueOf(info.getShipping_status()),
                Integer.valueOf(info.getPay_status())));
        ImageLoader.getInstance().displayImage(info.getThumb_url(),
                (ImageView) convertView.findViewById(R.id.iv_goods_image), PHHApp.defaultImageOptions);
        // A new listener replaces the old one on every bind, so a recycled row opens the order it
        // currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(rowIntent(info));
            }
        });
        return convertView;
    }

    /**
     * Default target is OrderDetailActivity, with the order's id under order_id; ReadyRecvAdapter,
     * ReadySendAdapter and TuanInfoAdapter override it.
     */
    Intent rowIntent(MyPinTuanInfo info) {
        return new Intent(context, OrderDetailActivity.class).putExtra("order_id", info.getOrder_id());
    }
}
