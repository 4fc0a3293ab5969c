/*
 * A full-width share popup that passes taps to listeners set by its caller. initView inflates the
 * layout, routes the three share buttons, cancel and the popup area to onClick, and sizes the
 * window from the share_tool_height dimension. onClick turns the share buttons into codes 1, 2 and
 * 3 for OnSharePopClickListener and dismisses after each; a tap on the popup area goes to
 * OnRegionClickListener without dismissing.
 */
package com.melvetor.pintuan.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.melvetor.pintuan.R;

public class SharePopwindow extends PopupWindow implements View.OnClickListener {

    private Context context;
    private OnSharePopClickListener onSharePopClickListener;
    private OnRegionClickListener onRegionClickListener;

    public SharePopwindow(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        View view = View.inflate(context, R.layout.pw_sharetool, null);
        view.findViewById(R.id.btn_share_wechat).setOnClickListener(this);
        view.findViewById(R.id.btn_share_moments).setOnClickListener(this);
        view.findViewById(R.id.btn_share_sinaweibo).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.view_popup).setOnClickListener(this);
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(((int) context.getResources().getDimension(R.dimen.share_tool_height)));
        // A transparent background is set together with setOutsideTouchable, so the layout shows
        // through and touches outside the window close the popup.
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.sharetool_style);
    }

    public void showHints() {
        // Makes the view_hints element in the inflated layout visible; nothing here hides it
        // again.
        this.getContentView().findViewById(R.id.view_hints).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Every tap, cancel included, is ignored until a share listener is set; exceptions thrown
        // by listener calls are printed, not passed on.
        if (onSharePopClickListener != null) {
            try {
                switch (v.getId()) {
                    case R.id.btn_share_wechat://分享给微信好友
                        onSharePopClickListener.onShareClick(1);
                        this.dismiss();
                        break;
                    case R.id.btn_share_moments://分享到微信朋友圈
                        onSharePopClickListener.onShareClick(2);
                        this.dismiss();
                        break;
                    case R.id.btn_share_sinaweibo://分享到新浪微博
                        onSharePopClickListener.onShareClick(3);
                        this.dismiss();
                        break;
                    case R.id.btn_cancel://取消分享
                        this.dismiss();
                        break;
                    case R.id.view_popup://点击弹窗区域
                        // The popup stays open here; what happens next is left to the region
                        // listener.
                        onRegionClickListener.onRegionClick();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public OnRegionClickListener getOnRegionClickListener() {
        return onRegionClickListener;
    }

    public void setOnRegionClickListener(OnRegionClickListener onRegionClickListener) {
        this.onRegionClickListener = onRegionClickListener;
    }
    public void setOnSharePopClickListener(OnSharePopClickListener onSharePopClickListener) {
        this.onSharePopClickListener = onSharePopClickListener;
    }

    /**
     * Kinds of shared content, each carrying the lowercase string that getValue returns.
     */
    public enum TypeOfShared {
        group("group"),
        goods("goods");
        private final String value;

        private TypeOfShared(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

}
