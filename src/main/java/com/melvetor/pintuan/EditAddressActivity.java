/*
 * Creates a new delivery address or edits an existing one, depending on whether an address_id
 * extra was passed in. The province, city and district lists are read from a serialized file in
 * the app's files directory. Three linked wheels inside a full-screen popup let the user pick a
 * region. The selection is kept in the index fields, which the wheel adapters and listeners share
 * with this activity. saveAddress checks the name, the detail address and the phone in that order.
 * It then builds one JSON body and POSTs it to create an address, or PUTs it to the address's URL
 * to update it.
 */
package com.melvetor.pintuan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.entity.RegionProvince;
import com.melvetor.pintuan.utils.ApiUrls;
import com.melvetor.pintuan.utils.AppInfo;
import com.melvetor.pintuan.utils.LogUtils;
import com.melvetor.pintuan.widget.WaitDialog;
import com.melvetor.pintuan.widget.MyToast;
import com.melvetor.pintuan.view.wheel.WheelView;
import com.melvetor.pintuan.config.VolleyManager;
import com.android.volley.Request;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建地址。
 */
public class EditAddressActivity extends Activity implements View.OnClickListener {
    /**
     * Package-visible so the category listeners can write the selected label.
     */
    TextView categoryView;

    private EditText nameEdit;
    private TextView provinceView;
    private TextView cityView;
    private TextView districtView;
    private EditText addressEdit;


    private EditText phoneEdit;
    private View clearButton;

    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView districtWheel;
    private WheelView singleWheel;

    /**
     * Stays null when the region file is missing or cannot be deserialized. showSelectedRegion
     * catches the resulting exception.
     */
    List<RegionProvince> provinces;

    /**
     * Index 0 is the home label and index 1 the work label; saveAddress maps addressTypeIndex 0 to
     * "HOME" and any other value to "WORK".
     */
    String[] categories = {"家庭", "公司"};
    /**
     * These are indices into provinces, into the cities of the chosen province and into the
     * districts of the chosen city. showRegionPicker resets all three to 0 each time it opens.
     */
    int provinceIndex = 0;
    int cityIndex = 0;
    int districtIndex = 0;
    int addressTypeIndex = 0;   //地址类型

    /**
     * 以下是选中地址的数据。
     **/
    private String receiverName;
    private String nowProvince;
    private String nowCity;
    private String nowDistrict;
    private String addressText;
    private String phone;
    /**
     * An empty or null id means a new address; saveAddress decides between POST and PUT on this
     * field.
     */
    String addressId;
    private String addressName;
    private String provinceId;
    private String cityId;
    String districtId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PHHApp.getInstance().addActivity(this);
        setContentView(R.layout.activity_edit_address);

        readIntentExtras();
        // The regions are loaded before initViews, and the extras are read first because initViews
        // prefills the form from them.
        loadRegions();
        initViews();
    }

    private void readIntentExtras() {
        Intent intent = this.getIntent();
        receiverName = intent.getStringExtra("receiver_name");
        nowProvince = intent.getStringExtra("now_province");
        nowCity = intent.getStringExtra("now_city");
        nowDistrict = intent.getStringExtra("now_district");
        addressText = intent.getStringExtra("address");
        phone = intent.getStringExtra("phone");
        addressId = intent.getStringExtra("address_id");

        addressName = intent.getStringExtra("address_name");
        provinceId = intent.getStringExtra("province_id");
        cityId = intent.getStringExtra("city_id");
        districtId = intent.getStringExtra("district_id");
    }

    /**
     * 加载地区数据。
     */
    private void loadRegions() {
        File file = new File(getFilesDir(), AppInfo.getRegionFileName());
        try (FileInputStream fileIn = new FileInputStream(file); ObjectInputStream in = new ObjectInputStream(fileIn)) {
            // Unchecked cast of whatever object the file holds; the file name comes from
            // AppInfo.getRegionFileName.
            provinces = (List<RegionProvince>) in.readObject();
            LogUtils.d("EditAddressActivity", "list = " + provinces);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        //选择地区
        View region = findViewById(R.id.region_layout);
        region.setOnClickListener(this);

        //后退按钮
        ImageView back = (ImageView) findViewById(R.id.header_back_image);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.drawable.back_icon);
        back.setOnClickListener(new EditAddressBackClickListener(this));

        //标题
        TextView title = (TextView) findViewById(R.id.header_title);
        title.setVisibility(View.VISIBLE);
        title.setText(getResources().getString(R.string.header_title_text));

        //保存
        TextView save = (TextView) findViewById(R.id.header_right_text);
        save.setVisibility(View.VISIBLE);
        save.setText("保存");
        save.setOnClickListener(new SaveClickListener(this));

        provinceView = (TextView) findViewById(R.id.province);
        cityView = (TextView) findViewById(R.id.city);
        districtView = (TextView) findViewById(R.id.district);
        nameEdit = (EditText) findViewById(R.id.contact_name);
        addressEdit = (EditText) findViewById(R.id.house_number);
        phoneEdit = (EditText) findViewById(R.id.phone);

        categoryView = (TextView) findViewById(R.id.address_category);
        categoryView.setText(categories[0]);
        categoryView.setOnClickListener(this);

        clearButton = findViewById(R.id.clear_contact_button);
        clearButton.setOnClickListener(new ClearClickListener(this));
        // The clear button is shown only when a receiver name was passed in, that is, when an
        // existing address is being edited.
        if (TextUtils.isEmpty(receiverName)) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }

        // Prefilling is keyed on receiver_name rather than address_id. When editing, any
        // address_name other than "HOME" selects the work category and sets addressTypeIndex to 1.
        if (!TextUtils.isEmpty(receiverName)) {
            nameEdit.setText(receiverName);
            provinceView.setText(nowProvince);
            cityView.setText(nowCity);
            districtView.setText(nowDistrict);
            addressEdit.setText(addressText);
            phoneEdit.setText(phone);
            if (addressName.equals("HOME")) {
                categoryView.setText(categories[0]);
            } else {
                categoryView.setText(categories[1]);
                addressTypeIndex = 1;
            }
        }
    }

    /**
     * 删除地址。
     *
     * @param addressId 地址ID。
     */
    void deleteAddress(String addressId) {
        // Uses the parameter, not the addressId field, to build the DELETE URL.
        String addressUrl = ApiUrls.getAddressUrl(addressId);
        DeleteAddressRequest request = new DeleteAddressRequest(
                this, Request.Method.DELETE, addressUrl, null,
                new DeleteAddressResponseListener(this),
                new DeleteAddressErrorListener(this));
        VolleyManager.getRequestQueue().add(request);
    }

    /**
     * 保存修改的地址。
     */
    final void saveAddress() {
        //名字
        String name = nameEdit.getText().toString().trim();
        // The checks run in order and the first failure shows its toast and stops, so the wait
        // dialog and request happen only when all three pass.
        if (TextUtils.isEmpty(name)) {
            MyToast.show(this, "请输入收货人姓名");
        } else {
            //地址
            String address = addressEdit.getText().toString().trim();
            if (TextUtils.isEmpty(address)) {
                MyToast.show(this, "请输入详细地址");
            } else {
                //手机号
                String phone = phoneEdit.getText().toString().trim();
                // The phone number format rule lives in AppInfo.isMobileNumber.
                if (!AppInfo.isMobileNumber(phone)) {
                    MyToast.show(this, "请输入正确的手机号码");
                } else {
                    //保存
                    WaitDialog.showWaitDialog(this);

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("receive_name", name);
                        jsonObject.put("mobile", phone);

                        // For a new address the ids come from the wheel indices. For example,
                        // provinceIndex 2, cityIndex 0 and districtIndex 1 give the third
                        // province, its first city and that city's second district.
                        if (TextUtils.isEmpty(addressId)) {
                            //新建时使用滚轮选中的地区
                            jsonObject.put("province", provinces.get(provinceIndex).getRegion_id());
                            jsonObject.put("city", provinces.get(provinceIndex).getCities().get(cityIndex).getRegion_id());
                            jsonObject.put("district", provinces.get(provinceIndex).getCities().get(cityIndex).getDistricts().get(districtIndex).getRegion_id());
                        } else {
                            // When editing, these are the IDs read from the intent, or the ones
                            // overwritten by setupDistrictWheel and the district wheel if the region
                            // picker was opened.
                            jsonObject.put("province", provinceId);
                            jsonObject.put("city", cityId);
                            jsonObject.put("district", districtId);
                        }

                        jsonObject.put("country", "1");
                        jsonObject.put("status", "DEFAULT");
                        jsonObject.put("address", address);

                        if (addressTypeIndex == 0) {
                            jsonObject.put("address_name", "HOME");
                        } else {
                            jsonObject.put("address_name", "WORK");
                        }

                        if (!TextUtils.isEmpty(addressId)) {
                            jsonObject.put("address_id", addressId);
                        }
                    } catch (JSONException e) {
                        // On a JSONException the request is still sent with the fields added so
                        // far.
                        e.printStackTrace();
                    }

                    if (TextUtils.isEmpty(addressId)) {
                        //新建
                        createAddress(jsonObject);
                    } else {
                        //修改
                        updateAddress(jsonObject);
                    }
                }
            }
        }
    }

    /**
     * 修改地址。
     *
     * @param jsonObject 地址数据。
     */
    private void updateAddress(JSONObject jsonObject) {
        // An update PUTs to the URL built from addressId, while createAddress POSTs to the base
        // address URL.
        String addressUrl = ApiUrls.getAddressUrl(addressId);
        UpdateAddressRequest request = new UpdateAddressRequest(
                this, Request.Method.PUT, addressUrl, jsonObject,
                new UpdateAddressResponseListener(this),
                new UpdateAddressErrorListener(this));
        VolleyManager.getRequestQueue().add(request);
    }

    /**
     * 创建地址。
     *
     * @param jsonObject 地址数据。
     */
    private void createAddress(JSONObject jsonObject) {
        String addressUrl = ApiUrls.getAddressUrl();
        CreateAddressRequest request = new CreateAddressRequest(
                this, Request.Method.POST, addressUrl, jsonObject,
                new CreateAddressResponseListener(this),
                new CreateAddressErrorListener(this));
        VolleyManager.getRequestQueue().add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.region_layout:    //选择地区
                showRegionPicker();
                break;
            case R.id.address_category: //地址类别
                showCategoryPicker();
                break;
        }
    }

    /**
     * 选择类别。
     */
    private void showCategoryPicker() {
        //准备布局
        View pickerContainerV = View.inflate(this, R.layout.layout_category_picker, null);

        //弹出框
        PopupWindow pop = new PopupWindow(
                pickerContainerV,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Full-size popup with a transparent background; the container click listener receives the
        // popup so it can act on it.
        pop.setTouchable(true);
        pop.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));

        singleWheel = (WheelView) pickerContainerV.findViewById(R.id.category_wheel);
        setupCategoryWheel();

        pickerContainerV.setOnClickListener(new CategoryPopupClickListener(this, pop));

        // 添加选择监听
        View tvSure = pickerContainerV.findViewById(R.id.btn_sure);
        tvSure.setOnClickListener(new CategoryConfirmClickListener(this));

        // A new copy of the activity layout is inflated and passed as the popup's parent view,
        // rather than the view already on screen.
        View mainV = View.inflate(this, R.layout.activity_edit_address, null);
        pop.showAtLocation(mainV, Gravity.LEFT, 0, 0);
    }

    /**
     * 选择地区。
     */
    private void showRegionPicker() {
        //初始化当前选中索引
        provinceIndex = 0;
        cityIndex = 0;
        districtIndex = 0;

        //准备布局
        View pickerContainerV = View.inflate(this, R.layout.layout_region_picker, null);

        //弹出框
        PopupWindow pop = new PopupWindow(
                pickerContainerV,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setTouchable(true);
        pop.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));

        //省市区滚轮
        provinceWheel = (WheelView) pickerContainerV.findViewById(R.id.province_wheel);
        cityWheel = (WheelView) pickerContainerV.findViewById(R.id.city_wheel);
        districtWheel = (WheelView) pickerContainerV.findViewById(R.id.district_wheel);

        //加载地址
        setupProvinceWheel(); //省份
        // Passes cityIndex, which was just reset to 0, as the province position.
        setupCityWheel(cityIndex);     //城市
        setupDistrictWheel(districtIndex);     //区

        //弹出框点击事件
        pickerContainerV.setOnClickListener(new RegionPopupClickListener(this, pop));

        // 点击确定选择
        View btnSure = pickerContainerV.findViewById(R.id.btn_sure);
        btnSure.setOnClickListener(new RegionConfirmClickListener(this));

        View rootView = View.inflate(this, R.layout.activity_edit_address, null);
        pop.showAtLocation(rootView, Gravity.LEFT, 0, 0);
    }

    /**
     * 创建地址类别。
     */
    private void setupCategoryWheel() {
        // The bounds are set directly to 20 before the adapter is attached.
        singleWheel.setBottom(20);
        singleWheel.setTop(20);
        singleWheel.setViewAdapter(new CategoryWheelAdapter(this));
        // Opening the picker resets the category to the first entry and index 0, so the previous
        // choice is replaced until the wheel is moved.
        categoryView.setText(categories[0]);
        addressTypeIndex = 0;
        singleWheel.addChangingListener(new CategoryChangedListener(this));
    }

    /**
     * 创建省份选择控件。
     */
    private void setupProvinceWheel() {
        provinceWheel.setBottom(20);
        provinceWheel.setTop(20);
        provinceWheel.setViewAdapter(new ProvinceWheelAdapter(this));
        showSelectedRegion();
        provinceWheel.addChangingListener(new ProvinceChangedListener(this));
    }

    /**
     * 创建城市选择控件。
     *
     * @param provincePosition 索引。
     */
    void setupCityWheel(int provincePosition) {
        cityWheel.setViewAdapter(new CityWheelAdapter(this, provincePosition));
        // Changing province rebuilds the city list and resets both the city and district wheels to
        // their first item.
        cityWheel.setCurrentItem(0);
        setupDistrictWheel(0);
        showSelectedRegion();
        cityWheel.addChangingListener(new CityChangedListener(this));
    }

    /**
     * 创建区选择控件。
     *
     * @param cityPosition 索引。
     */
    void setupDistrictWheel(int cityPosition) {
        districtWheel.setViewAdapter(new DistrictWheelAdapter(this, cityPosition));
        districtWheel.setCurrentItem(0);
        showSelectedRegion();


        // The ids are recomputed from the current indices each time. In edit mode, opening the
        // region picker therefore replaces the ids read from the intent, and saveAddress sends the
        // picked region.
        provinceId = provinces.get(provinceIndex).getRegion_id();
        cityId = provinces.get(provinceIndex).getCities().get(cityIndex).getRegion_id();
        districtId = provinces.get(provinceIndex).getCities().get(cityIndex).getDistricts().get(districtIndex).getRegion_id();
        districtWheel.addChangingListener(new DistrictChangedListener(this));
    }

    /**
     * 显示选中的地区值。
     */
    final void showSelectedRegion() {
        // Fields are set from province down to district. If a lookup fails, for example when
        // provinces is null or an index is out of range, the exception is logged and the views
        // already set keep their new text.
        try {
            provinceView.setText(provinces.get(provinceIndex).getRegion_name());
            cityView.setText(provinces.get(provinceIndex).getCities().get(cityIndex).getRegion_name());
            districtView.setText(provinces.get(provinceIndex).getCities().get(cityIndex).getDistricts().get(districtIndex).getRegion_name());
        } catch (Exception e) {
            LogUtils.d(e.toString());
        }
    }
}
