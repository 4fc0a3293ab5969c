/*
 * Shows a short, centered toast with the given text in the custom toast layout; a null context or
 * empty text shows nothing, and any exception during inflation or display is ignored.
 */
package com.melvetor.pintuan.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melvetor.pintuan.R;

public class MyToast {
    public static void show(Context mContext, String content) {
        if (mContext == null || TextUtils.isEmpty(content))
            return;
        try {
            View layout = View.inflate(mContext, R.layout.toast, null);
            TextView mContent = (TextView) layout.findViewById(R.id.tv_content);
            // The layout is inflated from the passed context, but the toast itself is built on the
            // application context.
            Toast toast = new Toast(mContext.getApplicationContext());
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            mContent.setText(content);
            toast.setView(layout);
            toast.show();
        } catch (Exception e) {
        }
    }
}
