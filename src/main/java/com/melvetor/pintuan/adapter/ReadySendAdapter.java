/*
 * Reuses OrdersAdapter's rows unchanged and overrides only rowIntent, so a tapped row sends its
 * order_id to ReadySendActivity instead of the order detail screen.
 */
package com.melvetor.pintuan.adapter;

import android.content.Context;
import android.content.Intent;

import com.melvetor.pintuan.ReadySendActivity;
import com.melvetor.pintuan.entity.MyPinTuanInfo;

import java.util.List;

/**
 * Rows of orders; a row opens ReadySendActivity.
 */
public class ReadySendAdapter extends OrdersAdapter {

    public ReadySendAdapter(List<MyPinTuanInfo> tuanInfos, Context context) {
        super(tuanInfos, context);
    }

    @Override
    Intent rowIntent(MyPinTuanInfo info) {
        return new Intent(context, ReadySendActivity.class).putExtra("order_id", info.getOrder_id());
    }
}
