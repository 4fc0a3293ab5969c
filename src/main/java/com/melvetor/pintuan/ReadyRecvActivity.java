/*
 * Shows one order together with its carrier and tracking number, and lets the user confirm receipt
 * or apply for a refund. onCreate inflates the layout into rootView, binds the views in state 1
 * and queues the detail request for the "order_id" extra. orderInfo and shippingTraces are
 * package-visible and not filled in this class. updateViews renders orderInfo, and
 * showShippingPopup lists traces through an adapter constructed with this activity. The confirm
 * and refund requests reuse the orderId stored by loadOrder.
 */
package com.melvetor.pintuan;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.entity.Goods;
import com.melvetor.pintuan.entity.OrderInfo;
import com.melvetor.pintuan.entity.ShippingTrace;
import com.melvetor.pintuan.utils.ApiUrls;
import com.melvetor.pintuan.utils.AppInfo;
import com.melvetor.pintuan.config.VolleyManager;
import com.android.volley.Request;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ReadyRecvActivity extends Activity implements View.OnClickListener {

    OrderInfo orderInfo;
    private String orderId;
    private TextView orderSnText;
    private TextView statusText;
    private TextView amountText;
    private TextView receiverText;
    private TextView addressText;
    private TextView mobileText;
    private TextView goodsNameText;
    private TextView goodsNumberText;
    private TextView goodsPriceText;
    private ImageView goodsImage;
    private TextView shippingNameText;
    private TextView trackingNumberText;
    /**
     * Kept so that showShippingPopup has a view to anchor the popup to.
     */
    private View rootView;
    View refundLayout;
    View confirmLayout;
    View actionLayout;
    /**
     * Starts as an empty list rather than null.
     */
    List<ShippingTrace> shippingTraces =new ArrayList<ShippingTrace>();
    private View loadingLayout;
    private TextView emptyText;
    private TextView retryText;
    private View stateLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated by hand rather than through setContentView(int) so that the root view can be
        // kept in a field.
        rootView = View.inflate(this, R.layout.order_info_ready_recv,null);
        setContentView(rootView);
        initViews();
        loadOrder();
    }

    final void loadOrder() {
        // Stored in the field because confirmReceipt and requestRefund build their URLs from it.
        orderId = getIntent().getStringExtra("order_id");
        String url = ApiUrls.orderDetailUrl(orderId);
        ReadyRecvLoadListener listener = new ReadyRecvLoadListener(this);
        ReadyRecvLoadErrorListener errorListener = new ReadyRecvLoadErrorListener(this);
        ReadyRecvLoadRequest request = new ReadyRecvLoadRequest(this, Request.Method.GET, url,
                listener, errorListener);
        VolleyManager.getRequestQueue().add(request);
    }

    private void initViews() {
        ImageView backView = (ImageView) findViewById(R.id.title_back_btn);
        backView.setVisibility(View.VISIBLE);
        backView.setImageResource(R.drawable.back_selector);
        backView.setOnClickListener(new ReadyRecvBackClickListener(this));
        TextView tv = (TextView) findViewById(R.id.title_name);
        tv.setVisibility(View.VISIBLE);
        tv.setText(getResources().getString(R.string.order_detail_title));
        orderSnText = (TextView) findViewById(R.id.tv_order_list_sn);
        statusText = (TextView) findViewById(R.id.tv_order_status);
        amountText = (TextView) findViewById(R.id.tv_order_account);
        receiverText = (TextView) findViewById(R.id.tv_order_receiver);
        addressText = (TextView) findViewById(R.id.tv_order_address);
        mobileText = (TextView) findViewById(R.id.tv_order_mobile);
        goodsNameText = (TextView) findViewById(R.id.tv_goods_name);
        goodsNumberText = (TextView) findViewById(R.id.tv_goods_number);
        goodsPriceText = (TextView) findViewById(R.id.tv_old_price);
        shippingNameText = (TextView) findViewById(R.id.tv_order_logistics);
        trackingNumberText = (TextView) findViewById(R.id.tv_order_tracking_number);
        goodsImage = (ImageView) findViewById(R.id.iv_goods_image);
        actionLayout = findViewById(R.id.rl_action_pay);
        // Here the id act_order_detail_pay is the refund action and act_order_detail_price is
        // confirm receipt; onClick dispatches on these ids.
        refundLayout = findViewById(R.id.act_order_detail_pay);
        refundLayout.setOnClickListener(this);
        confirmLayout = findViewById(R.id.act_order_detail_price);
        confirmLayout.setOnClickListener(this);

        loadingLayout = findViewById(R.id.rl_order_state_layout);
        emptyText = (TextView) findViewById(R.id.tv_order_state_one);
        retryText = (TextView) findViewById(R.id.tv_order_cancel);
        retryText.setOnClickListener(new ReadyRecvStateClickListener(this));
        stateLayout = findViewById(R.id.rl_order_state_one);
        // Bound last because switchState touches all four status views.
        switchState(1);
    }

    /**
     * State 1 shows stateLayout and loadingLayout, 2 shows stateLayout with retryText, 3 hides all
     * four, and 4 shows stateLayout with emptyText. Other values change nothing.
     */
    final void switchState(int state) {
        switch (state) {
            case 1:
                stateLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.VISIBLE);
                retryText.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
                break;
            case 2:
                stateLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                retryText.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                break;
            case 3:
                stateLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                retryText.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
                break;
            case 4:
                stateLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                retryText.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Renders orderInfo, including carrier name and tracking number. Unlike the payment screen it
     * shows no order time and toggles no action views, and it does nothing while orderInfo is
     * null.
     */
    protected void updateViews() {
        if (orderInfo != null) {
            orderSnText.setText("订单编号：" + orderInfo.getOrder_sn());
            // A null or non-numeric status string makes Integer.valueOf throw before any later
            // field is set.
            int orderStatus = Integer.valueOf(orderInfo.getOrder_status());
            int shippingStatus = Integer.valueOf(orderInfo.getShipping_status());
            int payStatus = Integer.valueOf(orderInfo.getPay_status());
            String statusStr = AppInfo.getOrderStatusText(orderStatus, shippingStatus, payStatus);
            statusText.setText(statusStr);
            amountText.setText("￥" + orderInfo.getOrder_amount());
            receiverText.setText(orderInfo.getReceive_name());
            // Address parts are concatenated directly, with one space before the street address.
            addressText.setText(orderInfo.getProvince_name() + orderInfo.getCity_name()+ orderInfo.getDistrict_name()+ " " + orderInfo.getShipping_address());
            mobileText.setText(orderInfo.getMobile());
            shippingNameText.setText(orderInfo.getShipping_name());
            trackingNumberText.setText(orderInfo.getTracking_number());
            List<Goods> goodsList = orderInfo.getOrder_goods();
            // Only the first goods item is shown; a null or empty list leaves the goods views
            // unchanged.
            if (goodsList != null && goodsList.size() > 0) {
                Goods goods = goodsList.get(0);
                goodsNameText.setText(goods.getGoods_name());
                goodsNumberText.setText("数量："+goods.getGoods_number());
                goodsPriceText.setText("￥" + goods.getGoods_price());
                ImageLoader.getInstance().displayImage(goods.getThumb_url(),
                        goodsImage, PHHApp.defaultImageOptions);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.act_order_detail_pay:
                // 退款
                requestRefund();
                break;
            case R.id.act_order_detail_price:
                // 确认收货
                confirmReceipt();
                break;
        }
    }

    private void confirmReceipt() {
        String url = ApiUrls.confirmReceiptUrl(orderId);
        // Confirm receipt is sent as a POST with a null body.
        ReadyRecvConfirmRequest request = new ReadyRecvConfirmRequest(this, Request.Method.POST,
                url, null, new ReadyRecvConfirmListener(this), new ReadyRecvConfirmErrorListener(this));
        // No wait dialog is shown for this request; the result goes only to the listener objects.
        VolleyManager.getRequestQueue().add(request);
    }

    private void requestRefund() {
        // Built with refundApplyUrl, a different URL builder from the orderRefundUrl used by
        // OrderDetailActivity.
        String url = ApiUrls.refundApplyUrl(orderId);
        // Refund apply is sent as a GET.
        ReadyRecvRefundRequest request = new ReadyRecvRefundRequest(this, Request.Method.GET,
                url, null, new ReadyRecvRefundListener(this), new ReadyRecvRefundErrorListener(this));
        VolleyManager.getRequestQueue().add(request);
    }

    /**
     * Builds a full-screen, focusable popup over rootView that lists shipping traces through the
     * adapter. Its confirm button gets a listener constructed with the popup window.
     */
    final void showShippingPopup() {
        View contentView = View.inflate(this, R.layout.shipping_traces, null);
        PopupWindow pw = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        // A background drawable is set alongside outside touch, because on older platform versions
        // PopupWindow only reacts to outside touches when it has a background.
        pw.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.theme_text_black_8f)));
        pw.setOutsideTouchable(true);
        ListView listView = (ListView) contentView.findViewById(R.id.lv_shipping_traces);
        listView.setAdapter(new ReadyRecvShippingTraceAdapter(this));
        contentView.findViewById(R.id.btn_shipping_traces_confirm).setOnClickListener(new ReadyRecvPopupDismissListener(this, pw));
        // Centered with zero offsets over rootView, which must already be attached to a window, so
        // this only works after onCreate has set the content view.
        pw.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

}
