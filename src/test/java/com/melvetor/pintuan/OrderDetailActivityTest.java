/*
 * Checks OrderDetailActivity against the stub server for an order user 1 creates through
 * ShopTestSupport's order helper. The unpaid order shows its status, amount and address. A pay
 * attempt with pay type 1 leaves it unpaid, and a refund request turns it refunded. An order id
 * the stub lacks must end in a load-failure toast.
 */
package com.melvetor.pintuan;

import static com.melvetor.pintuan.ShopTestSupport.*;
import static com.melvetor.pintuan.StartTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.melvetor.pintuan.config.UserSessionStore;
import com.melvetor.pintuan.widget.WaitDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {
    private StubServer server;

    @After
    public void stop() {
        server.stop();
        // Also closes any wait dialog a test left open, through WaitDialog's static helper.
        WaitDialog.dismissWaitDialog();
    }

    @Test
    public void unpaidOrderIsShownAlipayAnswersNotPaidAndRefundIsRequested() throws Exception {
        server = startSignedIn("1");
        String orderId = new JSONObject(order(server, "1", "10112", "")).getString("order_id");
        OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("order_id", orderId)).setup().get();
        // The status text stays empty until the order has loaded, so its length signals the load.
        waitFor(() -> text(a, R.id.tv_order_status).length() > 0);
        assertEquals("待支付", text(a, R.id.tv_order_status));
        assertEquals("￥11.00", text(a, R.id.tv_order_account));
        assertEquals("北京市北京市东城区 东长安街1号", text(a, R.id.tv_address));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_action_pay).getVisibility());

        // Choosing this option must store pay type 1 in the session before the pay button is
        // clicked.
        a.findViewById(R.id.rl_ch_layout_alipay).performClick();
        assertEquals(1, UserSessionStore.getInstance().getPayType());
        a.findViewById(R.id.act_order_detail_price).performClick();
        waitFor(() -> "支付失败".equals(toast()));
        assertEquals("0", server.data().getAsJsonObject("orders").getAsJsonObject(orderId).get("pay_status").getAsString());

        // Here act_order_detail_pay requests the refund, after which the pay action row must be
        // hidden.
        a.findViewById(R.id.act_order_detail_pay).performClick();
        waitFor(() -> "已退款".equals(text(a, R.id.tv_order_status)));
        assertEquals(View.GONE, a.findViewById(R.id.rl_action_pay).getVisibility());
    }

    @Test
    public void anOrderTheServerDoesNotHaveIsReported() throws Exception {
        server = startSignedIn("1");
        Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtra("order_id", "o9")).setup();
        waitFor(() -> "订单加载失败".equals(toast()));
    }
}
