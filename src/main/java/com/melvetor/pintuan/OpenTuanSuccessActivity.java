/*
 * Shows the state of one group-buy order: its members, goods, a countdown to expiry and a headline
 * that depends on the viewer's role, plus Weibo share results. onResume checks the optional
 * shop_id extra against the current shop. When the extra matches, is absent or is "0", it requests
 * the order named by group_order_id through the Volley queue. bindGroupOrder renders groupOrder
 * into views found in initViews, which sit in a ListView header above the member list. tuanUsers
 * is shared with the list adapter, so it is refilled in place rather than replaced.
 */
package com.melvetor.pintuan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.adapter.TuanUserAdapter;
import com.melvetor.pintuan.entity.GroupOrderNode;
import com.melvetor.pintuan.entity.TuanUser;
import com.melvetor.pintuan.utils.ApiUrls;
import com.melvetor.pintuan.utils.AppConfig;
import com.melvetor.pintuan.utils.CommonUtils;
import com.melvetor.pintuan.utils.LogUtils;
import com.melvetor.pintuan.utils.LoginManager;
import com.melvetor.pintuan.view.CircleImageView;
import com.melvetor.pintuan.widget.WaitDialog;
import com.melvetor.pintuan.view.SharePopwindow;
import com.melvetor.pintuan.widget.MyToast;
import com.melvetor.pintuan.config.VolleyManager;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class OpenTuanSuccessActivity extends Activity implements View.OnClickListener, IWeiboHandler.Response {
    /**
     * 新浪微博分享api
     */
    private IWeiboShareAPI weiboShareApi;
    private TextView failText;
    private TextView refreshText;
    private View errorContainer;
    /**
     * Same list object given to TuanUserAdapter; bindGroupOrder clears and refills it so the
     * adapter sees new members after notifyDataSetChanged.
     */
    List<TuanUser> tuanUsers = new ArrayList<TuanUser>();

    GroupOrderNode groupOrder;
    private View loadingView;
    private View hintView;
    private ImageView statusIconView;
    TextView leaderTitleText;

    TextView leaderNameText;
    TextView friendCountText;
    TextView friendNameText;
    TextView friendTimeText;
    TextView friendStatusText;
    private View actionContainer;
    String groupOrderId;
    private Button retryButton;
    private TuanUserAdapter userAdapter;
    private ListView listView;
    private LinearLayout avatarContainer;
    private TextView statusDescText;
    private TextView statusTitleText;
    private TextView goodsNameText;
    private TextView goodsPriceText;
    private ImageView goodsThumbView;
    private TextView skuDescText;
    private TextView tipText;
    private String shopId;


    Handler countdownHandler = new CountdownHandler(this);


    Handler refreshHandler = new RefreshHandler(this);

    /**
     * Seconds from now until expire_time, recomputed during bindGroupOrder; zero or less means the
     * group has expired.
     */
    long remainingSeconds;
    String orderKey;
    private SharePopwindow sharePopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PHHApp.getInstance().addActivity(this);
        setContentView(R.layout.activity_open_tuan_success);
        groupOrderId = getIntent().getStringExtra("group_order_id");
        LogUtils.d("OpenTuanSuccessActivity", "group_order_id = " + groupOrderId);
        initViews();

        shopId = getIntent().getStringExtra("shop_id");



    }

    @Override
    protected void onResume() {
        super.onResume();

        // A shop_id that is non-empty and not "0" must equal the current shop's id, ignoring case.
        // On a mismatch a toast and the fail state appear, and the method returns before the Weibo
        // setup below.
        if (shopId != null && shopId.length() > 0 && shopId.compareToIgnoreCase("0") != 0) {
            if (shopId.compareToIgnoreCase(PHHApp.getInstance().getCurrentShop().getShop_id())!=0){
                MyToast.show(this,getString(R.string.wrong_shop_id));
                showState(4);
                return;
            }else {
                requestGroupOrder();
            }
        }else{
            requestGroupOrder();

        }
        // The Weibo API is created on each resume, after the request, and the launching intent is
        // checked for a share result.
        weiboShareApi = WeiboShareSDK.createWeiboAPI(this, AppConfig.WEIBO_APP_KEY);
        if (weiboShareApi != null) {
            weiboShareApi.handleWeiboResponse(getIntent(), this);
        }

    }

    private void showRetryAction() {
        actionContainer.setVisibility(View.VISIBLE);
        retryButton.setOnClickListener(new RetryClickListener(this));
    }


    /**
     * Each call queues a fresh GET for the order, and the result arrives later through
     * GroupOrderSuccessListener or GroupOrderErrorListener, both given this activity. Because
     * onResume calls it, coming back to the screen fetches the order again.
     */
    final void requestGroupOrder() {
        String url = ApiUrls.getGroupOrderUrl(groupOrderId);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET, url, null,
                new GroupOrderSuccessListener(OpenTuanSuccessActivity.this),
                new GroupOrderErrorListener(this));
        VolleyManager.getRequestQueue().add(jsonObjectRequest);


    }


    /**
     * Expects groupOrder to be set and to hold at least one order goods entry with at least one
     * sku event, since the first of each is read directly.
     */
    protected void bindGroupOrder() {
        tuanUsers.clear();
        tuanUsers.addAll(groupOrder.getUsers());
        ImageLoader.getInstance().displayImage(groupOrder.getOrder().getOrder_goods().get(0).getThumb_url(), goodsThumbView, PHHApp.goodsImageOptions);


        int userRole = getUserRole();


        try {
            // The group is full when the user count equals require_num. Outsiders (role 0) get the
            // group-full texts, while members and the owner get the success texts and icon; both
            // cases remove pending countdown messages.
            if (Integer.parseInt(groupOrder.getRequire_num()) == tuanUsers.size()) {
                if (userRole == 0) {
                    actionContainer.setVisibility(View.GONE);

                    statusTitleText.setText("来晚了一步！该团已被挤爆");
                    statusDescText.setText("求人不如求己，自己当团长吧！");
                    hintView.setVisibility(View.GONE);
                    countdownHandler.removeMessages(0);


                    tipText.setText("对于诸位大神的相助，团长感激涕零");
                } else {
                    actionContainer.setVisibility(View.GONE);
                    statusTitleText.setText("团购成功");
                    statusDescText.setText("我们会尽快为您发货，请耐心等待");
                    hintView.setVisibility(View.GONE);

                    countdownHandler.removeMessages(0);

                    tipText.setText("对于诸位大神的相助，团长感激涕零");
                    statusIconView.setImageResource(R.drawable.pintuan_success_tip);
                }
            } else {
                // The expire time is parsed in the device's default time zone. For an expiry at
                // 10:00:00 and a current time of 09:58:30, 90000 ms divided by 1000 gives 90
                // seconds.
                remainingSeconds = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(groupOrder.getExpire_time()).getTime()
                        - System.currentTimeMillis()) / 1000L;


                if (remainingSeconds > 0) {
                    // The red number is the count of members still missing; require_num 5 with 3
                    // users shows 2.
                    String hintString = "还差<font color='red'>"
                            + (Integer.parseInt(groupOrder.getRequire_num()) - tuanUsers.size())
                            + "</font>人，让小伙伴们都来组团吧!";

                    tipText.setText(Html.fromHtml(hintString));

                    // Outsiders get the retry action; roles 1 and 2 hide the action area and only
                    // change the headline.
                    switch (userRole) {
                        case 0:
                            showRetryAction();
                            break;
                        case 1:
                            actionContainer.setVisibility(View.GONE);
                            statusTitleText.setText("入团成功");
                            break;
                        case 2:
                            actionContainer.setVisibility(View.GONE);
                            statusTitleText.setText("开团成功");
                            break;
                    }

                } else {
                    // Expired and not full: the timeout icon is shown, the description, tip and
                    // hint are hidden, and countdown messages are removed.
                    actionContainer.setVisibility(View.GONE);
                    statusIconView.setImageResource(R.drawable.pintuan_timeout_tip);
                    statusTitleText.setText("来晚了一步！");
                    statusDescText.setVisibility(View.GONE);
                    tipText.setVisibility(View.GONE);
                    hintView.setVisibility(View.GONE);

                    countdownHandler.removeMessages(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        goodsNameText.setText(groupOrder.getOrder().getOrder_goods().get(0).getGoods_name());
        goodsPriceText.setText("￥" + groupOrder.getOrder().getOrder_goods().get(0).getGoods_price());
        skuDescText.setText(groupOrder.getOrder().getOrder_goods().get(0).getSku_events().get(0).getEvent_desc() + ": ");

        try {
            // Clears the avatars of an earlier bind so repeated binds do not stack rows.
            avatarContainer.removeAllViews();
        } catch (Exception e) {

        }
        LinearLayout row = (LinearLayout) View.inflate(this, R.layout.avatar_container_row, null);
        // One slot per required member, in rows of five. For require_num 7, slots 0 to 4 fill the
        // first row; at slot 5 that row is added and a new one begins, and slots 5 and 6 form a
        // second row added after the loop. Slots beyond the current users keep an empty photo, and
        // slot 0 carries the leader icon.
        for (int i = 0;
             i < Integer.parseInt(groupOrder.getRequire_num());
             i++) {
            View v = View.inflate(this, R.layout.user_image, null);
            CircleImageView phoImg = (CircleImageView) v
                    .findViewById(R.id.user_photo_img);
            ImageView leaderIcon = (ImageView) v
                    .findViewById(R.id.leader_img);
            if (i < tuanUsers.size()) {
                TuanUser userNode = tuanUsers.get(i);

                String avatarUrl = userNode.getAvatar();
                ImageLoader.getInstance().displayImage(avatarUrl, phoImg, PHHApp.avatarImageOptions);
            }
            if (i == 0) {
                leaderIcon.setVisibility(View.VISIBLE);
            }
            if (i > 0 && i % 5 == 0) {
                avatarContainer.addView(row);
                row = (LinearLayout) View.inflate(this,
                        R.layout.avatar_container_row, null);
            }
            row.addView(v);
        }
        // Adds the last, partly filled row; with require_num 0 the loop never runs and the empty
        // row is skipped.
        if ((row.getChildCount() > 0)) {
            avatarContainer.addView(row);
        }


        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {

            long deadlineTime = timeFormat.parse(groupOrder.getExpire_time()).getTime();
            remainingSeconds = (deadlineTime - System.currentTimeMillis()) / 1000;
            // A full group's countdown, stopped above, stays stopped.
            if (tuanUsers.size() < Integer.parseInt(groupOrder.getRequire_num())) {
                countdownHandler.sendEmptyMessage(0);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }


        // The adapter is created on the first bind only. Later binds just notify it, which works
        // because tuanUsers stays the same list instance.
        if (userAdapter == null) {
            userAdapter = new TuanUserAdapter(this, tuanUsers);
            listView.setAdapter(userAdapter);
        } else {
            userAdapter.notifyDataSetChanged();
        }

        // Every bind opens the share popup, replacing any popup already open.
        showSharePopup();

    }


    /**
     * Returns 2 for the owner, checked before the member scan, so an owner who is also listed
     * still gets 2. Returns 1 for any other listed user, and 0 when nobody is logged in or the
     * user is not listed.
     */
    private int getUserRole() {
        int role = 0;
        String currentUid = LoginManager.getInstance().getUserId();
        if (TextUtils.isEmpty(currentUid)) {
            role = 0;
        } else {
            if (currentUid.equals(groupOrder.getOwner_id())) {
                role = 2;
            } else {
                for (TuanUser user : tuanUsers) {
                    if (currentUid.equals(user.getUser_id())) {
                        role = 1;
                        break;
                    }
                }
            }
        }

        return role;
    }

    private void initViews() {
        ImageView backBtn = (ImageView) findViewById(R.id.back_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setImageResource(R.drawable.action_back_topbar_normal);
        backBtn.setOnClickListener(this);

        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getText(R.string.home_str));

        ImageView shareBtn = (ImageView) findViewById(R.id.share_btn);
        shareBtn.setVisibility(View.VISIBLE);
        shareBtn.setImageResource(R.drawable.action_share_topbar_normal);
        shareBtn.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.order_goods_listView);
        // The status, goods, avatar and tip views live in this header added to the ListView, so
        // they scroll together with the member rows.
        View headerView = View.inflate(this, R.layout.activity_open_tuan_success_header, null);

        actionContainer = headerView.findViewById(R.id.action_container);
        retryButton = (Button) headerView.findViewById(R.id.retry_button);

        avatarContainer = (LinearLayout) headerView.findViewById(R.id.avatar_container);
        goodsThumbView = (ImageView) headerView.findViewById(R.id.goods_thumb);
        goodsNameText = (TextView) headerView.findViewById(R.id.goods_name);
        skuDescText = (TextView) headerView.findViewById(R.id.sku_desc);
        goodsPriceText = (TextView) headerView.findViewById(R.id.goods_price);

        tipText = (TextView) headerView.findViewById(R.id.tip_text);


        statusIconView = (ImageView) headerView.findViewById(R.id.status_icon);

        statusTitleText = (TextView) headerView.findViewById(R.id.status_title);
        statusDescText = (TextView) headerView.findViewById(R.id.status_desc);
        hintView = headerView.findViewById(R.id.hint_container);

        View teamJoinBtn = headerView.findViewById(R.id.tuan_join_btn);
        teamJoinBtn.setOnClickListener(new InviteClickListener(this));

        leaderTitleText = (TextView) headerView.findViewById(R.id.leader_title);
        leaderNameText = (TextView) headerView.findViewById(R.id.leader_name);

        friendCountText = (TextView) headerView.findViewById(R.id.friend_count_hint);
        friendNameText = (TextView) headerView.findViewById(R.id.friend_name);
        friendTimeText = (TextView) headerView.findViewById(R.id.friend_time);
        friendStatusText = (TextView) headerView.findViewById(R.id.friend_tuan_status);

        listView.addHeaderView(headerView);

        View footerView = new View(this);
        footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(this, 20)));
        listView.addFooterView(footerView);

        loadingView = findViewById(R.id.load_fail_view);
        failText = (TextView) findViewById(R.id.text_load_fail);
        refreshText = (TextView) findViewById(R.id.text_refresh);
        refreshText.setOnClickListener(new RefreshClickListener(this));
        errorContainer = findViewById(R.id.error_container);
        // Starts in the loading state until the order request answers.
        showState(1);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.share_btn:
                showSharePopup();
                break;
        }
    }

    /**
     * 显示请求状态
     *
     * @param state 请求状态
     */
    final void showState(int state) {
        // States 1, 2 and 4 show the error container with the loading view, the refresh text or
        // the fail text; state 3 hides it all, and any other value changes nothing.
        switch (state) {
            case 1: // 加载中
                errorContainer.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.VISIBLE);
                refreshText.setVisibility(View.GONE);
                failText.setVisibility(View.GONE);
                break;
            case 2: // 刷新
                errorContainer.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                refreshText.setVisibility(View.VISIBLE);
                failText.setVisibility(View.GONE);
                break;
            case 3:
                errorContainer.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                refreshText.setVisibility(View.GONE);
                failText.setVisibility(View.GONE);
                break;
            case 4:
                errorContainer.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                refreshText.setVisibility(View.GONE);
                failText.setVisibility(View.VISIBLE);
                break;
        }
    }


    private void showSharePopup() {
        // Skipped until an order has been bound and while the activity is finishing, so no popup
        // is attached to a closing activity.
        if (null != groupOrder && !isFinishing()) {
            if (sharePopup != null) {
                // The previous popup is dismissed before a new one is created, keeping at most one
                // on screen.
                sharePopup.dismiss();
            }
            sharePopup = new SharePopwindow(this);
            sharePopup.showHints();
            sharePopup.setOnSharePopClickListener(new SharePopClickListener(this));
            sharePopup.showAtLocation((View) findViewById(R.id.open_tuan_root), Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // Code 0 shows a success toast, 1 and 2 both show a failure toast, and any other code
        // shows nothing.
        switch (baseResponse.errCode) {
            case 0:
                MyToast.show(this, "分享成功");
                break;
            case 1:
                MyToast.show(this, "分享失败");
                break;
            case 2:
                MyToast.show(this, "分享失败");
                break;
        }

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Uses the weiboShareApi created in onResume to read a share result delivered to the
        // running activity.
        weiboShareApi.handleWeiboResponse(intent, this);
    }

    /**
     * Sets the same headline and hides the same action area as the role 1 branch of
     * bindGroupOrder.
     */
    final void showJoinSuccess() {
        actionContainer.setVisibility(View.GONE);
        statusTitleText.setText("入团成功");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The wait dialog is dismissed on both pause and stop so it does not stay up once the
        // screen is left.
        WaitDialog.dismissWaitDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        WaitDialog.dismissWaitDialog();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open share popup; only a later press finishes the activity.
        if (sharePopup != null && sharePopup.isShowing()) {
            sharePopup.dismiss();
        } else {
            finish();
        }
    }
}
