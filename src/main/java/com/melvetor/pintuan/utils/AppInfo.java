package com.melvetor.pintuan.utils;

import android.content.Context;
import android.content.Intent;

import com.melvetor.pintuan.LoginActivity;
import com.melvetor.pintuan.app.PHHApp;

/**
 * App-wide helpers of the native shop: login check, order status text, stored shop info.
 */
public class AppInfo {
    /** True when logged in; otherwise opens LoginActivity and returns false. */
    public static boolean checkLogin(Context context) {
        if (LoginManager.getInstance().isLoggedIn()) {
            return true;
        }
        context.startActivity(new Intent(context, LoginActivity.class));
        return false;
    }

    /**
     * order_status 2 cancelled, 4 refunded; pay_status 0 unpaid, 2 paid; shipping_status 0 not
     * shipped, 1 shipped, 2 received.
     */
    public static String getOrderStatusText(int orderStatus, int shippingStatus, int payStatus) {
        if (orderStatus == 2) {
            return "已取消";
        }
        if (orderStatus == 4) {
            return "已退款";
        }
        if (payStatus == 0) {
            return "待支付";
        }
        if (shippingStatus == 0) {
            return "待发货";
        }
        if (shippingStatus == 1) {
            return "待收货";
        }
        return "已完成";
    }

    /** File in the app's files directory that holds the region tree. */
    public static String getRegionFileName() {
        return "regions.dat";
    }

    public static boolean isMobileNumber(String number) {
        return number.matches("1\\d{10}");
    }

    public static void saveShopInfo(String shopInfo) {
        PHHApp.getInstance().getSharedPreferences(AppConfig.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(AppConfig.KEY_SHOP_INFO, shopInfo).commit();
    }
}
