package com.dorrizo.siliaoshop.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorrizo.siliaoshop.AppTest;
import com.dorrizo.siliaoshop.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

public class AddressTest extends AppTest {

    private MainActivity main;

    /** Logs in, opens Me and its address row. */
    private ActivityController<UserAddressActivity> openList(String phone, String password) {
        main = launchAs(phone, password);
        click(main, R.id.main_me);
        click(main, R.id.me_icon_address_layout);
        return start(main, UserAddressActivity.class);
    }

    /** Like next(), but keeps the controller so that the screen can be resumed when the user comes back to it. */
    private <A extends Activity> ActivityController<A> start(Activity from, Class<A> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<A> c = Robolectric.buildActivity(type, intent).setup();
        settle();
        return c;
    }

    private void backTo(ActivityController<?> c) {
        c.pause().stop().restart().start().resume();
        settle();
    }

    private static View row(Activity list, int i) {
        return ((ListView) list.findViewById(R.id.address_lv)).getChildAt(i);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int rows(Activity list) {
        return ((ListView) list.findViewById(R.id.address_lv)).getAdapter().getCount();
    }

    /** Picks the entry with this name, as a user does in the spinner's drop-down. */
    private void pick(Activity a, int id, String name) {
        Spinner s = (Spinner) a.findViewById(id);
        for (int i = 0; i < s.getCount(); i++) {
            if (name.equals(((Map<?, ?>) s.getItemAtPosition(i)).get("name"))) {
                s.setSelection(i);
                settle();
                return;
            }
        }
        throw new AssertionError(name + " not offered");
    }

    private static String selected(Activity a, int id) {
        return (String) ((Map<?, ?>) ((Spinner) a.findViewById(id)).getSelectedItem()).get("name");
    }

    @Test
    public void listShowsEachAddressWithItsPhoneAndTheDefaultMark() {
        UserAddressActivity list = openList(MEMBER, MEMBER_PASSWORD).get();
        assertEquals(2, rows(list));
        View first = row(list, 0), second = row(list, 1);
        assertEquals("张三", text(first, R.id.address_listview_item_name));
        assertEquals("13800000001", text(first, R.id.address_listview_item_mobile));
        assertEquals("广东省深圳市南山区科技园科技路1号", text(first, R.id.address_listview_item_address));
        assertEquals("已设为默认地址", text(first, R.id.address_listview_item_default));
        assertEquals("13800000011", text(second, R.id.address_listview_item_mobile));
        assertEquals("设为默认地址", text(second, R.id.address_listview_item_default));
    }

    @Test
    public void addAnAddressFromTheEmptyList() {
        ActivityController<UserAddressActivity> c = openList(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        UserAddressActivity list = c.get();
        assertTrue(list.findViewById(R.id.address_nothing_layout).isShown());
        click(list, R.id.address_nothing_bt);
        AddressEditActivity edit = next(list, AddressEditActivity.class);
        pick(edit, R.id.address_province, "河南");
        pick(edit, R.id.address_city, "洛阳");
        pick(edit, R.id.address_district, "西工区");
        type(edit, R.id.address_photo_et, "13900000002");
        type(edit, R.id.address_address_et, "中州路9号");
        click(edit, R.id.address_edit_submit);
        assertEquals("请输入相关信息", toast());
        assertFalse(edit.isFinishing());
        type(edit, R.id.address_name_et, "李四");
        click(edit, R.id.address_edit_submit);
        assertTrue(edit.isFinishing());
        assertEquals(-1, shadowOf(edit).getResultCode());
        assertEquals(edit.getString(R.string.address_submit_success), toast());
        backTo(c);
        assertFalse(list.findViewById(R.id.address_nothing_layout).isShown());
        assertEquals(1, rows(list));
        assertEquals("李四", text(row(list, 0), R.id.address_listview_item_name));
        assertEquals("河南省洛阳市西工区中州路9号", text(row(list, 0), R.id.address_listview_item_address));
    }

    @Test
    public void editKeepsTheStoredRegion() {
        ActivityController<UserAddressActivity> c = openList(MEMBER, MEMBER_PASSWORD);
        UserAddressActivity list = c.get();
        click(row(list, 0).findViewById(R.id.address_listview_item_edit));
        AddressEditActivity edit = next(list, AddressEditActivity.class);
        assertEquals("张三", text(edit, R.id.address_name_et));
        assertEquals("广东", selected(edit, R.id.address_province));
        assertEquals("深圳", selected(edit, R.id.address_city));
        assertEquals("南山区", selected(edit, R.id.address_district));
        type(edit, R.id.address_address_et, "科技路2号");
        pick(edit, R.id.address_district, "福田区");
        click(edit, R.id.address_edit_submit);
        assertTrue(edit.isFinishing());
        backTo(c);
        assertEquals("广东省深圳市福田区科技路2号", text(row(list, 0), R.id.address_listview_item_address));
    }

    @Test
    public void deleteTheDefaultLeavesTheOtherRowUnmarked() {
        UserAddressActivity list = openList(MEMBER, MEMBER_PASSWORD).get();
        click(row(list, 0).findViewById(R.id.address_listview_item_delete));
        assertEquals(1, rows(list));
        assertEquals("13800000011", text(row(list, 0), R.id.address_listview_item_mobile));
        assertEquals("设为默认地址", text(row(list, 0), R.id.address_listview_item_default));
        assertFalse(((RadioButton) row(list, 0).findViewById(R.id.address_listview_item_default)).isChecked());
    }

    @Test
    public void setDefaultMarksOnlyThatRowAndOrderConfirmationShowsIt() {
        UserAddressActivity list = openList(MEMBER, MEMBER_PASSWORD).get();
        click(row(list, 1).findViewById(R.id.address_listview_item_default));
        assertEquals("设为默认地址", text(row(list, 0), R.id.address_listview_item_default));
        assertEquals("已设为默认地址", text(row(list, 1), R.id.address_listview_item_default));
        list.finish();
        click(main, R.id.main_shopping);
        click(main, R.id.shopping_buttom_ok_bt);
        ConfirmOrderActivity confirm = next(main, ConfirmOrderActivity.class);
        assertEquals("张三", text(confirm, R.id.confirmorder_address_name));
        assertEquals("湖南省长沙市岳麓区麓谷大道8号", text(confirm, R.id.confirmorder_address));
    }
}
