package com.melvetor.pintuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melvetor.pintuan.R;
import com.melvetor.pintuan.entity.MyPinTuanInfo;

import java.util.List;

/**
 * Rows of unpaid orders; a row opens the order detail, its pay button goes to the item listener
 * with the row's MyPinTuanInfo as the button's tag.
 */
public class ReadyPayAdapter extends OrdersAdapter {
    private View.OnClickListener itemListener;

    public ReadyPayAdapter(List<MyPinTuanInfo> tuanInfos, Context context) {
        super(tuanInfos, context);
    }

    public void setItemListener(View.OnClickListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        View payButton = view.findViewById(R.id.tv_pay);
        payButton.setVisibility(View.VISIBLE);
        payButton.setTag(tuanInfos.get(position));
        payButton.setOnClickListener(itemListener);
        return view;
    }
}
