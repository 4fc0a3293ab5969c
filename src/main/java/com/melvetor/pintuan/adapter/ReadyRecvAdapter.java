/*
 * Reuses OrdersAdapter's rows unchanged and overrides only rowIntent, so a tapped row sends its
 * order_id to ReadyRecvActivity instead of the order detail screen.
 */
package com.melvetor.pintuan.adapter;

import android.content.Context;
import android.content.Intent;

import com.melvetor.pintuan.ReadyRecvActivity;
import com.melvetor.pintuan.entity.MyPinTuanInfo;

import java.util.List;

/**
 * Rows of orders; a row opens ReadyRecvActivity.
 */
public class ReadyRecvAdapter extends OrdersAdapter {

    public ReadyRecvAdapter(List<MyPinTuanInfo> tuanInfos, Context context) {
        super(tuanInfos, context);
    }

    @Override
    Intent rowIntent(MyPinTuanInfo info) {
        return new Intent(context, ReadyRecvActivity.class).putExtra("order_id", info.getOrder_id());
    }
}
