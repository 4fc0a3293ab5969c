/*
 * Reuses OrdersAdapter's rows and overrides only rowIntent. Unlike the other subclasses, it passes
 * the row's group_order_id under the key group_order_id rather than the order id.
 */
package com.melvetor.pintuan.adapter;

import android.content.Context;
import android.content.Intent;

import com.melvetor.pintuan.OpenTuanSuccessActivity;
import com.melvetor.pintuan.entity.MyPinTuanInfo;

import java.util.List;

/**
 * Rows of group orders; a row opens the group screen.
 */
public class TuanInfoAdapter extends OrdersAdapter {

    public TuanInfoAdapter(List<MyPinTuanInfo> tuanInfos, Context context) {
        super(tuanInfos, context);
    }

    @Override
    Intent rowIntent(MyPinTuanInfo info) {
        return new Intent(context, OpenTuanSuccessActivity.class).putExtra("group_order_id", info.getGroup_order_id());
    }
}
