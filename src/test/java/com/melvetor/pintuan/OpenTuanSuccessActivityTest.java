/*
 * Opens OpenTuanSuccessActivity in Robolectric for groups created on the stub server through
 * ShopTestSupport's order helper, whose JSON reply gives the group id. The tests check the
 * leader's waiting and filled states with the countdown, and the invite link with its round trip
 * through MainActivity back into the group screen. They also check that a group id paired with
 * another shop's id is refused.
 */
package com.melvetor.pintuan;

import static com.melvetor.pintuan.ShopTestSupport.*;
import static com.melvetor.pintuan.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.entity.Shop;
import com.melvetor.pintuan.sdk.OtherApps;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OpenTuanSuccessActivityTest {
    private StubServer server;

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Position 0 of the goods list's adapter holds the status title, tip and goods name that the
     * tests read.
     */
    private static View header(OpenTuanSuccessActivity a) {
        ListView list = a.findViewById(R.id.order_goods_listView);
        return list.getAdapter().getView(0, null, list);
    }

    @Test
    public void theLeaderSeesTheGroupWaitThenFillWhenAFriendJoins() throws Exception {
        server = startSignedIn("1");
        // User 1 ordering with an empty group id starts a new group, and its id is reused for the
        // joins and the intent.
        String groupId = new JSONObject(order(server, "1", "10111", "")).getString("group_order_id");
        ActivityController<OpenTuanSuccessActivity> c = Robolectric.buildActivity(OpenTuanSuccessActivity.class,
                new Intent().putExtra("group_order_id", groupId)).setup();
        OpenTuanSuccessActivity a = c.get();
        waitFor(() -> a.groupOrder != null);
        assertEquals("开团成功", text(header(a), R.id.status_title));
        // The tip asks for two more people, so with the leader the group fills at three, which the
        // later tuanUsers size check confirms.
        assertEquals("还差2人，让小伙伴们都来组团吧!", text(header(a), R.id.tip_text));
        assertEquals("烟台红富士苹果", text(header(a), R.id.goods_name));
        assertEquals(View.GONE, a.findViewById(R.id.error_container).getVisibility());
        assertTrue(a.countdownHandler.hasMessages(0));

        order(server, "2", "10111", groupId);
        order(server, "3", "10111", groupId);
        // Pausing and resuming is what makes the screen load the group again after users 2 and 3
        // have joined on the stub.
        c.pause().resume();
        waitFor(() -> "团购成功".equals(text(header(a), R.id.status_title)));
        assertEquals(3, a.tuanUsers.size());
        assertFalse("a full group's countdown stays stopped", a.countdownHandler.hasMessages(0));
    }

    @Test
    public void theInviteSharesTheGroupsLinkWhichOpensTheGroup() throws Exception {
        server = startSignedIn("1");
        PHHApp.getInstance().setCurrentShop(new Gson().fromJson("{\"shop_id\":\"1\"}", Shop.class));
        // Marks one more app package as installed before the share button in the popup is tapped.
        OtherApps.install("com.tencent.mm");
        String groupId = new JSONObject(order(server, "1", "10111", "")).getString("group_order_id");
        OpenTuanSuccessActivity a = Robolectric.buildActivity(OpenTuanSuccessActivity.class,
                new Intent().putExtra("group_order_id", groupId)).setup().get();
        waitFor(() -> a.groupOrder != null);
        shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_share_wechat).performClick();
        waitFor(() -> shadowOf(a.getApplication()).peekNextStartedActivity() != null);
        // The shared link is read from the started activity's extras, and it must name this group
        // and the current shop 1.
        String link = started(a).getStringExtra("_wxwebpageobject_webpageUrl");
        assertTrue(link.endsWith("?redirect=group&id=" + groupId + "&shop_id=1"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        // Opening that link in MainActivity must start the group screen, which is then built from
        // the started intent.
        OpenTuanSuccessActivity opened = Robolectric.buildActivity(OpenTuanSuccessActivity.class, started(main)).setup().get();
        waitFor(() -> opened.groupOrder != null);
        assertEquals(groupId, opened.groupOrder.getGroup_order_id());
    }

    @Test
    public void aGroupOfAnotherShopIsRefused() throws Exception {
        server = startSignedIn("1");
        PHHApp.getInstance().setCurrentShop(new Gson().fromJson("{\"shop_id\":\"1\"}", Shop.class));
        OpenTuanSuccessActivity a = Robolectric.buildActivity(OpenTuanSuccessActivity.class,
                new Intent().putExtra("group_order_id", "t1").putExtra("shop_id", "2")).setup().get();
        assertEquals(a.getString(R.string.wrong_shop_id), toast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.text_load_fail).getVisibility());
    }
}
