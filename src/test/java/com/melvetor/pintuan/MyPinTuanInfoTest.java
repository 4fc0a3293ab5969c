/*
 * Drives MyPinTuanInfoActivity and two order screens in Robolectric against a StubServer seeded
 * with eleven orders for user 3 and one group. Each test opens the activity on a tab through the
 * current_pos extra and finds that tab's pull-to-refresh list through the pager's fragment. It
 * then polls with waitFor until a row count or a view's visibility shows that the background load
 * has finished. Paging is driven by synthetic touch drags, and rows are opened by building their
 * views from the adapter and clicking them. The order screens go through openOrder, which waits
 * for their load before the texts and actions are asserted.
 */
package com.melvetor.pintuan;

import static com.melvetor.pintuan.ShopTestSupport.text;
import static com.melvetor.pintuan.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melvetor.pintuan.config.PHHConfig;
import com.melvetor.pintuan.config.UserSessionStore;
import com.melvetor.pintuan.view.pulltorefresh.PullToRefreshListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** My group buys: the tabs and their lists, ReadyRecvActivity and ReadySendActivity. */
@RunWith(RobolectricTestRunner.class)
public class MyPinTuanInfoTest {
    /**
     * Started signed in before each test and stopped after it; tests also read and change its JSON
     * data to check what the app wrote back.
     */
    private StubServer server;

    /**
     * User 3 signed in, with orders of their own: u3o1..7 unpaid (u3o1 in group tu3), u3o8 paid,
     * u3o9 and u3o10 shipped, u3o11 cancelled.
     */
    @Before
    public void signIn() throws Exception {
        server = ShopTestSupport.startSignedIn("3");
        JsonObject orders = server.data().getAsJsonObject("orders");
        for (int i = 1; i <= 11; i++) {
            // The three characters give order_status, pay_status and shipping_status in that
            // order. For example, i = 9 is past 8 and not past 10, so it gets "021": order_status
            // '0', pay_status '2', shipping_status '1'. In all, seven orders get "000", one gets
            // "020", two get "021" and one gets "200".
            String states = i <= 7 ? "000" : i == 8 ? "020" : i <= 10 ? "021" : "200";
            // Only i = 1 links to group tu3; every other order has an empty group id. The tracking
            // number carries i, which is how assertions such as SF100009 pick out u3o9.
            orders.add("u3o" + i, JsonParser.parseString("{order_id: u3o" + i + ", order_sn: PT" + i + ", user_id: '3',"
                    + " order_status: '" + states.charAt(0) + "', pay_status: '" + states.charAt(1) + "', shipping_status: '" + states.charAt(2) + "',"
                    + " group_order_id: " + (i == 1 ? "tu3" : "''") + ", order_amount: '29.90', receive_name: 小刚, mobile: '13800000003',"
                    + " province_name: 广东省, city_name: 广州市, district_name: 天河区, shipping_address: 体育西路3号,"
                    + " shipping_name: 顺丰速运, tracking_number: SF10000" + i + ", shipping_traces: [{time: '12-02 09:00', context: 已揽收}, {time: '12-03 18:00', context: 派送中}],"
                    + " order_goods: [{goods_name: 红心猕猴桃, thumb_url: '', goods_number: '1', goods_price: '29.90'}]}"));
        }
        // Group tu3 is owned by user 3 and points back at u3o1, with no users yet.
        server.data().getAsJsonObject("group_orders").add("tu3", JsonParser.parseString(
                "{group_order_id: tu3, status: '0', require_num: '2', owner_id: '3', order_id: u3o1, users: []}"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static MyPinTuanInfoActivity openTab(int pos) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPinTuanInfoActivity.class).putExtra("current_pos", pos);
        return Robolectric.buildActivity(MyPinTuanInfoActivity.class, intent).setup().get();
    }

    /** The list view of the shown tab. */
    private static PullToRefreshListView list(MyPinTuanInfoActivity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpage);
        // Finds the page's fragment by the tag a FragmentPagerAdapter gives each position, so this
        // works only after setup has attached the pages.
        String tag = "android:switcher:" + R.id.viewpage + ":" + pager.getCurrentItem();
        return (PullToRefreshListView) activity.getSupportFragmentManager().findFragmentByTag(tag).getView()
                .findViewById(R.id.listview_tablist);
    }

    private static int rows(PullToRefreshListView list) {
        ListView listView = list.getRefreshableView();
        // Returns -1 while the list has no adapter, so waitFor keeps polling. Otherwise header
        // views are subtracted, so a count of 11 with one header gives 10 data rows.
        return listView.getAdapter() == null ? -1 : listView.getAdapter().getCount() - listView.getHeaderViewsCount();
    }

    /** A finger drag by dy over the list, as the user pulls it; pulling up first scrolls to the end. */
    private static void pull(PullToRefreshListView list, float dy) {
        ListView listView = list.getRefreshableView();
        // A pull up should load more only with the list at its end, so the last item is selected
        // and the main looper idled to lay out that selection first.
        if (dy < 0) {
            listView.setSelection(listView.getCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // DOWN lands at y 200, and MOVE and UP at 200 + dy. So dy -300 drags the finger to y
            // -100, a pull up, and dy 300 drags it to 500, a pull down.
            float y = 200 + (action == MotionEvent.ACTION_DOWN ? 0 : dy);
            // The events go to the PullToRefreshListView itself rather than its inner ListView, so
            // its own gesture handling sees them.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, y, 0));
        }
    }

    private static View row(PullToRefreshListView list, int i) {
        ListView listView = list.getRefreshableView();
        // Shifts by the header count so that i = 0 is the first data row; a null convertView makes
        // the adapter build a fresh row with its click listeners.
        return listView.getAdapter().getView(i + listView.getHeaderViewsCount(), null, listView);
    }

    @Test
    public void currentPosPicksTheFirstTabAndBackCloses() {
        MyPinTuanInfoActivity activity = openTab(3);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpage);
        ViewGroup indicator = (ViewGroup) activity.findViewById(R.id.indicator);
        assertEquals(3, pager.getCurrentItem());
        assertEquals("待发货", ((TextView) indicator.getChildAt(3)).getText().toString());
        assertTrue(indicator.getChildAt(3).isSelected());
        indicator.getChildAt(4).performClick();
        assertEquals(4, pager.getCurrentItem());
        assertTrue(indicator.getChildAt(4).isSelected() && !indicator.getChildAt(3).isSelected());
        activity.findViewById(R.id.back_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    /** All orders: 11, a page is 10; pull up appends the rest, pull down loads the first page again. */
    @Test
    public void pagesLoadByPulling() throws Exception {
        final PullToRefreshListView list = list(openTab(1));
        // With 11 orders and a page of 10, the first load shows 10 rows. The pull up appends the
        // 11th, and the pull down replaces the list with the first page again.
        waitFor(() -> rows(list) == 10);
        pull(list, -300);
        waitFor(() -> rows(list) == 11);
        pull(list, 300);
        waitFor(() -> rows(list) == 10);
    }

    /** A failed load offers retry, which loads again; a user without orders sees the empty state. */
    @Test
    public void errorOffersRetryAndNoOrdersShowsEmptyState() throws Exception {
        String url = server.url();
        // Points the app at a local port where the load is expected to fail, so the retry button
        // appears. The stub's address is put back before retry is clicked so that the retry can
        // succeed.
        System.setProperty(PHHConfig.SERVER_PROPERTY, "http://127.0.0.1:9");
        MyPinTuanInfoActivity activity = openTab(4);
        final View retry = activity.findViewById(R.id.btn_page_retry);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        System.setProperty(PHHConfig.SERVER_PROPERTY, url);
        retry.performClick();
        final PullToRefreshListView list = list(activity);
        // Tab 4 is expected to hold the two "021" orders, u3o9 and u3o10.
        waitFor(() -> rows(list) == 2);
        assertEquals(View.GONE, activity.findViewById(R.id.listview_container).getVisibility());

        // Switching the session cookie to another token is expected to give a user whose tab 1
        // shows the empty state.
        UserSessionStore.getInstance().setCookie("AccessToken=token-2");
        final View empty = openTab(1).findViewById(R.id.tv_page_error);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
    }

    /** A row opens its screen: a shipped order ReadyRecvActivity, a group order the group screen. */
    @Test
    public void rowsOpenTheirScreens() throws Exception {
        MyPinTuanInfoActivity activity = openTab(4);
        final PullToRefreshListView recv = list(activity);
        waitFor(() -> rows(recv) == 2);
        // Row 0 of tab 4 is u3o9, and its click must start ReadyRecvActivity with that order id.
        row(recv, 0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadyRecvActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u3o9", next.getStringExtra("order_id"));

        activity = openTab(0);
        final PullToRefreshListView groups = list(activity);
        // Tab 0 lists the one group, tu3, and its row must start the group screen with that id.
        waitFor(() -> rows(groups) == 1);
        row(groups, 0).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OpenTuanSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("tu3", next.getStringExtra("group_order_id"));
    }

    /** Paying an unpaid order from its row with Alipay: not paid, so it stays in the unpaid list. */
    @Test
    public void payingFromTheRowLeavesTheOrderUnpaidWhenNotPaid() throws Exception {
        UserSessionStore.getInstance().setPayType(1);
        final PullToRefreshListView list = list(openTab(2));
        waitFor(() -> rows(list) == 8);
        row(list, 0).findViewById(R.id.tv_pay).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        TextView text = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_content);
        assertEquals("支付失败", text.getText().toString());
        // The stub must still hold pay_status "0" for u3o1, and the unpaid list must keep its 8
        // rows.
        assertEquals("0", server.data().getAsJsonObject("orders").getAsJsonObject("u3o1").get("pay_status").getAsString());
        waitFor(() -> rows(list) == 8);
    }

    private static <T extends Activity> T openOrder(Class<T> screen, String orderId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("order_id", orderId);
        final T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The helper treats rl_order_state_one going GONE as the sign that the order has loaded,
        // and returns only after that.
        waitFor(() -> activity.findViewById(R.id.rl_order_state_one).getVisibility() == View.GONE);
        return activity;
    }

    /** A shipped order: its trace pops up; confirming receipt completes it on the next load. */
    @Test
    public void readyRecvShowsTraceAndConfirmsReceipt() throws Exception {
        final ReadyRecvActivity activity = openOrder(ReadyRecvActivity.class, "u3o9");
        assertEquals("待收货", text(activity, R.id.tv_order_status));
        assertEquals("SF100009", text(activity, R.id.tv_order_tracking_number));
        // The trace popup is expected on load, and its list holds the two trace entries every
        // seeded order carries.
        assertEquals(2, ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_shipping_traces)).getAdapter().getCount());
        // On this screen act_order_detail_price confirms receipt; the status must then turn
        // completed and the pay action row must hide.
        activity.findViewById(R.id.act_order_detail_price).performClick();
        waitFor(() -> "已完成".equals(text(activity, R.id.tv_order_status)));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_action_pay).getVisibility());
    }

    @Test
    public void readyRecvAppliesForRefund() throws Exception {
        final ReadyRecvActivity activity = openOrder(ReadyRecvActivity.class, "u3o10");
        activity.findViewById(R.id.act_order_detail_pay).performClick();
        waitFor(() -> "已退款".equals(text(activity, R.id.tv_order_status)));
        // On the stub, the refund request leaves u3o10 with order_status "4".
        assertEquals("4", server.data().getAsJsonObject("orders").getAsJsonObject("u3o10").get("order_status").getAsString());
    }

    @Test
    public void readySendShowsTheOrder() throws Exception {
        ReadySendActivity activity = openOrder(ReadySendActivity.class, "u3o8");
        assertEquals("待发货", text(activity, R.id.tv_order_status));
        // The address is province, city and district run together, then a space, then the street
        // address.
        assertEquals("广东省广州市天河区 体育西路3号", text(activity, R.id.tv_address));
        activity.findViewById(R.id.title_back_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
