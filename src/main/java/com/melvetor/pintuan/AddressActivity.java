/*
 * Shows the user's saved addresses and reloads them from the server every time the screen comes to
 * the front. onCreate registers the activity with the application singleton, reads the setDefault
 * flag and binds the views. onResume switches to the progress state and queues a GET request on
 * the shared Volley queue, passing this activity to the response and error listeners.
 * showAddressList builds a new adapter from the addresses list and the setDefault flag.
 */
package com.melvetor.pintuan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.adapter.AddressListAdapter;
import com.melvetor.pintuan.entity.Address;
import com.melvetor.pintuan.utils.ApiUrls;
import com.melvetor.pintuan.config.VolleyManager;
import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的地址。
 */
public class AddressActivity extends Activity {
    private View progressView;
    private View addressView;
    private ListView addressList;

    private TextView addButton;
    private TextView emptyView;    //空提示

    /**
     * Package-visible and handed straight to the adapter in showAddressList, so whatever it holds
     * at that moment is what the list shows.
     */
    List<Address> addresses = new ArrayList<Address>();
    /**
     * Read once in onCreate and forwarded unchanged to the adapter. It defaults to false when the
     * caller sets no extra; BuyDetailActivity sets it to true when an address already exists.
     */
    private boolean setDefault; //是否设置默认地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds this activity to the application's collection of open activities.
        PHHApp.getInstance().addActivity(this);

        setContentView(R.layout.activity_address);

        readSetDefault();
        initViews();
    }

    private void readSetDefault() {
        setDefault = getIntent().getBooleanExtra("setDefault", false);
    }

    private void initViews() {
        addressList = (ListView) findViewById(R.id.address_list);

        //后退按钮
        ImageView back = (ImageView) findViewById(R.id.header_back_image);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.drawable.back_icon);
        back.setOnClickListener(new AddressBackClickListener(this));

        //标题
        TextView title = (TextView) findViewById(R.id.header_title);
        title.setVisibility(View.VISIBLE);
        title.setText(getResources().getString(R.string.header_title_text));

        //添加地址
        ImageView add_address = (ImageView) findViewById(R.id.header_right_image);
        add_address.setVisibility(View.VISIBLE);
        add_address.setImageResource(R.drawable.add_icon);
        add_address.setOnClickListener(new AddIconClickListener(this));

        addressView = findViewById(R.id.show_view);
        emptyView = (TextView) findViewById(R.id.empty_view);

        // The shared state_button view serves as this screen's add button.
        addButton = (TextView) findViewById(R.id.state_button);
        addButton.setOnClickListener(new AddButtonClickListener(this));

        progressView = findViewById(R.id.progress_layout);
    }

    @Override
    protected void onResume() {
        // Runs on every return to the foreground, for example after editing an address, so the
        // list is always refetched. The progress state is set before the request is sent.
        showState(STATE_PROGRESS_ADDRESS);
        loadAddresses();
        super.onResume();
    }

    /**
     * STATE_ADDRESS and STATE_EMPTY are package-visible so other classes in the package can pass
     * them to showState; the other two states are private.
     */
    private static final int STATE_PROGRESS_ADDRESS = 1;
    static final int STATE_ADDRESS = 2;     //显示添加按钮
    private static final int STATE_ADDRESS_SHOW = 3;//显示地址内容
    static final int STATE_EMPTY = 4;       //空状态

    /**
     * 显示不同状态。
     *
     * @param state 状态值。
     */
    final void showState(int state) {
        // Each case sets all four views, so no visibility carries over from the previous state. A
        // value that matches no constant changes nothing.
        switch (state) {
            case STATE_PROGRESS_ADDRESS:    //显示进度条
                progressView.setVisibility(View.VISIBLE);
                addressView.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                break;
            case STATE_ADDRESS:    //显示添加按钮
                progressView.setVisibility(View.VISIBLE);
                addressView.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                break;
            case STATE_ADDRESS_SHOW:    //显示地址内容
                progressView.setVisibility(View.GONE);
                addressView.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                break;
            case STATE_EMPTY:    //显示空提示
                progressView.setVisibility(View.VISIBLE);
                addressView.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 获取所有地址列表。
     */
    final void loadAddresses() {
        String addressUrl = ApiUrls.getAddressUrl();
        AddressListRequest request = new AddressListRequest(
                this, Request.Method.GET, addressUrl, null,
                new AddressListResponseListener(this),
                new AddressListErrorListener(this));
        // The result arrives later on the listeners built with this activity; this method returns
        // as soon as the request is queued.
        VolleyManager.getRequestQueue().add(request);
    }


    /**
     * 显示所有地址
     */
    protected void showAddressList() {
        showState(STATE_ADDRESS_SHOW);
        // A fresh adapter is built on each call, so each load replaces the displayed rows instead
        // of adding to them.
        addressList.setAdapter(new AddressListAdapter(addresses, this, setDefault));
    }
}
