/*
 * Tests the goods detail screen against a fresh stub server for each test, whose url is published
 * through the PHHConfig.SERVER_PROPERTY system property before any screen is built. startServer
 * also makes shop 1 the app's current shop, so goods asked for with another shop take the
 * switch-shop path. useShop and toastText are also used by GoodsListTest. loaded waits until the
 * screen's goods field is set, which marks a finished load.
 */
package com.melvetor.pintuan;

import static com.melvetor.pintuan.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.config.PHHConfig;
import com.melvetor.pintuan.config.UserSessionStore;
import com.melvetor.pintuan.entity.Shop;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(PHHConfig.SERVER_PROPERTY, server.url());
        useShop("1");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void useShop(String id) {
        // Builds a Shop from a JSON literal holding only shop_id, so every other field keeps
        // Gson's defaults. The id is spliced in unescaped, so it must not contain quotes.
        PHHApp.getInstance().setCurrentShop(new Gson().fromJson("{\"shop_id\":\"" + id + "\"}", Shop.class));
    }

    static String toastText() {
        // Reads the tv_content text view inside the latest toast's custom view, so this works only
        // for toasts built with that layout. It throws when no toast has been shown, because
        // getLatestToast then gives null.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_content)).getText().toString();
    }

    /**
     * shop_id may be null, as the failing-server test passes it. The controller is returned so a
     * test can deliver new intents later.
     */
    static ActivityController<GoodsDetailActivity> open(String goodsId, String shopId) {
        Intent intent = new Intent().putExtra("goods_id", goodsId).putExtra("shop_id", shopId);
        return Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup();
    }

    static GoodsDetailActivity loaded(String goodsId) throws Exception {
        GoodsDetailActivity detail = open(goodsId, "1").get();
        waitFor(() -> detail.goods != null);
        return detail;
    }

    @Test
    public void showsTheGoodsWithOneDotPerPicture() throws Exception {
        GoodsDetailActivity detail = loaded("102");
        assertEquals("海南香蕉", detail.titleText.getText().toString());
        assertEquals("￥11.00", detail.groupPriceText.getText().toString());
        assertEquals("￥13.00", detail.soloPriceText.getText().toString());
        assertEquals("￥14.00", detail.originalPriceText.getText().toString());
        assertEquals("已售74件", detail.salesText.getText().toString());
        assertEquals("3人团", detail.tuanCountText.getText().toString());
        // One dot per picture: goods 102 has three pictures, matching the banner adapter's count.
        assertEquals(3, detail.dotViews.size());
        assertEquals(3, detail.bannerPager.getAdapter().getCount());
        // Idling the main looper for three seconds lets the banner advance by itself from page 0
        // to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, detail.bannerPager.getCurrentItem());
        assertEquals(View.GONE, detail.findViewById(R.id.statusLayout).getVisibility());
    }

    @Test
    public void anotherShopsGoodsAskToSwitchShop() throws Exception {
        // Goods 112 asked for with shop 2, while shop 1 is current, gives the switch-shop toast
        // and the error status text.
        ActivityController<GoodsDetailActivity> controller = open("112", "2");
        GoodsDetailActivity detail = controller.get();
        assertEquals(detail.getString(R.string.need_switch_shop), toastText());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.status_error_textView).getVisibility());
        // The screen still handles the Weibo answer in this error state.
        controller.newIntent(new Intent().putExtra(WeiboShareSDK.EXTRA_ERR_CODE, 0)); // Weibo answers a share by a new intent
        assertEquals(detail.getString(R.string.weibosdk_demo_toast_share_success), toastText());
    }

    @Test
    public void aFailingServerShowsRetryAndRetryReloads() throws Exception {
        // Stopping the server before opening makes the first load fail and show the retry button.
        server.stop();
        GoodsDetailActivity detail = open("101", null).get();
        View retry = detail.findViewById(R.id.status_retry_btn);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        // A new server may listen on another port, so the property is set again before retry.
        server = StubServer.start(0);
        System.setProperty(PHHConfig.SERVER_PROPERTY, server.url());
        retry.performClick();
        waitFor(() -> detail.goods != null);
    }

    @Test
    public void buyButtonsAskForLoginThenOpenBuyDetail() throws Exception {
        GoodsDetailActivity detail = loaded("101");
        // An empty user serial counts as logged out, so the first buy button goes to the login
        // screen.
        UserSessionStore.getInstance().setUserSn("");
        detail.findViewById(R.id.button0).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        UserSessionStore.getInstance().setUserSn("sn1");
        // With a serial set, button1 opens buy detail for goods 101 with buyType 1. The -1 default
        // would show up if the extra were absent.
        detail.findViewById(R.id.button1).performClick();
        Intent buy = shadowOf(detail).getNextStartedActivity();
        assertEquals(BuyDetailActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("101", buy.getStringExtra("goods_id"));
        assertEquals(1, buy.getIntExtra("buyType", -1));
    }

    @Test
    public void shareGoesToWeiboAndItsAnswerIsToldBackClosesThePopupFirst() throws Exception {
        ActivityController<GoodsDetailActivity> controller = open("101", "1");
        GoodsDetailActivity detail = controller.get();
        waitFor(() -> detail.goods != null);
        // The top bar's right icon opens the share popup.
        detail.findViewById(R.id.top_bar_control_right_iv).performClick();
        assertTrue(detail.sharePopup.isShowing());
        detail.sharePopup.getContentView().findViewById(R.id.btn_share_sinaweibo).performClick();
        // The Weibo share is started from the application context, so the wait polls the
        // application's started activities, not the activity's.
        waitFor(() -> {
            Intent next = shadowOf(detail.getApplication()).peekNextStartedActivity();
            return next != null && WeiboShareSDK.ACTION_SHARE.equals(next.getAction());
        });
        // The shared text carries a link back to this goods and shop.
        assertTrue(shadowOf(detail.getApplication()).getNextStartedActivity().getStringExtra("text").contains("redirect=goods&id=101&shop_id=1"));
        // Error code 1 gives the share-failed toast.
        controller.newIntent(new Intent().putExtra(WeiboShareSDK.EXTRA_ERR_CODE, 1));
        assertEquals(detail.getString(R.string.weibosdk_demo_toast_share_failed), toastText());
        // Back first closes the reopened popup and leaves the screen open.
        detail.findViewById(R.id.top_bar_control_right_iv).performClick();
        detail.onBackPressed();
        assertFalse(detail.sharePopup.isShowing());
        assertFalse(detail.isFinishing());
    }
}
