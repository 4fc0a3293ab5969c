/*
 * Adapter for the shipping trace rows. It reads activity.shippingTraces on every call, so the rows
 * follow whatever the load listener last put in that list.
 */
package com.melvetor.pintuan;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvetor.pintuan.entity.ShippingTrace;

/**
 * Rows of the order's shipping trace: time and place of each step.
 */
class ReadyRecvShippingTraceAdapter extends BaseAdapter {
    private final ReadyRecvActivity activity;

    ReadyRecvShippingTraceAdapter(ReadyRecvActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.shippingTraces.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.shippingTraces.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are unique only within one list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is given. A recycled row is reused, and
        // both of its texts are overwritten below.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_shipping_trace, null);
        }
        ShippingTrace trace = activity.shippingTraces.get(position);
        ((TextView) convertView.findViewById(R.id.tv_trace_time)).setText(trace.getTime());
        ((TextView) convertView.findViewById(R.id.tv_trace_context)).setText(trace.getContext());
        return convertView;
    }
}
