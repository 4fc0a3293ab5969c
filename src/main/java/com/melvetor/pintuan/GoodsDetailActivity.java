/*
 * Shows one goods item fetched by the goods_id extra and lets the user share it or go on to a
 * group or solo purchase. onCreate binds views through initViews. It then either requests the item
 * with loadGoodsDetail or, when the shop_id extra names a shop other than the current one, shows
 * an error state without loading. The request listeners are built with this activity, which
 * exposes its view fields, banner URL list, showState and refreshDots to them. Weibo share results
 * come back through onCreate or onNewIntent into onResponse, which only shows a toast.
 */
package com.melvetor.pintuan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.entity.Goods;
import com.melvetor.pintuan.utils.ApiUrls;
import com.melvetor.pintuan.utils.AppConfig;
import com.melvetor.pintuan.utils.AppInfo;
import com.melvetor.pintuan.utils.CommonUtils;
import com.melvetor.pintuan.utils.LogUtils;
import com.melvetor.pintuan.widget.WaitDialog;
import com.melvetor.pintuan.view.RollViewPager;
import com.melvetor.pintuan.view.SharePopwindow;
import com.melvetor.pintuan.widget.MyToast;
import com.android.volley.Request;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情页
 */
public class GoodsDetailActivity extends Activity implements View.OnClickListener, IWeiboHandler.Response {

    /**
     * Indicator dots, one per entry of bannerUrls, in the same order as the children of
     * dotContainer; refreshDots rebuilds both together.
     */
    List<View> dotViews = new ArrayList<View>();
    private LinearLayout dotContainer;

    // 顶部大图区域
    RollViewPager bannerPager;
    /**
     * Image URLs for the top banner; refreshDots makes one dot for each, so it has to run after
     * this list changes for the dots to match.
     */
    List<String> bannerUrls = new ArrayList<String>();
    // 商品名称
    TextView titleText;

    // 团购价
    TextView groupPriceText;
    // 原价
    TextView originalPriceText;
    // 销量
    TextView salesText;

    TextView soloPriceText;
    TextView marketPriceText;

    TextView tuanCountText;
    TextView tuanDescText;

    // 商品数据
    Goods goods;

    /**
     * Read only by onBackPressed, which closes it instead of leaving the page while it is showing;
     * nothing in this class assigns it.
     */
    SharePopwindow sharePopup;
    /**
     * Created in onCreate and used again by onNewIntent to pass Weibo share results to onResponse.
     */
    private IWeiboShareAPI weiboApi;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PHHApp.getInstance().addActivity(this);

        setContentView(R.layout.activity_goods_detail);

        initViews();

        // 如果从跳过来的，需要切换门店
        String shopId = getIntent().getStringExtra("shop_id");
        // A missing, empty or "0" shop id loads at once; any other value must equal the current
        // shop's id, ignoring case. Example: extra "12" with current shop "12" loads, while extra
        // "12" with current shop "7" shows a toast and state 4, and the item is never requested.
        if(shopId == null || shopId.length() == 0
                || (shopId.compareToIgnoreCase("0") == 0)){ //过来的门店为0，表示没有shopId，按照现在的门店
            loadGoodsDetail();
        }
        else {
            if(shopId.compareToIgnoreCase(PHHApp.getInstance().getCurrentShop().getShop_id()) != 0){
                MyToast.show(this, getString(R.string.need_switch_shop));
                // State 4 shows the error text without a retry button, so this page stays blocked
                // until the user leaves it.
                showState(4);
            } else {
                loadGoodsDetail();
            }
        }

        // Only a recreated activity (savedInstanceState not null) hands its launch intent to the
        // Weibo SDK here; results delivered to a running instance arrive through onNewIntent.
        weiboApi = WeiboShareSDK.createWeiboAPI(this, AppConfig.WEIBO_APP_KEY);
        if (savedInstanceState != null) {
            if (weiboApi != null) {
                weiboApi.handleWeiboResponse(getIntent(), this);
            }
        }
    }

    /**
     * Binds the top bar, banner, price and status views and the two buy buttons, then starts in
     * the loading state; showState needs the status fields assigned here before any call.
     */
    private void initViews() {
        ImageView backButton = (ImageView) findViewById(R.id.top_bar_control_left_iv);
        backButton.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.drawable.nav_icon_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView titleView = (TextView) findViewById(R.id.top_bar_title_tv);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getResources().getString(R.string.main_title));

        ImageView shareButton = (ImageView) findViewById(R.id.top_bar_control_right_iv);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setImageResource(R.drawable.icon_share);
        shareButton.setOnClickListener(shareListener);

        bannerPager = (RollViewPager) findViewById(R.id.viewPager);
        dotContainer = (LinearLayout) findViewById(R.id.dot_container);

        titleText = (TextView) findViewById(R.id.goods_detail_title_tv);
        groupPriceText = (TextView) findViewById(R.id.group_buy_price_tv);
        originalPriceText = (TextView) findViewById(R.id.originalPriceText);
        salesText = (TextView) findViewById(R.id.priceText3);

        // Both buttons go to onClick, which tells them apart by id.
        findViewById(R.id.button0).setOnClickListener(this);
        findViewById(R.id.button1).setOnClickListener(this);
        soloPriceText = (TextView) findViewById(R.id.soloPriceText);
        marketPriceText = (TextView) findViewById(R.id.marketPriceText);

        tuanCountText = (TextView) findViewById(R.id.tuanCountText);
        tuanDescText = (TextView) findViewById(R.id.priceDesc3);

        loadingView = findViewById(R.id.status_loading_textView);
        errorText = (TextView) findViewById(R.id.status_error_textView);
        retryButton = (TextView) findViewById(R.id.status_retry_btn);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadGoodsDetail();
            }
        });

        statusLayer = findViewById(R.id.statusLayout);
        showState(1);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing here and in onPause keeps a wait dialog from staying up after this page
        // leaves the foreground.
        WaitDialog.dismissWaitDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        WaitDialog.dismissWaitDialog();
    }

    // ----------------- 页面数据加载 ----------------------
    private View statusLayer, loadingView;
    private TextView errorText;
    private TextView retryButton;

    // 1: 加载中, 2: 重试, 3: 正常, 4: 错误
    final void showState(int state) {
        switch (state) {
        case 1:
            statusLayer.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.GONE);
            errorText.setVisibility(View.GONE);
            break;

        case 2:
            statusLayer.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            retryButton.setVisibility(View.VISIBLE);
            errorText.setVisibility(View.GONE);
            break;

        case 3:
            statusLayer.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            retryButton.setVisibility(View.GONE);
            errorText.setVisibility(View.GONE);
            break;

        case 4:
            statusLayer.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            retryButton.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
            break;

        default:
            break;
        }
    }

    /**
     * Reads goods_id from the launch intent on every call, so the retry button repeats the same
     * request; the paging arguments are 0 and 0 because a single item is fetched. The Volley
     * listeners receive this activity to act on success or failure.
     */
    final void loadGoodsDetail() {
        String goodsId = getIntent().getStringExtra("goods_id");
        LogUtils.d("GoodsDetailActivity", "goods_id = " + goodsId);
        String url = ApiUrls.getGoodsUrl(goodsId, 0, 0);

        com.android.volley.toolbox.JsonObjectRequest request = new com.android.volley.toolbox.JsonObjectRequest(Request.Method.GET, url, null,
                new GoodsDetailResponseListener(this), new GoodsDetailErrorListener(this));
        com.melvetor.pintuan.config.VolleyManager.getRequestQueue().add(request);
    }

    /**
     * Clears the old dots first so repeated calls never pile up. It then adds a 6 dp square view
     * with 4 dp side margins for each banner URL and marks the first as selected. Example: three
     * URLs give three dots with index 0 selected; an empty list leaves the container empty.
     */
    final void refreshDots() {
        dotViews.clear();
        dotContainer.removeAllViews();

        for (int i = 0; i < bannerUrls.size(); i++) {
            View view = new View(this);
            if (i == 0) {
                view.setBackgroundResource(R.drawable.banner_indicator_selected);
            } else {
                view.setBackgroundResource(R.drawable.banner_indicator_normal);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    CommonUtils.dip2px(this, 6), CommonUtils.dip2px(this, 6));
            params.setMargins(CommonUtils.dip2px(this, 4), 0, CommonUtils.dip2px(this, 4), 0);
            view.setLayoutParams(params);
            dotViews.add(view);
            dotContainer.addView(view);
        }
    }

    @Override
    public void onClick(View view) {
        // When checkLogin returns false nothing is started; the check comes before the buttons are
        // told apart.
        if( AppInfo.checkLogin(this) == false)
        {
            return;
        }

        // Both buttons open BuyDetailActivity with the same goods_id and differ only in buyType; a
        // click with any other id builds the intent but starts nothing.
        Intent intent = new Intent(GoodsDetailActivity.this, BuyDetailActivity.class);
        switch (view.getId()) {

            case R.id.button0: {
                intent.putExtra("goods_id", goods.getGoods_id());
                intent.putExtra("buyType", BuyDetailActivity.BUY_TYPE_GROUP);
                startActivity(intent);
            }


            break;
            case R.id.button1: {
                intent.putExtra("goods_id", goods.getGoods_id());
                intent.putExtra("buyType", BuyDetailActivity.BUY_TYPE_ALONE);
                startActivity(intent);
            }
            break;

        }
    }

    /**
     * 分享事件
     */
    private View.OnClickListener shareListener = new GoodsShareClickListener(this);

    @Override
    public void onResponse(BaseResponse baseResp) {
        LogUtils.d("onResponse baseResp.errCode = " + baseResp.errCode);

        // Codes 1 and 2 show the same failure toast; any other code is only logged.
        switch (baseResp.errCode) {
            case 0:
                MyToast.show(this, getString(R.string.weibosdk_demo_toast_share_success));
                break;
            case 1:
                MyToast.show(this, getString(R.string.weibosdk_demo_toast_share_failed));
                break;
            case 2:
                MyToast.show(this, getString(R.string.weibosdk_demo_toast_share_failed));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Covers share results delivered to this already running activity, the path that onCreate
        // does not reach.
        weiboApi.handleWeiboResponse(intent, this);
    }

    @Override
    public void onBackPressed() {
        // 在这里处理backKey事件
        if(sharePopup != null && sharePopup.isShowing()){
            sharePopup.dismiss();
        }
        else{
            finish();
        }
    }

}
