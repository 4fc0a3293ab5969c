/*
 * Drives the address list and address editor screens under Robolectric against a stub server,
 * reading and changing the server's JSON data directly so that every check on saved addresses
 * looks at what the server stored rather than at the UI. Each test starts a signed-in server,
 * builds an activity, clicks its views and uses waitFor to block until an asynchronous request has
 * landed, shown by an adapter being set or the activity finishing. The tests rely on the seeded
 * data holding three addresses, among them a1 in 北京市 with district 110101.
 */
package com.melvetor.pintuan;

import static com.melvetor.pintuan.ShopTestSupport.*;
import static com.melvetor.pintuan.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.melvetor.pintuan.view.wheel.WheelView;
import com.melvetor.pintuan.widget.WaitDialog;
import com.google.gson.JsonObject;

import com.android.volley.NetworkDispatcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {
    private StubServer server;

    /**
     * Runs after every test; the wait dialog is dismissed because WaitDialog keeps it in a static
     * field, so a dialog left showing would carry over into the next test.
     */
    @After
    public void stop() {
        server.stop();
        WaitDialog.dismissWaitDialog();
    }

    /**
     * Returns the server's own addresses object rather than a copy, so entries added or removed
     * here change what the server serves, and the server's writes show up in it.
     */
    private JsonObject addresses() {
        return server.data().getAsJsonObject("addresses");
    }

    @Test
    public void listShowsTheAddressesAndChoosingOneMakesItTheDefault() throws Exception {
        server = startSignedIn("1");
        // deepCopy keeps a4 separate from a1. Status NORMAL means the click below has to turn it
        // into DEFAULT, and the later check reads this same local object, so the server must
        // update it in place.
        JsonObject a4 = addresses().getAsJsonObject("a1").deepCopy();
        a4.addProperty("address_id", "a4");
        a4.addProperty("status", "NORMAL");
        addresses().add("a4", a4);
        // With setDefault set, clicking a row makes it the default and closes the screen; without
        // it (as in the later tests) a click opens the editor instead.
        AddressActivity a = Robolectric.buildActivity(AddressActivity.class,
                new Intent().putExtra("setDefault", true)).setup().get();
        ListView list = a.findViewById(R.id.address_list);
        waitFor(() -> list.getAdapter() != null);
        // Two rows are shown even though the data now holds four entries; row 1 is the one the
        // test treats as a4.
        assertEquals(2, list.getAdapter().getCount());
        list.getAdapter().getView(1, null, list).performClick();
        waitFor(a::isFinishing);
        // Afterwards a4 is DEFAULT and a1 is NORMAL, so choosing a new default leaves a1 no longer
        // marked as the default.
        assertEquals("DEFAULT", a4.get("status").getAsString());
        assertEquals("NORMAL", addresses().getAsJsonObject("a1").get("status").getAsString());
    }

    @Test
    public void withoutAddressesTheAddButtonOpensTheEditor() throws Exception {
        server = startSignedIn("1");
        // Without a1 the screen has no address to list, so it shows its state button instead of
        // rows.
        addresses().remove("a1");
        AddressActivity a = Robolectric.buildActivity(AddressActivity.class).setup().get();
        waitFor(() -> a.findViewById(R.id.state_button).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.state_button).performClick();
        // The add button must start the editor, checked through the intent the click started.
        assertEquals(EditAddressActivity.class.getName(), started(a).getComponent().getClassName());
    }

    @Test
    public void editorCreatesUpdatesAndDeletesAnAddress() throws Exception {
        server = startSignedIn("1");
        EditAddressActivity create = Robolectric.buildActivity(EditAddressActivity.class).setup().get();
        // Opens the region picker popup; onValueChange(wheel, 0, 1) simulates the province wheel
        // moving from index 0 to 1, and btn_sure commits the choice.
        create.findViewById(R.id.region_layout).performClick();
        View picker = shadowOf(create.getApplication()).getLatestPopupWindow().getContentView();
        WheelView provinces = picker.findViewById(R.id.province_wheel);
        provinces.onValueChange(provinces, 0, 1);
        picker.findViewById(R.id.btn_sure).performClick();
        assertEquals("天津市", text(create, R.id.province));
        ((EditText) create.findViewById(R.id.contact_name)).setText("小刚");
        ((EditText) create.findViewById(R.id.phone)).setText("13900000003");
        ((EditText) create.findViewById(R.id.house_number)).setText("解放路3号");
        create.findViewById(R.id.header_right_text).performClick();
        waitFor(create::isFinishing);
        // Four is the three seeded entries plus the one just created.
        assertEquals(4, addresses().size());
        JsonObject added = null;
        // Seeded ids are two characters long (a1 and so on), so any longer id must be the one the
        // server assigned to the new address.
        for (String id : addresses().keySet()) {
            if (id.length() > 2) {
                added = addresses().getAsJsonObject(id);
            }
        }
        // The district wheel was never moved, yet a district was stored, and the address name
        // defaults to HOME.
        assertEquals("和平区", added.get("district_name").getAsString());
        assertEquals("HOME", added.get("address_name").getAsString());

        AddressActivity list = Robolectric.buildActivity(AddressActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.address_list);
        waitFor(() -> rows.getAdapter() != null);
        // Row 0 opens the editor for a1, as the 北京市 province and the a1 checks below confirm.
        rows.getAdapter().getView(0, null, rows).performClick();
        // The same start intent is reused below, so the delete editor loads a1 again.
        Intent edit = started(list);
        EditAddressActivity update = Robolectric.buildActivity(EditAddressActivity.class, edit).setup().get();
        assertEquals("北京市", text(update, R.id.province));
        ((EditText) update.findViewById(R.id.contact_name)).setText("小明明");
        update.findViewById(R.id.header_right_text).performClick();
        waitFor(update::isFinishing);
        assertEquals("小明明", addresses().getAsJsonObject("a1").get("receive_name").getAsString());
        // Changing only the name keeps the stored district id.
        assertEquals("110101", addresses().getAsJsonObject("a1").get("district_id").getAsString());

        EditAddressActivity delete = Robolectric.buildActivity(EditAddressActivity.class, edit).setup().get();
        delete.findViewById(R.id.clear_contact_button).performClick();
        waitFor(delete::isFinishing);
        // Deleting removes the a1 key from the server data entirely.
        assertNull(addresses().get("a1"));
    }

    @Test
    public void anEditSavesTheDistrictChosenOnTheWheel() throws Exception {
        server = startSignedIn("1");
        AddressActivity list = Robolectric.buildActivity(AddressActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.address_list);
        waitFor(() -> rows.getAdapter() != null);
        rows.getAdapter().getView(0, null, rows).performClick();
        EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class, started(list)).setup().get();
        edit.findViewById(R.id.region_layout).performClick();
        View picker = shadowOf(edit.getApplication()).getLatestPopupWindow().getContentView();
        WheelView provinces = picker.findViewById(R.id.province_wheel);
        // Moves the province wheel to index 22 and then the district wheel to index 1; the saved
        // id 510105, instead of a1's original 110101, shows the save takes the district from the
        // wheels.
        provinces.onValueChange(provinces, 0, 22);
        WheelView districts = picker.findViewById(R.id.district_wheel);
        districts.onValueChange(districts, 0, 1);
        picker.findViewById(R.id.btn_sure).performClick();
        assertEquals("青羊区", text(edit, R.id.district));
        edit.findViewById(R.id.header_right_text).performClick();
        waitFor(edit::isFinishing);
        assertEquals("510105", addresses().getAsJsonObject("a1").get("district_id").getAsString());
    }

    @Test
    public void resumesShareOneRequestQueue() throws Exception {
        server = startSignedIn("1");
        ActivityController<AddressActivity> c = Robolectric.buildActivity(AddressActivity.class).setup();
        for (int i = 0; i < 3; i++) {
            c.pause().resume();
        }
        // Counts live Volley NetworkDispatcher threads in the JVM; a single RequestQueue starts
        // four by default, so four after setup plus three resumes means no resume started another
        // queue.
        long dispatchers = Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
        assertEquals(4, dispatchers);
    }

    @Test
    public void editorRefusesAMissingNameAddressOrPhone() throws Exception {
        server = startSignedIn("1");
        EditAddressActivity a = Robolectric.buildActivity(EditAddressActivity.class).setup().get();
        View save = a.findViewById(R.id.header_right_text);
        // The checks run in a fixed order (name, then detailed address, then phone), and each
        // click stops at the first failure with its toast.
        save.performClick();
        assertEquals("请输入收货人姓名", toast());
        ((EditText) a.findViewById(R.id.contact_name)).setText("小刚");
        save.performClick();
        assertEquals("请输入详细地址", toast());
        ((EditText) a.findViewById(R.id.house_number)).setText("解放路3号");
        ((EditText) a.findViewById(R.id.phone)).setText("12345");
        save.performClick();
        assertEquals("请输入正确的手机号码", toast());
        // After three refused saves the screen stays open and the server still holds three
        // addresses, so nothing was sent.
        assertFalse(a.isFinishing());
        assertEquals(3, addresses().size());
    }
}
