/*
 * Shows group members in item_tuan_user rows, each with an avatar loaded using PHHApp's avatar
 * options and a role label.
 */
package com.melvetor.pintuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvetor.pintuan.R;
import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.entity.TuanUser;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The group's members, the leader first.
 */
public class TuanUserAdapter extends BaseAdapter {
    private Context context;
    private List<TuanUser> users;

    public TuanUserAdapter(Context context, List<TuanUser> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_tuan_user, null);
        }
        // Both the avatar and the label are set on every bind because views are recycled. The role
        // depends only on position: index 0 gets the leader label and every other index the member
        // label, so the caller must put the leader first. An empty list shows no rows.
        ImageLoader.getInstance().displayImage(users.get(position).getAvatar(),
                (ImageView) convertView.findViewById(R.id.tuan_user_avatar), PHHApp.avatarImageOptions);
        ((TextView) convertView.findViewById(R.id.tuan_user_role)).setText(position == 0 ? "团长" : "团员");
        return convertView;
    }
}
