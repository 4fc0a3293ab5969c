/*
 * Shows a read-only view of one order, fetched by the "order_id" extra: number, time, status,
 * amount, recipient and the first goods item. onCreate sets up the title bar and views, starting
 * the status area in state 1, then queues the detail request. orderInfo is package-visible and not
 * assigned in this class, and updateViews renders whatever it holds. The back button and the retry
 * text are the only views given listeners here.
 */
package com.melvetor.pintuan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.entity.Goods;
import com.melvetor.pintuan.entity.OrderInfo;
import com.melvetor.pintuan.utils.ApiUrls;
import com.melvetor.pintuan.utils.AppInfo;
import com.melvetor.pintuan.config.VolleyManager;
import com.android.volley.Request;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ReadySendActivity extends Activity {

    /**
     * loadingLayout, emptyText, retryText and stateLayout are the four views that switchState
     * toggles.
     */
    private View loadingLayout;
    private TextView emptyText;
    private TextView retryText;
    private View stateLayout;
    /**
     * Package-visible and not assigned in this class; updateViews draws nothing while it is null.
     */
    OrderInfo orderInfo;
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_info_ready_send);
        initTitleBar();
        // initViews runs before loadOrder so that the status views exist before the request is
        // queued.
        initViews();
        loadOrder();
    }

    private void initViews() {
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

        loadingLayout = findViewById(R.id.rl_order_state_layout);
        emptyText = (TextView) findViewById(R.id.tv_order_state_one);
        retryText = (TextView) findViewById(R.id.tv_order_cancel);
        retryText.setOnClickListener(new ReadySendStateClickListener(this));
        stateLayout = findViewById(R.id.rl_order_state_one);
        // Called after all four status views are bound.
        switchState(1);
    }

    private void initTitleBar() {
        TextView tv = (TextView) findViewById(R.id.title_name);
        tv.setVisibility(View.VISIBLE);
        tv.setText(getResources().getString(R.string.order_detail_title));
        ImageView backView = (ImageView) findViewById(R.id.title_back_btn);
        backView.setVisibility(View.VISIBLE);
        backView.setImageResource(R.drawable.back_selector);
        backView.setOnClickListener(new ReadySendBackClickListener(this));
    }

    /**
     * State 1 shows stateLayout and loadingLayout, 2 shows stateLayout with retryText, 3 hides all
     * four, and 4 shows stateLayout with emptyText. Any other value leaves them as they are.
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
     * Unlike the other order screens, the id is kept only in a local, so each call reads the
     * intent again.
     */
    final void loadOrder() {
        Intent intent = getIntent();
        String orderId = intent.getStringExtra("order_id");
        String url = ApiUrls.orderDetailUrl(orderId);
        ReadySendLoadListener listener = new ReadySendLoadListener(this);
        ReadySendLoadErrorListener errorListener = new ReadySendLoadErrorListener(this);
        ReadySendLoadRequest jsonObjRequest = new ReadySendLoadRequest(this, Request.Method.GET, url,
                listener, errorListener);
        VolleyManager.getRequestQueue().add(jsonObjRequest);
    }

    /**
     * Renders orderInfo when it is set. Status strings are parsed with Integer.valueOf, so a null
     * or non-numeric one throws before the remaining fields are filled.
     */
    final void updateViews() {
        if (orderInfo != null) {
            orderSnText.setText("订单编号：" + orderInfo.getOrder_sn());
            orderTimeText.setText(orderInfo.getOrder_time());
            int orderStatus = Integer.valueOf(orderInfo.getOrder_status());
            int shippingStatus = Integer.valueOf(orderInfo.getShipping_status());
            int payStatus = Integer.valueOf(orderInfo.getPay_status());
            String statusStr = AppInfo.getOrderStatusText(orderStatus, shippingStatus, payStatus);
            statusText.setText(statusStr);
            amountText.setText("￥" + orderInfo.getOrder_amount());
            receiverText.setText(orderInfo.getReceive_name());
            // Province, city and district run together, then a space and the street address.
            addressText.setText(orderInfo.getProvince_name() + orderInfo.getCity_name() + orderInfo.getDistrict_name()+ " " + orderInfo.getShipping_address());
            mobileText.setText(orderInfo.getMobile());
            List<Goods> goodsList = orderInfo.getOrder_goods();
            // Only the first goods item is shown; a null or empty list leaves the goods views
            // untouched.
            if (goodsList != null && goodsList.size() > 0) {
                Goods goods = goodsList.get(0);
                goodsNameText.setText(goods.getGoods_name());
                goodsNumberText.setText("数量："+goods.getGoods_number());
                goodsPriceText.setText("￥" + goods.getGoods_price());
                // No display options are passed, so the loader's own defaults apply instead of the
                // PHHApp.defaultImageOptions used by the other order screens.
                ImageLoader.getInstance().displayImage(goods.getThumb_url(), goodsImage);
            }
        }
    }
}
