/*
 * Shows one order fetched by its "order_id" intent extra and lets the user pay it or request a
 * refund. onCreate sets up the request queue, title bar and views before loadOrder queues the
 * detail request, and updateViews renders whatever orderInfo holds. The chosen payment method is
 * stored in UserSessionStore as 1 or 2. The radio rows in onClick write it, and startPayment reads
 * it to choose AlipayHelper or WxPayHelper, both given the shared handler. A receiver for
 * BroadcastActions.ACTION_PAY_RESULT lives from onCreate to onDestroy, and the wait dialog shown
 * before refund or payment is dismissed in onStop.
 */
package com.melvetor.pintuan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.alipay.AlipayHelper;
import com.melvetor.pintuan.config.BroadcastActions;
import com.melvetor.pintuan.config.UserSessionStore;
import com.melvetor.pintuan.entity.Goods;
import com.melvetor.pintuan.entity.OrderInfo;
import com.melvetor.pintuan.utils.ApiUrls;
import com.melvetor.pintuan.utils.AppInfo;
import com.melvetor.pintuan.utils.LogUtils;
import com.melvetor.pintuan.widget.WaitDialog;
import com.melvetor.pintuan.wxapi.WxPayHelper;
import com.melvetor.pintuan.config.VolleyManager;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderDetailActivity extends Activity implements View.OnClickListener {

    /**
     * Package-visible and not assigned in this class; while it is null, updateViews sets only the
     * pay radio images.
     */
    OrderInfo orderInfo;
    /**
     * Read from the intent in loadOrder and reused by requestRefund, startPayment and reloadOrder,
     * so those depend on loadOrder having run first.
     */
    private String orderId;
    /**
     * These four strings are copied out of orderInfo by updateViews and stay null until an order
     * has been rendered; goodsName and goodsDesc also need a non-empty goods list.
     */
    String goodsName;
    String goodsDesc;
    String orderSn;
    String orderAmount;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private TextView titleText;
    private ImageView backButton;
    private TextView orderSnText;
    private TextView statusText;
    private TextView amountText;
    private TextView orderTimeText;
    private TextView receiverText;
    private TextView addressText;
    private TextView mobileText;
    private TextView goodsNameText;
    private TextView goodsNumberText;
    private TextView goodsPriceText;
    private ImageView goodsImage;
    private TextView payButton;
    private TextView refundButton;
    private RelativeLayout payLayout;
    private ImageView alipayCheckImage;
    private ImageView wxpayCheckImage;
    private View alipayRadio;
    private View wxpayRadio;
    private View stateLayoutOne;
    private TextView cancelButton;
    private View stateLayoutTwo;
    private TextView stateTextOne;
    private View refundLayout;
    private View payButtonLayout;
    private TextView actionHintText;
    private View actionDivider;
    /**
     * Passed to both payment helpers in startPayment.
     */
    Handler handler = new OrderDetailPayHandler(this);
    /**
     * Registered in onCreate and unregistered in onDestroy, so it receives pay-result broadcasts
     * only during that span.
     */
    private BroadcastReceiver payResultReceiver = new OrderDetailPayReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail);
        // initVolley must come before loadOrder, which adds to requestQueue, and the view setup
        // must finish before any call to updateViews or switchState touches the views.
        initVolley();
        initTitleBar();
        initViews();
        loadOrder();
        // Writes a static field on PHHApp, so any later writer replaces this value.
        PHHApp.paySource = 1;
        registerPayReceiver();
    }

    /**
     * Sets the status area to one of four layouts. State 1 shows both state layouts with the
     * cancel button and state text hidden, 2 shows the first layout and the cancel button, 3 hides
     * all four views, and 4 shows the first layout and the state text. Any other value changes
     * nothing.
     */
    final void switchState(int state) {
        switch (state) {
            case 1:
                stateLayoutOne.setVisibility(View.VISIBLE);
                stateLayoutTwo.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                stateTextOne.setVisibility(View.GONE);
                break;
            case 2:
                stateLayoutOne.setVisibility(View.VISIBLE);
                stateLayoutTwo.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
                stateTextOne.setVisibility(View.GONE);
                break;
            case 3:
                stateLayoutOne.setVisibility(View.GONE);
                stateLayoutTwo.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                stateTextOne.setVisibility(View.GONE);
                break;
            case 4:
                stateLayoutOne.setVisibility(View.VISIBLE);
                stateLayoutTwo.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                stateTextOne.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void initVolley() {
        requestQueue = VolleyManager.getRequestQueue();
        imageLoader = ImageLoader.getInstance();
    }

    final void loadOrder() {
        // A missing extra leaves orderId null, and that null is still passed to the URL builder.
        orderId = getIntent().getStringExtra("order_id");
        String url = ApiUrls.orderDetailUrl(orderId);
        OrderDetailLoadListener listener = new OrderDetailLoadListener(this);
        OrderDetailLoadErrorListener errorListener = new OrderDetailLoadErrorListener(this);
        OrderDetailLoadRequest request = new OrderDetailLoadRequest(this, Request.Method.GET, url,
                listener, errorListener);
        // The response is not read here; it is delivered to the listener objects created above.
        requestQueue.add(request);
    }

    /**
     * Renders the stored pay choice and, when orderInfo is set, the order, its status and its
     * first goods item. Pay types other than 1 or 2 leave the radio images as they are.
     */
    protected void updateViews() {
        int payType = UserSessionStore.getInstance().getPayType();
        if (payType == 1) {
            alipayCheckImage.setImageResource(R.drawable.radio_checked);
            wxpayCheckImage.setImageResource(R.drawable.radio_not_check);
        } else if (payType == 2) {
            alipayCheckImage.setImageResource(R.drawable.radio_not_check);
            wxpayCheckImage.setImageResource(R.drawable.radio_checked);
        }
        if (orderInfo != null) {
            // orderSn, orderAmount, goodsName and goodsDesc are kept in fields as well as
            // displayed.
            orderSn = orderInfo.getOrder_sn();
            orderSnText.setText("订单编号：" + orderSn);
            orderTimeText.setText(orderInfo.getOrder_time());
            // Status codes arrive as strings; a null or non-numeric value makes Integer.valueOf
            // throw NumberFormatException before the remaining fields are set.
            int orderStatus = Integer.valueOf(orderInfo.getOrder_status());
            int shippingStatus = Integer.valueOf(orderInfo.getShipping_status());
            int payStatus = Integer.valueOf(orderInfo.getPay_status());
            // AppInfo combines the three codes into one label, and that label, not the raw codes,
            // decides which actions show.
            String statusStr = AppInfo.getOrderStatusText(
                    orderStatus, shippingStatus, payStatus);
            // Only the label "待支付" (awaiting payment) shows the payment area; in that branch the
            // other action views keep their current visibility rather than being shown again.
            if ("待支付".equals(statusStr)) {
                payLayout.setVisibility(View.VISIBLE);
            } else {
                payLayout.setVisibility(View.GONE);
                actionHintText.setVisibility(View.GONE);
                actionDivider.setVisibility(View.GONE);
                refundLayout.setVisibility(View.GONE);
                payButtonLayout.setVisibility(View.GONE);
                alipayRadio.setVisibility(View.GONE);
                wxpayRadio.setVisibility(View.GONE);
            }
            statusText.setText(statusStr);
            orderAmount = orderInfo.getOrder_amount();
            // The amount string is shown as received with a "￥" prefix, e.g. "12.50" becomes
            // "￥12.50".
            amountText.setText("￥" + orderAmount);
            receiverText.setText(orderInfo.getReceive_name());
            // Province, city and district are joined with no separator, then a space before the
            // street address.
            addressText.setText(orderInfo.getProvince_name()
                    + orderInfo.getCity_name() + orderInfo.getDistrict_name()
                    + " " + orderInfo.getShipping_address());
            mobileText.setText(orderInfo.getMobile());
            List<Goods> goodsList = orderInfo.getOrder_goods();
            // Only the first goods item is shown; with a null or empty list the goods views,
            // goodsName and goodsDesc keep their earlier values.
            if (goodsList != null && goodsList.size() > 0) {
                Goods goods = goodsList.get(0);
                goodsName = goods.getGoods_name();
                goodsNameText.setText(goodsName);
                goodsDesc = goods.getGoods_desc();
                goodsNumberText.setText("数量："+goods.getGoods_number());
                goodsPriceText.setText("￥" + goods.getGoods_price());
                imageLoader.displayImage(goods.getThumb_url(), goodsImage,
                        PHHApp.defaultImageOptions);
            }
        }
    }

    private void initViews() {
        // The goods row has its own listener object and does not go through onClick.
        findViewById(R.id.ll_goods_detail).setOnClickListener(new OrderDetailGoodsClickListener(this));
        orderSnText = (TextView) findViewById(R.id.tv_order_list_sn);
        statusText = (TextView) findViewById(R.id.tv_order_status);
        amountText = (TextView) findViewById(R.id.tv_order_account);
        orderTimeText = (TextView) findViewById(R.id.tv_order_time);
        receiverText = (TextView) findViewById(R.id.tv_receiver);
        addressText = (TextView) findViewById(R.id.tv_address);
        mobileText = (TextView) findViewById(R.id.tv_mobile);
        goodsNameText = (TextView) findViewById(R.id.tv_goods_name);
        goodsNumberText = (TextView) findViewById(R.id.tv_goods_number);
        goodsPriceText = (TextView) findViewById(R.id.tv_old_price);
        goodsImage = (ImageView) findViewById(R.id.iv_goods_image);
        // The view with id act_order_detail_pay is the refund button and act_order_detail_price is
        // the pay button; onClick dispatches on these ids.
        refundButton = (TextView) findViewById(R.id.act_order_detail_pay);
        payButton = (TextView) findViewById(R.id.act_order_detail_price);
        payButton.setOnClickListener(this);
        refundButton.setOnClickListener(this);
        payLayout = (RelativeLayout) findViewById(R.id.rl_action_pay);
        alipayCheckImage = (ImageView) findViewById(R.id.ch_img_alipay);
        // These defaults are replaced right away by the onClick call below, which applies the
        // stored pay type.
        alipayCheckImage.setImageResource(R.drawable.radio_checked);
        wxpayCheckImage = (ImageView) findViewById(R.id.ch_img_wxpay);
        wxpayCheckImage.setImageResource(R.drawable.radio_not_check);
        alipayRadio = findViewById(R.id.rl_ch_layout_alipay);
        alipayRadio.setOnClickListener(this);
        wxpayRadio = findViewById(R.id.rl_ch_layout_wxpay);
        wxpayRadio.setOnClickListener(this);
        // Any stored value other than 1 goes through wxpayRadio, which writes pay type 2 back to the
        // session store.
        if (UserSessionStore.getInstance().getPayType() == 1) {
            onClick(alipayRadio);
        } else {
            onClick(wxpayRadio);
        }
        actionHintText = (TextView) findViewById(R.id.tv_action_first);
        actionDivider = findViewById(R.id.v_action_second);
        refundLayout = findViewById(R.id.rl_layout_refund);
        payButtonLayout = findViewById(R.id.rl_layout_pay);
        stateLayoutTwo = findViewById(R.id.rl_order_state_layout);
        stateTextOne = (TextView) findViewById(R.id.tv_order_state_one);
        cancelButton = (TextView) findViewById(R.id.tv_order_cancel);
        cancelButton.setOnClickListener(new OrderDetailCancelClickListener(this));
        // Bound last, just before switchState(1), because switchState touches all four state
        // views.
        stateLayoutOne = findViewById(R.id.rl_order_state_one);
        switchState(1);
    }

    private void initTitleBar() {
        titleText = (TextView) findViewById(R.id.title_name);
        backButton = (ImageView) findViewById(R.id.title_back_btn);
        titleText.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        titleText.setText(R.string.order_detail_title);
        backButton.setImageResource(R.drawable.back_selector);
        backButton.setOnClickListener(this);
    }

    /**
     * Handles the back button, both payment radio rows, and the refund and pay buttons. initViews
     * also calls it directly to apply the stored pay type.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                finish();
                break;
            case R.id.rl_ch_layout_alipay:
                // check pay ways.
                UserSessionStore.getInstance().setPayType(1);
                alipayCheckImage.setImageResource(R.drawable.radio_checked);
                wxpayCheckImage.setImageResource(R.drawable.radio_not_check);
                break;
            case R.id.rl_ch_layout_wxpay:
                // Storing the choice in UserSessionStore is what lets startPayment and updateViews
                // read it later.
                UserSessionStore.getInstance().setPayType(2);
                alipayCheckImage.setImageResource(R.drawable.radio_not_check);
                wxpayCheckImage.setImageResource(R.drawable.radio_checked);
                break;
            case R.id.act_order_detail_pay:
                requestRefund();
                break;
            case R.id.act_order_detail_price:
                startPayment();
                break;

            default:
                break;
        }
    }

    /**
     * Sent as a POST with a null body. The loading dialog shown here is also dismissed in
     * onStop.
     */
    private void requestRefund() {
        String url = ApiUrls.orderRefundUrl(orderId);
        WaitDialog.showWaitDialog(this);
        OrderDetailRefundListener listener = new OrderDetailRefundListener(this);
        OrderDetailRefundErrorListener errorListener = new OrderDetailRefundErrorListener(this);
        OrderDetailRefundRequest request = new OrderDetailRefundRequest(this, Request.Method.POST, url, null,
                listener, errorListener);
        requestQueue.add(request);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses the dialog that requestRefund or startPayment showed, so leaving the screen
        // mid-request does not leave it on screen.
        WaitDialog.dismissWaitDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerPayReceiver in onCreate; without it, the receiver would stay
        // registered against a destroyed activity.
        unregisterPayReceiver();
    }

    /**
     * Shows the wait dialog, then starts payment for the stored pay type. Type 1 hands the handler
     * and this activity to AlipayHelper; type 2 also passes orderId to WxPayHelper. Any other
     * value starts no payment.
     */
    private void startPayment() {
        WaitDialog.showWaitDialog(this);
        int payType = UserSessionStore.getInstance().getPayType();
        if (1 == payType) {
            AlipayHelper.pay(handler, this);
        } else if (2 == payType) {
            WxPayHelper.pay(orderId, handler, this);
        }
    }

    /**
     * Fetches the same detail URL as loadOrder but reuses the stored orderId instead of reading
     * the intent again. It adds to VolleyManager's queue directly rather than the requestQueue
     * field.
     */
    final void reloadOrder() {
        String url = ApiUrls.orderDetailUrl(orderId);
        OrderDetailReloadRequest request = new OrderDetailReloadRequest(this, Request.Method.GET, url, null,
                new OrderDetailReloadListener(this), new OrderDetailReloadErrorListener(this));
        VolleyManager.getRequestQueue().add(request);
    }

    /**
     * 注册支付广播
     */
    private void registerPayReceiver() {
        LogUtils.d("OrderDetailActivity", "registerBroadcast");
        IntentFilter filter = new IntentFilter();
        // Only the pay-result action is matched.
        filter.addAction(BroadcastActions.ACTION_PAY_RESULT);
        registerReceiver(payResultReceiver, filter);
    }

    private void unregisterPayReceiver() {
        unregisterReceiver(payResultReceiver);
    }

}
