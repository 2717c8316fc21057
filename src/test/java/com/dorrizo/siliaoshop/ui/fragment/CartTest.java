/*
 * Covers favourites, the cart and checkout through to payment by balance against the test server.
 * pointsGoods reaches a named goods through the home page's points-mall entry, and logIn completes
 * a login screen that another screen opened, then comes back. assertTotals reads the cart's three
 * bottom totals: units, coins and points. serverGet asks the server directly with the logged-in
 * voucher so that balances can be checked after paying. Counts follow the seeded data, such as one
 * favourite and a cart line of 2 units at 10 coins and 50 points.
 */
package com.dorrizo.siliaoshop.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorrizo.siliaoshop.AppTest;
import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.data.UserRelated;
import com.dorrizo.siliaoshop.ui.activity.ChangerActivity;
import com.dorrizo.siliaoshop.ui.activity.ConfirmOrderActivity;
import com.dorrizo.siliaoshop.ui.activity.GoodsInfoActivity;
import com.dorrizo.siliaoshop.ui.activity.LoginActivity;
import com.dorrizo.siliaoshop.ui.activity.MainActivity;
import com.dorrizo.siliaoshop.ui.activity.OrderPayActivity;
import com.dorrizo.siliaoshop.ui.activity.PayOkActivity;
import com.dorrizo.siliaoshop.ui.activity.UserOrderActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;

/** Favourites, cart, order confirmation and payment by balance (jobs J22-J32). */
public class CartTest extends AppTest {

    /**
     * Opening favourites while logged out leads to login. After it, the list holds the one seeded
     * favourite, whose detail has the favourite radio checked.
     */
    @Test
    public void favouritesLoadAfterLoggingInFromTheTabAndOpenOne() {
        MainActivity main = launch();
        ((RadioButton) main.findViewById(R.id.main_collection)).setChecked(true);
        logIn(main);
        ListView list = (ListView) main.findViewById(R.id.collection_lv);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("肉牛精料补充料", rowText(list, 0, R.id.adapter_collection_name));
        // No view is passed, so only the position and id reach the list's item-click listener.
        list.performItemClick(null, 0, 0);
        GoodsInfoActivity goods = next(main, GoodsInfoActivity.class);
        assertEquals("肉牛精料补充料", text(goods, R.id.goodsinfo_name));
        assertTrue(((RadioButton) goods.findViewById(R.id.goodsinfo_collection)).isChecked());
    }

    /**
     * The new favourite is appended after the seeded one at position 1, so removing it leaves the
     * seeded one at 0.
     */
    @Test
    public void addAFavouriteThenRemoveItAfterConfirming() {
        MainActivity main = launchAs(MEMBER, MEMBER_PASSWORD);
        GoodsInfoActivity goods = pointsGoods(main, "不锈钢饲料勺");
        assertFalse(((RadioButton) goods.findViewById(R.id.goodsinfo_collection)).isChecked());
        click(goods, R.id.goodsinfo_collection);
        assertEquals("已收藏!", toast());
        ((RadioButton) main.findViewById(R.id.main_collection)).setChecked(true);
        settle();
        ListView list = (ListView) main.findViewById(R.id.collection_lv);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("不锈钢饲料勺", rowText(list, 1, R.id.adapter_collection_name));
        // The long-click listener is called directly with position 1; no row view is needed.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        // This confirmation is a support-library AlertDialog, so it is found with
        // ShadowDialog.getLatestDialog and cast, not through ShadowAlertDialog.
        click(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("已取消收藏!", toast());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("肉牛精料补充料", rowText(list, 0, R.id.adapter_collection_name));
    }

    /**
     * Starting logged out, the first add to cart opens login. After it the count is raised to 2
     * and the add succeeds.
     */
    @Test
    public void addToCartFromThePointsMallThenChangeAndDeleteInTheCart() {
        MainActivity main = launch();
        GoodsInfoActivity goods = pointsGoods(main, "畜舍保温灯");
        assertEquals("¥25.0金币+100.0积分", text(goods, R.id.goodsinfo_price));
        click(goods, R.id.goodsinfo_addshopping);
        logIn(goods);
        click(goods, R.id.goodsinfo_add);
        assertEquals("2", text(goods, R.id.goodsinfo_num));
        click(goods, R.id.goodsinfo_addshopping);
        assertEquals("已成功加入购物车!", toast());
        // The cart icon opens the Cart tab: the seed line (2 x 10 coins + 50 points) and the new one.
        click(goods, R.id.goodsinfo_shopping);
        MainActivity cart = next(goods, MainActivity.class);
        ListView lines = (ListView) cart.findViewById(R.id.shopping_listView);
        assertEquals(2, lines.getChildCount());
        assertTotals(cart, "4", "70.0金币", "300.0积分");
        click(lines.getChildAt(1).findViewById(R.id.chidlview_add));
        assertEquals("3", text(lines.getChildAt(1), R.id.chidlview_num));
        // One more unit of the new line adds 25 coins and 100 points: 5 units, 95 coins, 400
        // points.
        assertTotals(cart, "5", "95.0金币", "400.0积分");
        click(lines.getChildAt(0).findViewById(R.id.chidlview_cut));
        // Minus on the seed line takes off 10 coins and 50 points, leaving it at 1 unit.
        assertTotals(cart, "4", "85.0金币", "350.0积分");
        click(lines.getChildAt(0).findViewById(R.id.chidlview_cut)); // at 1: nothing
        assertTotals(cart, "4", "85.0金币", "350.0积分");
        // Deleting the changed line takes off its current total (3 x 25 coins + 100 points).
        click(lines.getChildAt(1).findViewById(R.id.chidlview_delete));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否删除此商品", shadowOf(confirm).getTitle().toString());
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("商品已删除", toast());
        assertEquals(1, lines.getAdapter().getCount());
        // 4 - 3 units, 85 - 75 coins and 350 - 300 points leave the seed line alone at 1 unit.
        assertTotals(cart, "1", "10.0金币", "50.0积分");
        // A typed 3 then plus: the server takes 4 and the totals move by 3 units; an empty field then plus: 5.
        TextView number = (TextView) lines.getChildAt(0).findViewById(R.id.chidlview_num);
        number.setText("3");
        click(lines.getChildAt(0).findViewById(R.id.chidlview_add));
        // Going from 1 unit to 4 adds 3 x (10 + 50): 40 coins, 200 points.
        assertTotals(cart, "4", "40.0金币", "200.0积分");
        number.setText("");
        click(lines.getChildAt(0).findViewById(R.id.chidlview_add));
        assertEquals("5", text(lines.getChildAt(0), R.id.chidlview_num));
        // An empty field followed by plus gives 5, one above the 4 the cart held, so 5 x (10 + 50)
        // = 50 coins and 250 points.
        assertTotals(cart, "5", "50.0金币", "250.0积分");
        backTo(cart);
        assertTotals(cart, "5", "50.0金币", "250.0积分");
    }

    /**
     * The distributor first tries a sold-out goods, which toasts. Buying another at once starts
     * the Cart tab with that single line. Confirming without an address keeps the confirm screen
     * open.
     */
    @Test
    public void buyNowOpensTheCartAndConfirmingWithoutAnAddressAsksForOne() {
        MainActivity main = launchAs(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        click(pointsGoods(main, "自动饮水碗"), R.id.goodsinfo_now_shopping);
        assertEquals("该商品已卖完", toast());
        GoodsInfoActivity goods = pointsGoods(main, "不锈钢饲料勺");
        click(goods, R.id.goodsinfo_now_shopping);
        MainActivity cart = next(goods, MainActivity.class);
        assertTrue(((RadioButton) cart.findViewById(R.id.main_shopping)).isChecked());
        assertEquals("不锈钢饲料勺", rowText((ListView) cart.findViewById(R.id.shopping_listView), 0, R.id.chidlview_name));
        assertTotals(cart, "1", "10.0金币", "50.0积分");
        click(cart, R.id.shopping_buttom_ok_bt);
        ConfirmOrderActivity confirm = next(cart, ConfirmOrderActivity.class);
        click(confirm, R.id.confirmorder_ok);
        assertEquals("请设置收货地址", toast());
        assertFalse(confirm.isFinishing());
    }

    /**
     * The member's 20-coin cart is confirmed to the seeded address and paid the first way with the
     * SMS code. The server then holds 1000 - 20 = 980 coins and 500 - 100 = 400 points.
     */
    @Test
    public void confirmTheCartThenPayByBalanceWithTheSmsCode() throws Exception {
        MainActivity main = launchAs(MEMBER, MEMBER_PASSWORD);
        ((RadioButton) main.findViewById(R.id.main_shopping)).setChecked(true);
        settle();
        click(main, R.id.shopping_buttom_ok_bt);
        ConfirmOrderActivity confirm = next(main, ConfirmOrderActivity.class);
        assertEquals("张三", text(confirm, R.id.confirmorder_address_name));
        assertEquals("广东省深圳市南山区科技园科技路1号", text(confirm, R.id.confirmorder_address));
        assertEquals("20.0金币", text(confirm, R.id.confirmorder_moeny));
        click(confirm, R.id.confirmorder_ok);
        assertTrue(confirm.isFinishing());
        OrderPayActivity pay = next(confirm, OrderPayActivity.class);
        String orderId = pay.getIntent().getStringExtra("orderID");
        assertEquals("20.0金币+100.0积分", text(pay, R.id.orderpay_usermoeny));
        // Before paying, the account holds 1000 coins and 500 points.
        assertEquals("1000.0金币+500.0积分", text(pay, R.id.orderpay_moeny));
        ListView ways = (ListView) pay.findViewById(R.id.orderpay_list);
        // The first way in the list is the balance, which the result screen names 预存款.
        click(ways.getChildAt(0).findViewById(R.id.orderpay_list_item_layout));
        click(pay, R.id.orderpay_pay_bt);
        assertEquals("已向" + MEMBER + "短信已发送", toast());
        AlertDialog codeDialog = ShadowAlertDialog.getLatestAlertDialog();
        // An empty code field is refused with a toast, and the same dialog then takes the code.
        click(codeDialog.findViewById(R.id.popup_true));
        assertEquals("请输入验证码", toast());
        ((TextView) codeDialog.findViewById(R.id.popup_et)).setText(server.smsCode(MEMBER));
        click(codeDialog.findViewById(R.id.popup_true));
        assertEquals(app.getString(R.string.pay_ok), toast());
        PayOkActivity ok = next(pay, PayOkActivity.class);
        assertEquals("预存款", text(ok, R.id.payok_paymode));
        assertEquals(orderId, text(ok, R.id.payok_orderid));
        assertEquals("20.0金币+100.0积分", text(ok, R.id.payok_paymoeny));
        // Balance and points taken, as the server now tells.
        String user = serverGet("https://app.shop.example/api/User/GetUserInfo");
        // The body is the failure message, so a mismatch shows what the server answered.
        assertTrue(user, user.contains("\"userMonery\":\"980.0\"") && user.contains("\"userIntegral\":\"400.0\""));
        click(ok, R.id.payok_orderinfo);
        UserOrderActivity orders = next(ok, UserOrderActivity.class);
        assertTrue(((RadioButton) orders.findViewById(R.id.myorder_info_sends)).isChecked());
        click(ok, R.id.payok_shopping_bt);
        next(ok, MainActivity.class);
        // Continue shopping leaves showLocation at 0 in main_intoType; -1 is what a missing key
        // would give.
        assertEquals(0, app.getSharedPreferences("main_intoType", 0).getInt("showLocation", -1));
    }

    /** Home, the quick entry 积分商城, then the named goods of the points mall. */
    private GoodsInfoActivity pointsGoods(MainActivity main, String name) {
        GridView fast = (GridView) main.findViewById(R.id.homepage_fast);
        for (int i = 0; i < fast.getAdapter().getCount(); i++) {
            // Adapter items are maps with a name key. Every matching entry is clicked, and next
            // then takes the page that was started.
            if ("积分商城".equals(((Map<?, ?>) fast.getAdapter().getItem(i)).get("name"))) {
                fast.performItemClick(null, i, i);
            }
        }
        ChangerActivity changer = next(main, ChangerActivity.class);
        GridView grid = (GridView) changer.findViewById(R.id.changer_goods);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Cells are built through the adapter, so goods not laid out can be found too.
            View cell = grid.getAdapter().getView(i, null, grid);
            if (name.equals(text(cell, R.id.homefastgrid_text))) {
                cell.findViewById(R.id.homefastgrid_layout).performClick();
            }
        }
        return next(changer, GoodsInfoActivity.class);
    }

    /** Logs the member in on the LoginActivity that {@code from} opened, then comes back to {@code from}. */
    private void logIn(Activity from) {
        LoginActivity login = next(from, LoginActivity.class);
        type(login, R.id.login_name_et, MEMBER);
        type(login, R.id.login_pwd_et, MEMBER_PASSWORD);
        click(login, R.id.login_ok_bt);
        assertTrue(login.isFinishing());
        backTo(from);
    }

    /**
     * The totals are compared as the exact texts the cart shows, so a value such as 70.0金币 keeps
     * its decimal and unit.
     */
    private void assertTotals(Activity cart, String count, String amount, String points) {
        assertEquals(count, text(cart, R.id.shopping_buttom_goods_tx));
        assertEquals(amount, text(cart, R.id.shopping_buttom_top_moeny));
        assertEquals(points, text(cart, R.id.shopping_buttom_buttom_moeny));
    }

    /** Reads from the shop server as the logged-in user. */
    private static String serverGet(String url) throws Exception {
        // The Voucher header carries the token UserRelated holds after login, so the server
        // answers for that user.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("Voucher", UserRelated.voucher);
        try (InputStream in = c.getInputStream()) {
            // The \A delimiter makes the whole body one token; on an empty body, next throws
            // NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /**
     * Builds the row at that position through the adapter with no recycled view, so rows not laid
     * out can be read.
     */
    private static String rowText(ListView list, int position, int id) {
        return text(list.getAdapter().getView(position, null, list), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
