/*
 * Exercises the member's money screens: recharge by Alipay, WeChat and UnionPay, points recharge,
 * withdrawals with their records, and transaction records. me logs a user in and opens the Me tab,
 * open taps a row there and returns the screen it starts, and pay types an amount, submits it and
 * taps a way in the payment popup. Payment results arrive later, so awaitFinish waits until the
 * recharge screen is finishing before a toast or log is read.
 */
package com.dorrizo.siliaoshop.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrizo.siliaoshop.AppTest;
import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.data.UserRelated;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

public class WalletTest extends AppTest {

    /** Logs the user in and opens the Me tab. */
    private MainActivity me(String phone, String password) {
        MainActivity main = launchAs(phone, password);
        click(main, R.id.main_me);
        return main;
    }

    /** Taps a row of the Me tab. */
    private <A extends Activity> A open(MainActivity main, int row, Class<A> type) {
        // Rows are tapped by view id, and next gives the activity that the tap started from main.
        click(main, row);
        return next(main, type);
    }

    /** Submits the amount and taps a row of the payment popup that opens. */
    private void pay(VIPRecharge recharge, String amount, int row) {
        type(recharge, R.id.viprecharge_moeny_et, amount);
        click(recharge, R.id.viprecharge_submit_bt);
        // The popup comes from the application shadow and shows the typed amount, even an empty
        // one. So with an empty amount the popup still opens, and the refusal toast follows the
        // tap on a way, as the WeChat test shows.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertEquals(amount, ((TextView) popup.getContentView().findViewById(R.id.popupview_moeny)).getText().toString());
        click(popup.getContentView().findViewById(row));
    }

    /**
     * Polls through await until the activity is finishing, because the payment answer reaches the
     * screen only after a delay.
     */
    private void awaitFinish(final Activity a) {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }

    @Test
    public void alipayRechargeIsAnsweredUnpaidAndUnionPayIsToCome() {
        VIPRecharge recharge = open(me(MEMBER, MEMBER_PASSWORD), R.id.me_icon_jifenrecord, VIPRecharge.class);
        pay(recharge, "100", R.id.popupview_yinlianpay);
        assertEquals("敬请期待", toast());
        // The UnionPay tap leaves the popup open, so the Alipay row is taken from that same latest
        // popup.
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popupview_alipay));
        awaitFinish(recharge);
        assertEquals("支付失败！", toast());
    }

    @Test
    public void wechatRechargeNeedsAnAmountAndFindsNoWeChat() {
        VIPRecharge recharge = open(me(MEMBER, MEMBER_PASSWORD), R.id.me_icon_jifenrecord, VIPRecharge.class);
        pay(recharge, "", R.id.popupview_weixinpay);
        assertEquals("请输入有效金额", toast());
        // The popup left by the refused tap is dismissed, so the next pay call reads the new one.
        shadowOf(app).getLatestPopupWindow().dismiss();
        pay(recharge, "50", R.id.popupview_weixinpay);
        awaitFinish(recharge);
        // The pay request reached WeChat's SDK, which found no WeChat to hand it to.
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").toString().contains("sendReq failed"));
        // No screen is started for the failed WeChat hand-over.
        assertNull(shadowOf(recharge).getNextStartedActivity());
    }

    @Test
    public void pointsRechargeNeedsAnAmount() {
        launchAs(MEMBER, MEMBER_PASSWORD);
        // The points recharge screen is built directly rather than reached by a tap, after
        // launchAs has logged the member in.
        IntegralRechargeActivity points = Robolectric.buildActivity(IntegralRechargeActivity.class).setup().get();
        click(points, R.id.integral_submit_bt);
        assertEquals("请输入充值金额", toast());
        type(points, R.id.integral_moeny_et, "30");
        click(points, R.id.integral_submit_bt);
        assertEquals("充值成功", toast());
        assertTrue(points.isFinishing());
    }

    /**
     * The distributor has 520 in balance and a masked card. 50 is refused as below the 100
     * minimum, and 200 is accepted, which closes the screen.
     */
    @Test
    public void withdrawalOfAtLeast100ShowsInTheRecords() {
        MainActivity main = me(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        WithdrawalsActivity withdraw = open(main, R.id.me_icon_memder_layout, WithdrawalsActivity.class);
        assertEquals("¥520.0", text(withdraw, R.id.withdrawals_yue));
        assertEquals("6228***********0002", text(withdraw, R.id.withderawals_card_et));
        type(withdraw, R.id.withderawals_moeny_et, "50");
        click(withdraw, R.id.withderawals_ok_bt);
        assertEquals("提现金额不能少于100", toast());
        type(withdraw, R.id.withderawals_moeny_et, "200");
        click(withdraw, R.id.withderawals_ok_bt);
        assertEquals("提现申请已提交", toast());
        assertTrue(withdraw.isFinishing());
        // The full card number held in UserRelated must not appear in that tag's log output, while
        // the screen shows it masked.
        assertFalse(ShadowLog.getLogsForTag("WithdrawalsActivity").toString().contains(UserRelated.BankNumber));

        // The records: all, transferred, not transferred; the new one is the newest not transferred.
        // Pulling up past the last page keeps them shown, and no page comes twice.
        CarryShowRecordActivity records = open(main, R.id.me_icon_carryshow, CarryShowRecordActivity.class);
        assertEquals(3, rows(records, R.id.carryshowrecard_all_listview));
        pull(records, R.id.carryshowrecard_all_scrollview, false);
        pull(records, R.id.carryshowrecard_all_scrollview, false);
        assertEquals(3, rows(records, R.id.carryshowrecard_all_listview));
        // A row is built from the adapter with no parent. Position 0 is the newest record, the 200
        // just requested.
        View newest = ((ListView) records.findViewById(R.id.carryshowrecard_all_listview)).getAdapter().getView(0, null, null);
        assertEquals("200.0", ((TextView) newest.findViewById(R.id.carryshowrecard_item_paymoeny)).getText().toString());
        assertEquals("未打款", ((TextView) newest.findViewById(R.id.carryshowrecard_item_cavedpay)).getText().toString());
        click(records, R.id.carryshowrecard_transfad);
        assertEquals(1, rows(records, R.id.carryshowrecardtransfad_listview));
        pull(records, R.id.carryshowrecardtransfad_scrollview, false);
        assertEquals(1, rows(records, R.id.carryshowrecardtransfad_listview));
        click(records, R.id.carryshowrecard_nutransfad);
        // Two not transferred, the new 200 and one more, against one transferred; together they
        // make the three shown under all.
        assertEquals(2, rows(records, R.id.carryshowrecorduntransfad_listview));
        pull(records, R.id.carryshowrecorduntransfad_scrollview, false);
        pull(records, R.id.carryshowrecorduntransfad_scrollview, false);
        assertEquals(2, rows(records, R.id.carryshowrecorduntransfad_listview));
    }

    /**
     * Balance shows 4 rows, points 2, returned 1 and consumption 3. Each is a single page, so
     * pulling up leaves every count as it was.
     */
    @Test
    public void transactionRecordsHaveFourTabs() {
        // Pulling up past the last page keeps the records shown.
        RecordsActivity records = open(me(MEMBER, MEMBER_PASSWORD), R.id.me_icon_record_layout, RecordsActivity.class);
        assertEquals(4, rows(records, R.id.balancefragment_listdata));
        pull(records, R.id.balanacefragment_scrollView, false);
        assertEquals(4, rows(records, R.id.balancefragment_listdata));
        click(records, R.id.record_integal);
        assertEquals(2, rows(records, R.id.integralfragment_listdata));
        pull(records, R.id.integralfragment_scrollView, false);
        assertEquals(2, rows(records, R.id.integralfragment_listdata));
        click(records, R.id.record_info_returned);
        assertEquals(1, rows(records, R.id.returnedfragment_listdata));
        pull(records, R.id.returnedfragment_scrollView, false);
        assertEquals(1, rows(records, R.id.returnedfragment_listdata));
        click(records, R.id.record_consume);
        assertEquals(3, rows(records, R.id.consumefragment_listdata));
        pull(records, R.id.consumefragment_scrollView, false);
        assertEquals(3, rows(records, R.id.consumefragment_listdata));
        // Back to the points and leaving at once: the lists come to a closed screen.
        records.findViewById(R.id.record_integal).performClick();
        leave(records);
    }
}
