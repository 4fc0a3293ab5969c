/*
 * Fills item_goods_list rows from a Goods list with the name, a ￥-prefixed price and a thumbnail
 * loaded by Universal Image Loader; the rows have no click handling of their own.
 */
package com.melvetor.pintuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvetor.pintuan.R;
import com.melvetor.pintuan.entity.Goods;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Rows of the goods list: picture, name and price.
 */
public class GoodsListAdapter extends BaseAdapter {
    private final List<Goods> goodsList;
    private final Context context;

    public GoodsListAdapter(List<Goods> goodsList, Context context) {
        this.goodsList = goodsList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is given. All three views are rebound every
        // time, so a reused row never keeps the previous goods.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_goods_list, null);
        }
        // The price is shown as the raw value after the currency sign, e.g. a goods_price of 9.9
        // shows as ￥9.9.
        Goods goods = goodsList.get(position);
        ((TextView) convertView.findViewById(R.id.goods_name_tv)).setText(goods.getGoods_name());
        ((TextView) convertView.findViewById(R.id.goods_price_tv)).setText("￥" + goods.getGoods_price());
        // No display options are passed, so the loader's defaults apply, unlike the other
        // adapters, which pass PHHApp's options.
        ImageLoader.getInstance().displayImage(goods.getThumb_url(), (ImageView) convertView.findViewById(R.id.goods_image_iv));
        return convertView;
    }
}
