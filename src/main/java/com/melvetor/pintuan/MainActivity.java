/*
 * Shows the goods list for the current shop, with pull to refresh at both ends, and lets the user
 * switch shops. onCreate first forwards an incoming view link to the goods or group page, then
 * binds views and requests the first page. The list request listeners call back through the static
 * bridges to load further pages or change the status overlay. Choosing a shop stores it as the
 * application's current shop, reloads page one and calls ShopSwitchHelper.notifyShopChanged. A
 * second back press within two seconds exits the whole application.
 */
package com.melvetor.pintuan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.adapter.GoodsListAdapter;
import com.melvetor.pintuan.callback.ShopSelectCallback;
import com.melvetor.pintuan.entity.Goods;
import com.melvetor.pintuan.entity.Shop;
import com.melvetor.pintuan.utils.ApiUrls;
import com.melvetor.pintuan.utils.AppConfig;
import com.melvetor.pintuan.utils.LogUtils;
import com.melvetor.pintuan.utils.ShopSwitchHelper;
import com.melvetor.pintuan.widget.MyToast;
import com.melvetor.pintuan.view.pulltorefresh.PullToRefreshBase;
import com.melvetor.pintuan.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class MainActivity extends Activity implements AdapterView.OnItemClickListener {

    PullToRefreshListView pullRefreshList;

    TextView shopSelectorText;
    /**
     * Not assigned anywhere in this class; showShopDialog treats null or empty as nothing to show.
     */
    ArrayList<Shop> shopList;
    GoodsListAdapter goodsAdapter;
    List<Goods> goodsList = new ArrayList<Goods>();
    /**
     * Page number for the next goods request; reset to 0 whenever a first page is loaded.
     */
    int pageIndex = 0;
    /**
     * Index into shopList of the current shop, or -1 during showShopDialog when no entry matches.
     */
    int selectedShopIndex;
    ShopSelectCallback shopSelectCallback;

    /**
     * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
     * the first press always shows the toast.
     */
    private long lastBackPressTime;

    // 供列表的监听类调用私有方法
    static void callLoadGoodsPage(MainActivity activity, boolean isFirstPage) {
        activity.loadGoodsPage(isFirstPage);
    }

    static void callSetState(MainActivity activity, int state) {
        activity.setState(state);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        PHHApp.getInstance().addActivity(this);

        // Runs before the list is set up, so a linked goods or group page opens above this page
        // while this page still loads its own first page.
        handleDeepLink();
        initViews();
        reloadGoods();
    }

    private void handleDeepLink() {
        Intent intent = getIntent();
        String action = intent.getAction();
        // Only ACTION_VIEW intents with data are handled. share_id is read only for the log, and a
        // redirect other than goods or group opens nothing.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (null != uri) {
                String redirect = uri.getQueryParameter("redirect");
                String id = uri.getQueryParameter("id");
                String shareIdString = uri.getQueryParameter("share_id");
                String shop_id = uri.getQueryParameter("shop_id");
                LogUtils.d("MainActivity", "redirect = " + redirect + " , id = " + id + " , share_id = " + shareIdString + ", shop_id=" + shop_id);

                if ("goods".equals(redirect)) {
                    try {
                        Intent goodIntent = new Intent();
                        goodIntent.setClass(MainActivity.this, GoodsDetailActivity.class);
                        goodIntent.putExtra("goods_id", id);

                        // shop_id is forwarded only when non-empty; without it the detail page
                        // uses the current shop instead of checking for a match.
                        if(shop_id != null && shop_id.length() > 0){
                            goodIntent.putExtra("shop_id", shop_id);
                        }
                        startActivity(goodIntent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if ("group".equals(redirect)) {
                    try {
                        Intent goodIntent = new Intent();
                        goodIntent.setClass(MainActivity.this, OpenTuanSuccessActivity.class);
                        goodIntent.putExtra("group_order_id", id);

                        if(shop_id != null && shop_id.length() > 0){
                            goodIntent.putExtra("shop_id", shop_id);
                        }
                        startActivity(goodIntent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    private View statusLayer, loadingView;
    private TextView errorText;
    private TextView retryButton;
    private ImageView backButton;

    // 1: 加载中, 2: 重试, 3: 正常, 4: 错误
    private void setState(int state) {
        switch (state) {
            case 1:
                statusLayer.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.VISIBLE);
                pullRefreshList.setVisibility(View.GONE);
                retryButton.setVisibility(View.GONE);
                errorText.setVisibility(View.GONE);
                break;

            case 2:
                statusLayer.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                pullRefreshList.setVisibility(View.GONE);
                retryButton.setVisibility(View.VISIBLE);
                errorText.setVisibility(View.GONE);
                break;

            case 3:
                statusLayer.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                pullRefreshList.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.GONE);
                errorText.setVisibility(View.GONE);
                break;

            case 4:
                statusLayer.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                pullRefreshList.setVisibility(View.GONE);
                retryButton.setVisibility(View.GONE);
                errorText.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void initViews() {
        TextView titleView = (TextView) findViewById(R.id.top_bar_title_tv);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getResources().getString(R.string.main_title));

        shopSelectorText = (TextView) findViewById(R.id.top_bar_shopselector_tv);

        // With no current shop yet, the shop picker runs at once. Its listener does not use the
        // view argument, which is still null here because backButton is bound further down.
        if(null != PHHApp.getInstance().getCurrentShop()){
            shopSelectorText.setText(PHHApp.getInstance().getCurrentShop().getShop_selector());
        }
        else
        {
            shopSelectorText.setText("");
            shopClickListener.onClick(backButton);
        }

        shopSelectorText.setVisibility(View.VISIBLE);
        shopSelectorText.setOnClickListener(shopClickListener);

        ImageView cartView = (ImageView) findViewById(R.id.top_bar_control_right_iv);
        cartView.setVisibility(View.VISIBLE);
        cartView.setImageResource(R.drawable.nav_icon_cart);

        cartView.setOnClickListener(new CartClickListener(this));

        backButton = (ImageView) findViewById(R.id.top_bar_control_left_iv);
        backButton.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.drawable.nav_icon_xiala2);
        backButton.setOnClickListener(shopClickListener);

        pullRefreshList = (PullToRefreshListView) findViewById(R.id.MainActivity);
        // BOTH turns on refresh from the top and loading more from the bottom, with both events
        // going to GoodsRefreshListener.
        pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        pullRefreshList.setOnRefreshListener(new GoodsRefreshListener(this));
        ListView listView = pullRefreshList.getRefreshableView();
        listView.setOnItemClickListener(this);
        goodsAdapter = new GoodsListAdapter(goodsList, this);
        listView.setAdapter(goodsAdapter);

        loadingView = findViewById(R.id.status_loading_textView);
        errorText = (TextView) findViewById(R.id.status_error_textView);
        retryButton = (TextView) findViewById(R.id.status_retry_btn);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadGoods();
            }
        });

        statusLayer = findViewById(R.id.statusLayout);
        setState(1);
    }

    final void reloadGoods() {
        loadGoodsPage(true);
    }

    private void loadGoodsPage(boolean isFirstPage) {
        // A first page scrolls the list back to the top and resets pageIndex; later pages use
        // pageIndex as it stands.
        if (isFirstPage) {
            ListView listView = pullRefreshList.getRefreshableView();
            listView.smoothScrollToPosition(0);
            pageIndex = 0;
        }
        String url = ApiUrls.getGoodsUrl("", pageIndex, AppConfig.PAGE_SIZE);

        com.android.volley.toolbox.JsonObjectRequest request = new com.android.volley.toolbox.JsonObjectRequest(com.android.volley.Request.Method.GET, url, null,
                new GoodsListResponseListener(this, isFirstPage), new GoodsListErrorListener(this));
        com.melvetor.pintuan.config.VolleyManager.getRequestQueue().add(request);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHander = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The window is 2000 ms. Presses at 0 and 1500 ms exit, but presses at 0 and 2500 ms
            // make the second show the toast again and restart the window.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                MyToast.show(MainActivity.this, "再按一次退出程序");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                PHHApp.getInstance().exit();
            }
            isHander = true;
        } else {
            // Every back press is reported as handled, so the default back behavior never runs.
            isHander = super.onKeyDown(keyCode, event);
        }
        return isHander;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position,
                            long id) {
        // The row index is shifted down by one, so position 1 maps to goodsList index 0. Position
        // 0 or any out-of-range value makes get throw, and the catch only prints it.
        position -= 1;
        try {
            Intent intent = new Intent(MainActivity.this, GoodsDetailActivity.class);
            intent.putExtra("goods_id", goodsList.get(position).getGoods_id());
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    final void loadShopList(boolean isFirstPage) {
        String url = ApiUrls.getShopListUrl();

        com.android.volley.toolbox.JsonObjectRequest request = new com.android.volley.toolbox.JsonObjectRequest(com.android.volley.Request.Method.GET, url, null,
                new ShopListResponseListener(this), new ShopListErrorListener(this));
        com.melvetor.pintuan.config.VolleyManager.getRequestQueue().add(request);
    }

    final void showShopDialog() {
        // Uses the shopList held at call time, because the request from loadShopList is
        // asynchronous; nothing is shown while the list is null or empty.
        if(shopList == null || shopList.size() == 0) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        selectedShopIndex = -1;
        // Finds the current shop by case-insensitive id. The loop does not stop early, so the last
        // match wins. Example: current id "b" in [a, b, c] gives 1, and the dialog opens with b
        // checked.
        for (int i = 0; i < shopList.size(); ++i) {
            Shop shop = shopList.get(i);
            if(null != PHHApp.getInstance().getCurrentShop() && PHHApp.getInstance().getCurrentShop().getShop_id().equalsIgnoreCase(shop.getShop_id())) {
                selectedShopIndex = i;
            }
        }

        // With no match, including when there is no current shop, the first shop is chosen
        // directly and no dialog is shown.
        if(selectedShopIndex==-1)
        {
            if(shopList.size()>0){
                // 自动选取第一个
                selectShop(0);
            }
        }
        else
        {
            String[] shopNames = new String[shopList.size()];
            for (int i = 0; i < shopNames.length; ++i) {
                shopNames[i] = shopList.get(i).getShop_selector();
            }
            builder.setSingleChoiceItems(shopNames, selectedShopIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    selectShop(which);
                }
            }).show();
        }
    }

    /**
     * Stores the shop as current and shows it in the top bar, then sets the overlay to loading and
     * requests page 0. After that it notifies ShopSwitchHelper and, if set, passes the index to
     * shopSelectCallback.
     */
    private void selectShop(int index) {
        selectedShopIndex = index;
        Shop shopSelect = shopList.get(selectedShopIndex);
        PHHApp.getInstance().setCurrentShop(shopSelect);
        shopSelectorText.setText(PHHApp.getInstance().getCurrentShop().getShop_selector());

        setState(1);

        loadGoodsPage(true);

        new ShopSwitchHelper().notifyShopChanged();

        if (shopSelectCallback != null) {
            shopSelectCallback.onShopSelected(selectedShopIndex);
        }
    }


    /** 选择门店事件 **/
    private View.OnClickListener shopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Starts a fresh shop list request, then opens the picker from the list already held.
            loadShopList(false);
            showShopDialog();
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
