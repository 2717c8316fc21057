/*
 * Drives the member's order screens end to end. myOrders logs in, settles the Me tab and taps its
 * orders icon. tab then switches the status radio buttons, and rowText reads the first row of a
 * list through its adapter. openFirst builds the first unpaid row and clicks it to reach the
 * detail, from which the tests pay, cancel or confirm by SMS code. Each test starts from a fresh
 * login, and every count follows the orders the test server holds for the member: 401 unpaid, 402
 * sent, 403 received and eleven completed.
 */
package com.dorrizo.siliaoshop.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorrizo.siliaoshop.AppTest;
import com.dorrizo.siliaoshop.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;


/** My orders, order detail, paying and cancelling from it, OrderComplect, quick-consume orders (J33-J38). */
public class OrderTest extends AppTest {

    /**
     * Walks the four status tabs, checking each list's first order id. Pulling up on a single-page
     * list leaves one row. The completed tab shows paging: 10 rows, then 11 after pulling up with
     * 404 still first, then 10 again after pulling down reloads page one.
     */
    @Test
    public void myOrdersByStatusAndTheDetailOfOne() {
        UserOrderActivity orders = myOrders();
        assertEquals("401", rowText(orders, R.id.orderpay_orders, R.id.orderpay_item_orderId));
        // Pulling up past the last page keeps the orders shown.
        pull(orders, R.id.orderpay_scrollview, false);
        assertEquals(1, rows(orders, R.id.orderpay_orders));
        tab(orders, R.id.myorder_info_sends);
        assertEquals("402", rowText(orders, R.id.userordersend_orders, R.id.orderpay_item_orderId));
        pull(orders, R.id.userordersend_scrollview, false);
        assertEquals(1, rows(orders, R.id.userordersend_orders));
        tab(orders, R.id.myorder_info_receipts);
        assertEquals("403", rowText(orders, R.id.userorderrecept_orders, R.id.orderpay_item_orderId));
        pull(orders, R.id.userorderrecept_scrollview, false);
        assertEquals(1, rows(orders, R.id.userorderrecept_orders));
        tab(orders, R.id.myorder_info_oks);
        assertEquals("404", rowText(orders, R.id.userorderok_orders, R.id.orderpay_item_orderId));
        assertEquals("225.0", rowText(orders, R.id.userorderok_orders, R.id.orderpay_item_totalmount));
        // Eleven completed orders: pulling up adds the second page, pulling down shows the first again.
        assertEquals(10, rows(orders, R.id.userorderok_orders));
        pull(orders, R.id.userorderok_scrollview, false);
        assertEquals(11, rows(orders, R.id.userorderok_orders));
        assertEquals("404", rowText(orders, R.id.userorderok_orders, R.id.orderpay_item_orderId));
        pull(orders, R.id.userorderok_scrollview, true);
        assertEquals(10, rows(orders, R.id.userorderok_orders));
        tab(orders, R.id.myorder_info_pays);
        // Back on the unpaid tab, so openFirst finds order 401 in orderpay_orders.
        OrderInfoActivity info = openFirst(orders);
        assertEquals("待付款", text(info, R.id.orderinfo_state));
        assertEquals("128.0金币", text(info, R.id.orderinfo_moeny));
        assertEquals("仔猪教槽料", rowText(info, R.id.orderinfo_showdata, R.id.orderlist_name));
        assertEquals("张三", text(info, R.id.orderinfo_neme));
        assertEquals("收货地址：广东省深圳市南山区科技园科技路1号", text(info, R.id.orderinfo_address));
        // Back on my orders, which reload, and leaving at once: the lists come to a closed screen.
        comeBack(orders);
        leave(orders);
    }

    /**
     * Paying from the detail closes it and hands order id 401 to the pay screen, which shows the
     * same 128-coin amount as the detail.
     */
    @Test
    public void payAnUnpaidOrderFromItsDetail() {
        OrderInfoActivity info = openFirst(myOrders());
        click(info, R.id.orderinfo_bt_ok);
        assertTrue(info.isFinishing());
        OrderPayActivity pay = next(info, OrderPayActivity.class);
        assertEquals("401", pay.getIntent().getStringExtra("orderID"));
        assertEquals("128.0金币", text(pay, R.id.orderpay_usermoeny));
    }

    /**
     * Cancelling asks first; the dialog's positive button cancels order 401, toasts and closes the
     * detail.
     */
    @Test
    public void cancelAnUnpaidOrderAfterConfirming() {
        UserOrderActivity orders = myOrders();
        OrderInfoActivity info = openFirst(orders);
        click(info, R.id.orderinfo_bt_no);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("订单已取消", toast());
        assertTrue(info.isFinishing());
        // Back on my orders, the list reloads: nothing left to pay.
        backTo(orders);
        assertEquals(0, ((ListView) orders.findViewById(R.id.orderpay_orders)).getAdapter().getCount());
    }

    /**
     * Before a code is typed, the confirm button toasts a wrong-code error. The code the test
     * server recorded for the member then pays the order. My orders opens on the sent tab, where
     * 401 now leads 402, two rows.
     */
    @Test
    public void orderComplectPaysWithTheSmsCodeTyped() {
        OrderInfoActivity info = openFirst(myOrders());
        click(info, R.id.orderinfo_verify_bt); // in a row that is hidden
        assertEquals("已向" + MEMBER + "短信已发送", toast());
        OrderComplectActivity complect = next(info, OrderComplectActivity.class);
        click(complect, R.id.ordercomplect_ok_bt);
        assertEquals("验证码错误", toast());
        type(complect, R.id.ordercomplect_viewifycode_et, server.smsCode(MEMBER));
        click(complect, R.id.ordercomplect_ok_bt);
        // pay_ok is read from the app's resources, so the check follows whatever text that string
        // holds.
        assertEquals(app.getString(R.string.pay_ok), toast());
        UserOrderActivity orders = next(complect, UserOrderActivity.class);
        assertTrue(((RadioButton) orders.findViewById(R.id.myorder_info_sends)).isChecked());
        assertEquals(2, ((ListView) orders.findViewById(R.id.userordersend_orders)).getAdapter().getCount());
        assertEquals("401", rowText(orders, R.id.userordersend_orders, R.id.orderpay_item_orderId));
    }

    /**
     * Quick-consume orders: 4 in all, 3 paid and 1 unpaid. Each is a single page, so pulling up
     * changes no count; row texts come from the first item of each list.
     */
    @Test
    public void quickConsumeOrdersInThreeTabs() {
        MainActivity main = launchAs(MEMBER, MEMBER_PASSWORD);
        ((RadioButton) main.findViewById(R.id.main_me)).setChecked(true);
        settle();
        click(main, R.id.me_icon_shoppingorder);
        ShoppingOrderActivity quick = next(main, ShoppingOrderActivity.class);
        assertEquals(4, ((ListView) quick.findViewById(R.id.shoppingorderall_listview)).getAdapter().getCount());
        // Pulling up past the last page keeps the orders shown.
        pull(quick, R.id.shoppingorderall_scrollview, false);
        assertEquals(4, rows(quick, R.id.shoppingorderall_listview));
        tab(quick, R.id.shoppingorder_alieradypaid);
        ListView paid = (ListView) quick.findViewById(R.id.shoppingorderalreadypaid_lsitview);
        assertEquals(3, paid.getAdapter().getCount());
        assertEquals("已付款", rowText(quick, R.id.shoppingorderalreadypaid_lsitview, R.id.shoppingorder_item_text));
        assertEquals("拉卡拉", rowText(quick, R.id.shoppingorderalreadypaid_lsitview, R.id.shoppingorder_item_mode));
        pull(quick, R.id.shoppingorderalreadypaid_scrollview, false);
        assertEquals(3, rows(quick, R.id.shoppingorderalreadypaid_lsitview));
        tab(quick, R.id.shoppingorder_payment);
        assertEquals(1, ((ListView) quick.findViewById(R.id.shoppingorderpayment_lsitview)).getAdapter().getCount());
        pull(quick, R.id.shoppingorderpayment_scrollview, false);
        assertEquals(1, rows(quick, R.id.shoppingorderpayment_lsitview));
        assertEquals("未付款", rowText(quick, R.id.shoppingorderpayment_lsitview, R.id.shoppingorder_item_text));
        assertEquals("Q20160809004", rowText(quick, R.id.shoppingorderpayment_lsitview, R.id.shoppingorder_item_orderid));
    }

    /** The member's Me tab, then "我的订单". */
    private UserOrderActivity myOrders() {
        MainActivity main = launchAs(MEMBER, MEMBER_PASSWORD);
        ((RadioButton) main.findViewById(R.id.main_me)).setChecked(true);
        // settle lets the Me tab finish loading before its orders icon is tapped.
        settle();
        click(main, R.id.me_icon_myorder);
        return next(main, UserOrderActivity.class);
    }

    /** Taps the first unpaid order. */
    private OrderInfoActivity openFirst(UserOrderActivity orders) {
        ListView list = (ListView) orders.findViewById(R.id.orderpay_orders);
        // The adapter builds the first row afresh with no recycled view, and the click goes to its
        // orderpay_layot, whose click opens the detail, not to the ListView item itself.
        list.getAdapter().getView(0, null, list).findViewById(R.id.orderpay_layot).performClick();
        return next(orders, OrderInfoActivity.class);
    }

    /**
     * Checking a radio switches the page; settle lets the new page's list load before it is read.
     */
    private void tab(Activity a, int radio) {
        ((RadioButton) a.findViewById(radio)).setChecked(true);
        settle();
    }

    /**
     * Position 0 is built through the adapter rather than taken from the laid-out children, so it
     * can be read whether or not the list has drawn its rows.
     */
    private static String rowText(Activity a, int list, int id) {
        ListView lv = (ListView) a.findViewById(list);
        View row = lv.getAdapter().getView(0, null, lv);
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
