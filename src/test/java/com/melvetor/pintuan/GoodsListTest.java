/*
 * Tests the goods list on MainActivity: choosing a shop, paging with pull gestures, retry after a
 * failure, navigation from rows, the cart icon and deep links, and the back-key warning. Each test
 * gets its own stub server, whose url goes into the PHHConfig.SERVER_PROPERTY system property.
 * start builds the screen and returns only once the list is visible and holds goods. pullUp and
 * drag drive the pull-to-refresh list with synthetic touch events after giving it a fixed size.
 */
package com.melvetor.pintuan;

import static com.melvetor.pintuan.GoodsDetailTest.toastText;
import static com.melvetor.pintuan.GoodsDetailTest.useShop;
import static com.melvetor.pintuan.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.config.BroadcastActions;
import com.melvetor.pintuan.config.PHHConfig;
import com.melvetor.pintuan.view.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GoodsListTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(PHHConfig.SERVER_PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static MainActivity start(Intent intent) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> main.pullRefreshList.getVisibility() == View.VISIBLE && !main.goodsList.isEmpty());
        return main;
    }

    /**
     * Sends a down, a move and an up at x 50 within 20 milliseconds of uptime. Moving to a smaller
     * y drags upward, and moving to a larger y drags downward.
     */
    static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    /**
     * The list is measured and laid out at exactly 480 by 4000 pixels so it has a real size before
     * the drag from y 600 up to y 300.
     */
    static void pullUp(PullToRefreshListView list) {
        int exactly = View.MeasureSpec.EXACTLY;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, exactly), View.MeasureSpec.makeMeasureSpec(4000, exactly));
        list.layout(0, 0, 480, 4000);
        drag(list, 600, 300);
    }

    @Test
    public void withNoShopPicksTheFirstShopLoadsItsGoodsAndPullUpAddsTheSecondPage() throws Exception {
        // With no shop set, the screen picks the first shop, shown by its name and shop id 1. It
        // also sends a WEB_REFRESH broadcast, which the web screen reloads on.
        MainActivity main = start(new Intent());
        waitFor(() -> "中关村店".equals(main.shopSelectorText.getText().toString())
                && main.pullRefreshList.getVisibility() == View.VISIBLE);
        assertEquals("1", PHHApp.getInstance().getCurrentShop().getShop_id());
        assertTrue(shadowOf(main.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> BroadcastActions.WEB_REFRESH.equals(intent.getAction())));
        // Shop 1 has ten goods on the first page and one more on the second, eleven in all.
        assertEquals(10, main.goodsList.size());
        pullUp(main.pullRefreshList);
        waitFor(() -> main.goodsList.size() == 11);
    }

    @Test
    public void tappingTheShopNameListsTheShopsAndChoosingOneShowsItsGoods() throws Exception {
        useShop("1");
        MainActivity main = start(new Intent());
        // A one-element array lets the lambda record the chosen index; -1 means the callback never
        // ran.
        int[] heard = {-1};
        main.shopSelectCallback = index -> heard[0] = index;
        main.shopSelectorText.performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("望京店", dialog.getListView().getAdapter().getItem(1).toString());
        // The dialog marks the current shop, index 0, as checked. Choosing index 1 switches to
        // that shop, whose list holds only goods 112.
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        shadowOf(dialog).clickOnItem(1);
        waitFor(() -> main.goodsList.size() == 1 && main.pullRefreshList.getVisibility() == View.VISIBLE);
        assertEquals("112", main.goodsList.get(0).getGoods_id());
        assertEquals("望京店", main.shopSelectorText.getText().toString());
        assertEquals(1, heard[0]);
        assertTrue(shadowOf(main.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> BroadcastActions.WEB_REFRESH.equals(intent.getAction())));
    }

    @Test
    public void pullUpAppendsTheNextPageAndPullDownReloadsTheFirst() throws Exception {
        useShop("1");
        MainActivity main = start(new Intent());
        PullToRefreshListView list = main.pullRefreshList;
        pullUp(list);
        waitFor(() -> main.goodsList.size() == 11);
        // The appended row at index 10 is goods 111.
        assertEquals("111", main.goodsList.get(10).getGoods_id());
        // Dragging down reloads the first page and replaces the list, so it shrinks back to ten.
        drag(list, 300, 600);
        waitFor(() -> main.goodsList.size() == 10);
    }

    @Test
    public void aFailingServerShowsRetryAndRetryReloads() throws Exception {
        // Shop 2 is used so that the retried load can be recognised by its single goods.
        useShop("2");
        server.stop();
        // Built directly rather than through start, because start would wait for a list that never
        // loads.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View retry = main.findViewById(R.id.status_retry_btn);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        server = StubServer.start(0);
        System.setProperty(PHHConfig.SERVER_PROPERTY, server.url());
        retry.performClick();
        waitFor(() -> main.goodsList.size() == 1 && main.pullRefreshList.getVisibility() == View.VISIBLE);
    }

    @Test
    public void rowAndCartOpenTheirTargets() throws Exception {
        useShop("2");
        MainActivity main = start(new Intent());
        // Position 1 opens goods 112, shop 2's only goods.
        main.pullRefreshList.getRefreshableView().performItemClick(null, 1, 1);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("112", detail.getStringExtra("goods_id"));
        // The top bar's right icon opens the person center.
        main.findViewById(R.id.top_bar_control_right_iv).performClick();
        assertEquals(PersonCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deepLinksOpenGoodsOrGroup() throws Exception {
        useShop("1");
        // A goods deep link opens goods detail with the id and shop_id taken from the query.
        MainActivity main = start(new Intent(Intent.ACTION_VIEW, Uri.parse("pintuan://open?redirect=goods&id=105&shop_id=1")));
        Intent goods = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("105", goods.getStringExtra("goods_id"));
        assertEquals("1", goods.getStringExtra("shop_id"));
        // A second screen is built for the group link, and its id becomes the group_order_id
        // extra.
        main = start(new Intent(Intent.ACTION_VIEW, Uri.parse("pintuan://open?redirect=group&id=7")));
        Intent group = shadowOf(main).getNextStartedActivity();
        assertEquals(OpenTuanSuccessActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("7", group.getStringExtra("group_order_id"));
    }

    @Test
    public void firstBackOnlyWarns() throws Exception {
        useShop("1");
        MainActivity main = start(new Intent());
        // The first back press only shows a toast and leaves the screen open.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        assertEquals("再按一次退出程序", toastText());
    }
}
