/*
 * Drives the purchase-detail screen under Robolectric against a stub server, then checks both what
 * the screen shows and what the server's in-memory data holds afterwards. Each test starts the
 * server through startSignedIn from ShopTestSupport, opens the screen for goods 101 through open,
 * clicks views and polls with waitFor until the asynchronous loads settle. stop shuts the server
 * and clears the static wait dialog after every test, so the next test starts without either.
 */
package com.melvetor.pintuan;

import static com.melvetor.pintuan.ShopTestSupport.*;
import static com.melvetor.pintuan.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.melvetor.pintuan.config.UserSessionStore;
import com.melvetor.pintuan.widget.WaitDialog;
import com.melvetor.pintuan.wxapi.WXPayment;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BuyDetailActivityTest {
    private StubServer server;

    @After
    public void stop() {
        server.stop();
        // The wait dialog is dismissed through a static call, so a dialog left up by one test is
        // not tied to that test's activity.
        WaitDialog.dismissWaitDialog();
    }

    /**
     * Opens the screen for goods 101. Buy type 1 is the solo purchase and 0 the group purchase, as
     * the tests below use them.
     */
    private BuyDetailActivity open(int buyType) throws Exception {
        Intent intent = new Intent().putExtra("goods_id", "101").putExtra("buyType", buyType);
        BuyDetailActivity a = Robolectric.buildActivity(BuyDetailActivity.class, intent).setup().get();
        // Returns once either the unit price is filled in, after a successful load, or the state
        // button shows, after a failed one, so tests can cover both outcomes.
        waitFor(() -> text(a, R.id.buy_detail_unit_price).length() > 0 || a.findViewById(R.id.state_button).isShown());
        return a;
    }

    @Test
    public void soloPurchaseShowsPriceAndAddressAndPlacesTheOrder() throws Exception {
        server = startSignedIn("1");
        BuyDetailActivity a = open(1);
        assertEquals("￥11.00/件", text(a, R.id.buy_detail_unit_price));
        assertEquals("应付金额: ￥11.00", text(a, R.id.buy_detail_pay_amount));
        assertEquals("库存：50件", text(a, R.id.buy_detail_stock_tx));
        assertEquals("北京市北京市东城区 东长安街1号", text(a, R.id.buy_detail_address));
        assertEquals("家庭", text(a, R.id.address_tag));
        // Clicking the delivery panel sets the delivery type kept in the shared session store to
        // 1.
        a.findViewById(R.id.delivery_panel).performClick();
        assertEquals(1, UserSessionStore.getInstance().getDeliveryType());

        a.findViewById(R.id.submit_order_button).performClick();
        // Placing the order finishes this screen, and started(a) then gives the intent it
        // launched.
        waitFor(a::isFinishing);
        Intent next = started(a);
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        // The new order is found in the server data by the order_id extra handed to the order
        // screen, and its amount matches the 11.00 shown.
        JsonObject order = server.data().getAsJsonObject("orders").getAsJsonObject(next.getStringExtra("order_id"));
        assertEquals("11.00", order.get("order_amount").getAsString());
    }

    @Test
    public void groupPurchaseIsPaidOnTheOrderScreenThenShowsTheGroup() throws Exception {
        server = startSignedIn("1");
        BuyDetailActivity a = open(0);
        assertEquals("￥9.00/件", text(a, R.id.buy_detail_unit_price));
        a.findViewById(R.id.submit_order_button).performClick();
        // Waits for both the order id field and the launched order screen, so the payment answer
        // below is sent only after the order exists.
        waitFor(() -> a.orderId != null && shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(OrderDetailActivity.class.getName(), started(a).getComponent().getClassName());

        // WeChat reports the payment as its SDK does, through WXPayEntryActivity's handler.
        PayResp resp = new PayResp();
        resp.errCode = 0;
        // onResp on the shared WXPayment instance reaches this still-open screen. The screen then
        // finishes and opens the group screen for group order t1; error code 0 is the WeChat SDK's
        // success code.
        WXPayment.shareInstance().onResp(resp);
        waitFor(a::isFinishing);
        Intent group = started(a);
        assertEquals(OpenTuanSuccessActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("t1", group.getStringExtra("group_order_id"));
    }

    @Test
    public void withoutAddressSubmitOnlyWarnsAndThePanelOpensTheEditor() throws Exception {
        server = startSignedIn("1");
        // Removing address a1 before opening leaves the user with no address, so the receiver line
        // shows the add-address prompt.
        server.data().getAsJsonObject("addresses").remove("a1");
        BuyDetailActivity a = open(1);
        assertEquals("添加收货地址", text(a, R.id.buy_detail_receiver_name));
        a.findViewById(R.id.submit_order_button).performClick();
        assertEquals("请选择收货地址", toast());
        a.findViewById(R.id.show_location_panel).performClick();
        assertEquals(EditAddressActivity.class.getName(), started(a).getComponent().getClassName());
        // No order reached the server, and the orders object stays empty.
        assertEquals(0, server.data().getAsJsonObject("orders").size());
    }

    @Test
    public void anAddressWithoutTypeIsSavedWithTheChosenType() throws Exception {
        server = startSignedIn("1");
        // With address_name removed, loading shows a dialog asking for the address type. Its
        // negative button picks WORK, which the screen writes back to a1 on the server.
        server.data().getAsJsonObject("addresses").getAsJsonObject("a1").remove("address_name");
        open(1);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        JsonObject a1 = server.data().getAsJsonObject("addresses").getAsJsonObject("a1");
        // The save is asynchronous, so the test polls the same JsonObject held by the stub
        // server's data.
        waitFor(() -> a1.has("address_name"));
        assertEquals("WORK", a1.get("address_name").getAsString());
    }

    @Test
    public void aServerErrorOffersRetry() throws Exception {
        // Signing in as "nobody" makes the first load fail and show the state button. Setting the
        // cookie and pressing the button reloads successfully and hides the progress layout.
        server = startSignedIn("nobody");
        BuyDetailActivity a = open(1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.state_button).getVisibility());
        UserSessionStore.getInstance().setCookie("AccessToken=token-1");
        a.findViewById(R.id.state_button).performClick();
        waitFor(() -> text(a, R.id.buy_detail_unit_price).length() > 0);
        assertTrue(a.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
    }
}
