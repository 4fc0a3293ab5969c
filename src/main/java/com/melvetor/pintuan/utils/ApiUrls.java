/*
 * Builds backend URLs by appending fixed paths and query strings to AppConfig.getBaseUrl(). The
 * base is read on every call, so a change of server takes effect with the next URL built. Order
 * URLs nest: getOrderUrl is the collection, getOrderInfoUrl adds the id, and the refund, payment
 * and confirm-receipt paths extend that. The list variants chain their query parameters the same
 * way. No value is URL-encoded, so ids and status strings go into the URL exactly as given.
 */
package com.melvetor.pintuan.utils;

import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.entity.Shop;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Addresses of the web home page and of the shop backend's calls, all under
 * AppConfig.getBaseUrl(). A status argument of -1 means any value.
 */
public class ApiUrls {

    public static String getHomeUrl() {
        return AppConfig.getBaseUrl() + "/index.html";
    }

    /** One goods item when goodsId is not empty, else a page of the current shop's goods. */
    public static String getGoodsUrl(String goodsId, int page, int pageSize) {
        Shop shop = PHHApp.getInstance().getCurrentShop();
        // With no current shop, shop_id is left empty. A null goodsId becomes the literal text
        // "null" through string concatenation.
        return AppConfig.getBaseUrl() + "/api/goods?goods_id=" + goodsId + "&page=" + page
                + "&size=" + pageSize + "&shop_id=" + (shop == null ? "" : shop.getShop_id());
    }

    public static String getShopListUrl() {
        return AppConfig.getBaseUrl() + "/api/shops";
    }

    public static String getBuyInfoUrl() {
        return AppConfig.getBaseUrl() + "/api/buy_info";
    }

    public static String getAddressUrl() {
        return AppConfig.getBaseUrl() + "/api/address";
    }

    public static String getAddressUrl(String addressId) {
        return getAddressUrl() + "/" + addressId;
    }

    public static String getOrderUrl() {
        return AppConfig.getBaseUrl() + "/api/orders";
    }

    public static String getOrderInfoUrl(String orderId) {
        return getOrderUrl() + "/" + orderId;
    }

    /**
     * Same URL as getOrderInfoUrl, because order detail and the order itself share one path.
     */
    public static String orderDetailUrl(String orderId) {
        return getOrderInfoUrl(orderId);
    }

    public static String orderRefundUrl(String orderId) {
        return getOrderInfoUrl(orderId) + "/refund";
    }

    public static String refundApplyUrl(String orderId) {
        // Same URL as orderRefundUrl.
        return orderRefundUrl(orderId);
    }

    public static String getAlipayUrl(String orderId) {
        return getOrderInfoUrl(orderId) + "/alipay";
    }

    public static String getWxPayUrl(String orderId) {
        return getOrderInfoUrl(orderId) + "/wxpay";
    }

    public static String confirmReceiptUrl(String orderId) {
        return getOrderInfoUrl(orderId) + "/confirm_receipt";
    }

    public static String getOrderListUrl(int page, int pageSize) {
        return getOrderUrl() + "?page=" + page + "&size=" + pageSize;
    }

    public static String getOrderListUrlByState(int payStatus, int shippingStatus, int page, int pageSize) {
        // Example: getOrderListUrlByState(0, 0, 1, 10) gives base +
        // "/api/orders?page=1&size=10&pay_status=0&shipping_status=0".
        return getOrderListUrl(page, pageSize) + "&pay_status=" + payStatus + "&shipping_status=" + shippingStatus;
    }

    public static String getOrderListUrlByShipState(int payStatus, int orderStatus, int shippingStatus, int page, int pageSize) {
        // order_status is appended last, after page, size, pay_status and shipping_status.
        return getOrderListUrlByState(payStatus, shippingStatus, page, pageSize) + "&order_status=" + orderStatus;
    }

    public static String getTuanListUrl(String status, int page, int pageSize) {
        return AppConfig.getBaseUrl() + "/api/group_orders?status=" + status + "&page=" + page + "&size=" + pageSize;
    }

    public static String getGroupOrderUrl(String groupOrderId) {
        return AppConfig.getBaseUrl() + "/api/group_orders/" + groupOrderId;
    }

    public static String userInfoUrl() {
        return AppConfig.getBaseUrl() + "/api/user";
    }

    public static String getLoginUrl(LoginManager.TypeOfLogin loginType) {
        // The path ends in the enum constant's declared name, so renaming a TypeOfLogin constant
        // changes the login URL.
        return AppConfig.getBaseUrl() + "/api/login/" + loginType.name();
    }

    /** The app id in a shop info JSON: {"shop_id":"3","app_id":"1003"} gives 1003. */
    public static String getShopAppId(String shopInfo) throws JSONException {
        // Throws JSONException when the text is not a JSON object or has no app_id.
        return new JSONObject(shopInfo).getString("app_id");
    }
}
