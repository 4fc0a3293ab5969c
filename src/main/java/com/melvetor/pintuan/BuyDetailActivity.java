/*
 * Checkout screen for one product bought alone or as a group purchase. onCreate reads the buy type
 * and goods id, binds the views, resets PHHApp.payStatus and registers a receiver for
 * ACTION_BUY_DETAIL. onResume shows progress and fetches buy info; the package-visible address and
 * goods fields are filled by the request listeners and receiver, which then call updateAddressView
 * or bindGoods. bindGoods keeps the price, stock and sku ids of the event that matches the buy
 * type. Paying first checks the address and its type, then posts the order. placeOrder either
 * fetches the order for a group purchase or opens the order detail screen.
 */
package com.melvetor.pintuan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.config.BroadcastActions;
import com.melvetor.pintuan.config.UserSessionStore;
import com.melvetor.pintuan.entity.Address;
import com.melvetor.pintuan.entity.Events;
import com.melvetor.pintuan.entity.Goods;
import com.melvetor.pintuan.entity.Skus;
import com.melvetor.pintuan.utils.ApiUrls;
import com.melvetor.pintuan.utils.LogUtils;
import com.melvetor.pintuan.widget.WaitDialog;
import com.melvetor.pintuan.widget.MyToast;
import com.melvetor.pintuan.config.VolleyManager;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买详情
 */
public class BuyDetailActivity extends Activity implements View.OnClickListener {
    /**
     * Values of the "buyType" extra. bindGoods uses them to choose events that need more than one
     * buyer (group) or exactly one buyer (alone).
     */
    static final int BUY_TYPE_GROUP = 0;    //参团开团
    static final int BUY_TYPE_ALONE = 1;    //单独购买

    /**
     * STATE_PROGRESS and STATE_CONFIRM are package-visible so the listener classes can switch the
     * screen; the other two are used only here.
     */
    static final int STATE_PROGRESS = 1;
    static final int STATE_CONFIRM = 2;
    private static final int STATE_CONTENT_VISIBLE = 3;
    private static final int STATE_OPEN_GROUP = 4;

    private ImageView goodsImage;       //产品图片
    private TextView goodsNameView; //产品名称

    private TextView deliveryLabel;     //派送标签
    private TextView stockView;     //库存
    private TextView deliveryFee;   //快递费
    private TextView unitPrice; //单价
    private TextView totalPrice;    //总价
    private TextView payAmount; //付款金额

    TextView addressTagView;    //地址分类标签
    private TextView receiverNameView;  //收货人姓名
    private TextView receiverPhoneView; //收货人手机
    private TextView receiverAddressView;   //收货人地址

    private ImageView homeCheck;    //地址选中标签
    private ImageView workCheck;    //公司地址选中标签

    private ImageLoader imageLoader;

    private View progressPanel;    //进度条面板
    private View contentPanel;      //加载中视图

    private TextView openGroupButton;
    private TextView confirmButton; //确认按钮

    /**
     * Set once from the intent; it defaults to BUY_TYPE_GROUP when the extra is absent.
     */
    private int buyType;    //单独购买或参团开团

    /**
     * Both ids are filled only by bindGoods and are sent unchanged in submitOrder. They stay null
     * if no event matched the buy type.
     */
    private String skuEventId;  //产品销售类型ID
    private String skuId;   //产品ID
    /**
     * These address and order fields are package-visible so the listeners and the receiver can
     * write them before calling updateAddressView, saveAddress or placeOrder. An empty addressId
     * means no address is selected.
     */
    String addressId;
    String receiverName;
    String receiverPhone;
    String receiverAddress;
    String addressTitle;
    String addressDetail;
    String addressType;
    Address address;
    Goods goods;
    private String goodsId;
    String goodsName;
    String goodsDesc;
    String salePrice;
    String orderId;

    /**
     * Created along with the activity and holds a reference to it. It is registered in onCreate
     * and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new BuyReceiver(this);

    Handler handler = new BuyDetailHandler(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending messages with what values 1 and 2, so they are not delivered to the
        // handler after the activity is destroyed.
        handler.removeMessages(1);
        handler.removeMessages(2);
        unregisterBroadcast();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PHHApp.getInstance().addActivity(this);
        setContentView(R.layout.activity_buy_detail);

        readIntentExtras();
        initViews();

        // Resets the application-wide payStatus to 0 each time a new checkout screen is created.
        PHHApp.payStatus = 0;

        registerBroadcast();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, so a change to the address made in AddressActivity or
        // EditAddressActivity is picked up on return.
        showState(STATE_PROGRESS);
        refresh();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Clearing the id makes the screen treat the address as missing until the next fetch fills
        // it in again. Until then, the location panel opens the edit screen and paying shows the
        // choose-address toast.
        addressId = "";
    }

    /**
     * 注册广播。
     */
    private void registerBroadcast() {
        LogUtils.d("BuyDetailActivity", "registerBroadcast");
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.ACTION_BUY_DETAIL);
        registerReceiver(receiver, filter);
    }

    /**
     * 取消广播。
     */
    private void unregisterBroadcast() {
        // Must match the registerReceiver call in onCreate; unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        unregisterReceiver(receiver);
    }

    private void readIntentExtras() {
        imageLoader = ImageLoader.getInstance();

        Intent intent = this.getIntent();
        buyType = intent.getIntExtra("buyType", BUY_TYPE_GROUP);
        // Stored here, but fetchGoodsDetail reads "goods_id" from the intent again instead of
        // using this field.
        goodsId = intent.getStringExtra("goods_id");
    }

    /**
     * 刷新数据。
     */
    final void refresh() {
        // Only the buy info is fetched here. fetchGoodsDetail is package-visible so the buy-info
        // listeners can chain the goods request after it.
        fetchBuyInfo();
    }

    /**
     * 获取购买信息。
     */
    private void fetchBuyInfo() {
        String buyInfoUrl = ApiUrls.getBuyInfoUrl();
        BuyInfoRequest request = new BuyInfoRequest(
                this, Request.Method.GET, buyInfoUrl, null,
                new BuyInfoResponseListener(this),
                new BuyInfoErrorListener(this));
        VolleyManager.getRequestQueue().add(request);
    }

    /**
     * 获取商品详情。
     */
    final void fetchGoodsDetail() {
        // The two zero arguments are passed as they stand to ApiUrls.getGoodsUrl.
        String goodsDetailUrl = ApiUrls.getGoodsUrl(
                getIntent().getStringExtra("goods_id"), 0, 0);
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET, goodsDetailUrl, null,
                new GoodsDetailResponseListener(this),
                new GoodsDetailErrorListener(this));
        VolleyManager.getRequestQueue().add(request);
    }

    /**
     * 把获取的数据更新到显示地址界面。
     */
    final void updateAddressView() {
        // With no address id, the name and phone views show placeholder strings and the address
        // line is hidden.
        if (TextUtils.isEmpty(addressId)) { //没有地址
            receiverAddressView.setVisibility(View.GONE);
            receiverNameView.setText(getResources().getString(R.string.buy_detail_text_add_address));
            receiverPhoneView.setText(getResources().getString(R.string.buy_detail_empty_address));
        } else {    //有地址
            receiverAddressView.setVisibility(View.VISIBLE);
            receiverNameView.setText(receiverName);
            receiverPhoneView.setText(receiverPhone);
            receiverAddressView.setText(receiverAddress);

            // An address with an empty type hides the tag and asks the user to pick a type. A type
            // other than HOME or WORK only hides the tag; INVISIBLE keeps its space in the layout.
            if (TextUtils.isEmpty(addressType)) {
                addressTagView.setVisibility(View.INVISIBLE);

                showAddressMissingDialog();
            } else if ("WORK".equals(addressType)) {
                addressTagView.setVisibility(View.VISIBLE);
                addressTagView.setText("公司");
            } else if ("HOME".equals(addressType)) {
                addressTagView.setVisibility(View.VISIBLE);
                addressTagView.setText("家庭");
            } else {
                addressTagView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 获取Goods详情后绑定数据到UI上。
     */
    final void bindGoods() {
        // When goods is null, no field is filled but the content state is still shown below.
        if (goods != null) {
            imageLoader.displayImage(goods.getImage_url(), goodsImage);
            goodsName = goods.getGoods_name();
            goodsNameView.setText(goodsName);
            goodsDesc = goods.getGoods_desc();

            //分别获取几个数据（获取第一组数据）
            if (goods.getSkus() != null && goods.getSkus().size() > 0) {
                // Only the first SKU is considered; any other SKUs are ignored.
                Skus skus = goods.getSkus().get(0);
                //events
                if (skus.getEvents() != null) {
                    List<Events> events_list = skus.getEvents();
                    // Every event that matches the buy type overwrites the views and ids, so the
                    // last match wins. For example, with events needing "1" and "3" buyers, a
                    // group purchase takes the "3" event and a solo purchase takes the "1" event.
                    // A require_num that is not numeric makes Integer.parseInt throw
                    // NumberFormatException.
                    for (Events events : events_list) {
                        //单人或参团（1人单买，1人以上参团）
                        if (events.getEvent_template_values() != null &&
                                events.getEvent_template_values().getRequire_num() != null) {
                            String requireNum = events.getEvent_template_values().getRequire_num();
                            //根据购买类型过滤
                            if ((buyType == BUY_TYPE_GROUP && Integer.parseInt(requireNum) > 1) ||
                                    (buyType == BUY_TYPE_ALONE && Integer.parseInt(requireNum) == 1)) {
                                //库存
                                stockView.setText("库存：" + events.getQuantity() + "件");
                                //快递
                                deliveryFee.setText("快递: ￥0.00");
                                //总价
                                salePrice = events.getSale_price();
                                // The total and the amount to pay both equal the unit price,
                                // because the order is always for one unit with free delivery.
                                unitPrice.setText("￥" + salePrice + "/件");
                                totalPrice.setText("￥" + salePrice);
                                payAmount.setText("应付金额: ￥" + salePrice);
                                //sku_event_id
                                skuEventId = events.getSku_event_id();
                                // skuId comes from the SKU, not the event, so it is the same for
                                // every event of that first SKU.
                                skuId = skus.getSku_id();
                            }
                        }
                    }
                }
            }
        }

        // Reached whether or not any data was bound, so the progress panel is always dismissed
        // after a goods response.
        showState(STATE_CONTENT_VISIBLE);
    }

    /**
     * 收货地址缺少类型，提示用户选择。
     */
    private void showAddressMissingDialog() {
        // The cancel listener covers dismissal by back press or an outside touch, which is
        // separate from the two buttons.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.dialog_title_address_type));
        dialog.setMessage(receiverName);
        dialog.setPositiveButton(R.string.dialog_text_photo, new AddressMissingPositiveListener(this));
        dialog.setNegativeButton(R.string.dialog_text_camera, new AddressMissingNegativeListener(this));
        dialog.setOnCancelListener(new DialogCancelListener(this));
        dialog.create().show();
    }

    /**
     * 保存地址。
     *
     * @param addressType 地址类型：HOME WORK
     */
    void saveAddress(String addressType) {
        // Requires the address field to be set. Any exception while building the JSON, including a
        // null address, is caught and printed, and then no request is sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("receive_name", address.getReceive_name());
            jsonObject.put("mobile", address.getMobile());
            jsonObject.put("province", address.getProvince_id());
            jsonObject.put("city", address.getCity_id());
            jsonObject.put("district", address.getDistrict_id());
            // The country and status values are fixed; every address saved here is sent with
            // status DEFAULT.
            jsonObject.put("country", "1");
            jsonObject.put("status", "DEFAULT");
            jsonObject.put("address", address.getAddress());
            jsonObject.put("address_name", addressType);
            // address_id is added only when an address is selected; the same id is also used to
            // build the PUT URL.
            if (!TextUtils.isEmpty(addressId)) {
                jsonObject.put("address_id", addressId);
            }

            submitAddress(jsonObject);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交地址。
     *
     * @param json JSON对象。
     */
    private void submitAddress(JSONObject json) {
        String addressUrl = ApiUrls.getAddressUrl(addressId);
        // Progress is shown before the request, so the user sees the loading state until a
        // listener changes it.
        showState(STATE_PROGRESS);
        SubmitAddressRequest request = new SubmitAddressRequest(
                this, Request.Method.PUT, addressUrl, json,
                new SubmitAddressResponseListener(this),
                new SubmitAddressErrorListener(this));
        VolleyManager.getRequestQueue().add(request);
    }

    /**
     * 初始化UI。
     */
    private void initViews() {
        //后退按钮
        ImageView back = (ImageView) findViewById(R.id.header_back_image);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.drawable.back_icon);
        back.setOnClickListener(new BuyDetailBackClickListener(this));

        //标题
        TextView title = (TextView) findViewById(R.id.header_title);
        title.setVisibility(View.VISIBLE);
        title.setText(getResources().getString(R.string.header_title_text));

        goodsImage = (ImageView) findViewById(R.id.buy_detail_goods_image);
        goodsNameView = (TextView) findViewById(R.id.buy_detail_goods_name);
        deliveryLabel = (TextView) findViewById(R.id.buy_detail_delivery_label_tx);
        stockView = (TextView) findViewById(R.id.buy_detail_stock_tx);
        deliveryFee = (TextView) findViewById(R.id.buy_detail_delivery_fee);

        //配送方式
        View delivery = findViewById(R.id.delivery_panel);
        // Both panels are handled by this activity's onClick, which records the delivery type and
        // swaps the check icons.
        delivery.setOnClickListener(this);
        View fetch = findViewById(R.id.fetch_panel);
        fetch.setOnClickListener(this);

        // workCheck is bound to fetch_check and homeCheck to delivery_check; onClick sets their
        // icons under these names.
        workCheck = (ImageView) findViewById(R.id.fetch_check);
        homeCheck = (ImageView) findViewById(R.id.delivery_check);

        unitPrice = (TextView) findViewById(R.id.buy_detail_unit_price);
        totalPrice = (TextView) findViewById(R.id.buy_detail_total_price);
        payAmount = (TextView) findViewById(R.id.buy_detail_pay_amount);

        receiverNameView = (TextView) findViewById(R.id.buy_detail_receiver_name);
        receiverPhoneView = (TextView) findViewById(R.id.buy_detail_phone_number);
        receiverAddressView = (TextView) findViewById(R.id.buy_detail_address);

        addressTagView = (TextView) findViewById(R.id.address_tag);

        View submitOrder = findViewById(R.id.submit_order_button);
        submitOrder.setOnClickListener(this);

        View showLocation = findViewById(R.id.show_location_panel);
        showLocation.setOnClickListener(this);

        contentPanel = findViewById(R.id.show_view);
        // The layout's empty_view and state_button are reused here as the open-group and confirm
        // buttons.
        openGroupButton = (TextView) findViewById(R.id.empty_view);
        confirmButton = (TextView) findViewById(R.id.state_button);
        confirmButton.setOnClickListener(new ConfirmButtonClickListener(this));

        progressPanel = findViewById(R.id.progress_layout);

        //恢复上次选择的配送方式
        if (UserSessionStore.getInstance().getDeliveryType() == 1) {
            // Calls onClick directly with the stored panel so the icons are set and the type is
            // stored again. Any stored value other than 1, including an unset value, selects the
            // fetch panel and stores 2.
            onClick(findViewById(R.id.delivery_panel));
        } else {
            onClick(findViewById(R.id.fetch_panel));
        }
    }

    /**
     * 显示界面状态。
     *
     * @param state 状态。
     */
    void showState(int state) {
        // Each case sets all four views explicitly; an unknown value leaves them unchanged.
        switch (state) {
            case STATE_PROGRESS:    //显示进度条
                progressPanel.setVisibility(View.VISIBLE);
                contentPanel.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.GONE);
                openGroupButton.setVisibility(View.GONE);
                break;
            case STATE_CONFIRM:    //显示确认按钮
                progressPanel.setVisibility(View.VISIBLE);
                contentPanel.setVisibility(View.GONE);
                confirmButton.setVisibility(View.VISIBLE);
                openGroupButton.setVisibility(View.GONE);
                break;
            case STATE_CONTENT_VISIBLE:    //显示订单详情
                progressPanel.setVisibility(View.GONE);
                contentPanel.setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);
                openGroupButton.setVisibility(View.GONE);
                break;
            case STATE_OPEN_GROUP:    //显示参团
                progressPanel.setVisibility(View.VISIBLE);
                contentPanel.setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);
                openGroupButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_location_panel: //收货地址
                // With no address, the user goes to EditAddressActivity to create one. Otherwise
                // the address list opens with setDefault set to true.
                if (TextUtils.isEmpty(addressId)) {
                    Intent editIntent = new Intent(this, EditAddressActivity.class);
                    startActivity(editIntent);
                } else {    //有地址，显示地址列表
                    Intent intent = new Intent(this, AddressActivity.class);
                    intent.putExtra("setDefault", true);
                    startActivity(intent);
                }
                break;
            case R.id.delivery_panel:   //配送
                // 1 means delivery and 2 means pick-up; initViews reads the stored value back to
                // restore the choice.
                UserSessionStore.getInstance().setDeliveryType(1);
                workCheck.setImageResource(R.drawable.check_icon);
                homeCheck.setImageResource(R.drawable.choice_icon);
                break;
            case R.id.fetch_panel:  //自取
                UserSessionStore.getInstance().setDeliveryType(2);
                workCheck.setImageResource(R.drawable.choice_icon);
                homeCheck.setImageResource(R.drawable.check_icon);
                break;
            case R.id.submit_order_button: //付款
                // Payment needs a selected address. Once one is selected, only the types WORK and
                // HOME lead anywhere; any other type makes the button do nothing.
                if (TextUtils.isEmpty(addressId)) {
                    MyToast.show(this, "请选择收货地址");
                } else {
                    //周四至周六选择公司地址时先提示
                    if ("WORK".equals(addressType)) {
                        Calendar cal = Calendar.getInstance();
                        int day = cal.get(Calendar.DAY_OF_WEEK);
                        // Calendar numbers the days from SUNDAY = 1, so THURSDAY..SATURDAY covers
                        // the values 5, 6 and 7. On those days a WORK address first shows a
                        // dialog, and the dialog listeners decide what happens next.
                        if (day >= Calendar.THURSDAY && day <= Calendar.SATURDAY) {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                            dialog.setTitle(getString(R.string.dialog_title_address_work));
                            dialog.setMessage(getString(R.string.dialog_message_address_work));
                            dialog.setPositiveButton(R.string.dialog_text_switch, new WorkTimePositiveListener(this));
                            dialog.setNegativeButton(R.string.dialog_text_change_address, new WorkTimeNegativeListener(this));
                            dialog.create().show();
                        } else {
                            // The wait dialog stays up until onPause dismisses it or the order
                            // listeners close it.
                            WaitDialog.showWaitDialog(this);
                            submitOrder();
                        }
                    } else if ("HOME".equals(addressType)) {
                        WaitDialog.showWaitDialog(this);
                        submitOrder();
                    }
                }
                break;
        }
    }

    /**
     * 提交订单。
     */
    final void submitOrder() {
        String orderUrl = ApiUrls.getOrderUrl();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("address_id", addressId);
            // An empty group_order_id is always sent, so every order posted from here carries no
            // existing group id.
            jsonObject.put("group_order_id", "");
            //json数组
            JSONArray arrayObj = new JSONArray();
            JSONObject childObject = new JSONObject();
            // The quantity is fixed at one unit, which matches the single-unit prices shown in
            // bindGoods.
            childObject.put("num", "1");    //选择的份数
            childObject.put("sku_event_id", skuEventId);
            childObject.put("sku_id", skuId);
            arrayObj.put(childObject);

            // If a JSONException occurs, it is printed and the request is still posted with
            // whatever fields were already added.
            jsonObject.put("sku_events", arrayObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtils.d("BuyDetailActivity", "jsonObject = " + jsonObject);

        SubmitOrderRequest request = new SubmitOrderRequest(
                this, Request.Method.POST, orderUrl, jsonObject,
                new SubmitOrderResponseListener(this),
                new SubmitOrderErrorListener(this));
        VolleyManager.getRequestQueue().add(request);
    }

    /**
     * 获取订单详情。
     *
     * @param submitAfter 是否提交支付成功后。
     */
    void fetchOrderInfo(boolean submitAfter) {
        // Uses the orderId field, which has to be filled in by the submit-order listener before
        // this is called.
        String orderUrl = ApiUrls.getOrderInfoUrl(orderId);
        FetchOrderRequest request = new FetchOrderRequest(
                this, Request.Method.GET, orderUrl, null,
                new FetchOrderResponseListener(this, submitAfter),
                new FetchOrderErrorListener(this));
        VolleyManager.getRequestQueue().add(request);
    }

    /**
     * 订单创建后的处理。
     */
    final void placeOrder() {
        // A group purchase needs the created order's details, so they are fetched with submitAfter
        // set to true. A solo purchase goes straight to the order detail screen.
        if (buyType == BUY_TYPE_GROUP) {    //参团开团，获取订单信息
            fetchOrderInfo(true);
        } else {    //单独购买，转到订单详情
            Intent intent = new Intent(this, OrderDetailActivity.class);
            intent.putExtra("order_id", orderId);
            startActivity(intent);
            // Finishing means pressing back from the order detail screen does not return to this
            // checkout.
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Dismisses the wait dialog shown before submitOrder whenever the screen leaves the
        // foreground.
        WaitDialog.dismissWaitDialog();
        super.onPause();
    }
}
