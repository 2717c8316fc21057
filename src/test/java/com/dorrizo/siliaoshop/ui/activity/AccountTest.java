package com.dorrizo.siliaoshop.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.dorrizo.siliaoshop.AppTest;
import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.data.UserInfo;
import com.dorrizo.siliaoshop.data.UserRelated;
import com.dorrizo.siliaoshop.sql.SQLitUtils;
import com.dorrizo.siliaoshop.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AccountTest extends AppTest {

    @Test
    public void savedLoginLogsInAtStart() {
        MainActivity main = launchAs(MEMBER, MEMBER_PASSWORD);
        assertEquals("1", UserRelated.userGrade);
        click(main, R.id.main_me);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("张三", text(main, R.id.me_icon_name));
    }

    @Test
    public void grantingStoragePutsTheRegionDatabaseInPlace() {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        MainActivity main = next(welcome, MainActivity.class);
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        assertEquals(123, ask.requestCode);
        File db = new File(Environment.getExternalStorageDirectory(), "LuLuTong/Database/xumutong.db");
        int[] results = new int[ask.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(123, ask.requestedPermissions, results);
        assertEquals("已拒绝访问", toast());
        assertFalse(db.exists());

        shadowOf(app).grantPermissions(ask.requestedPermissions);
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        main.onRequestPermissionsResult(123, ask.requestedPermissions, results);
        assertEquals("山东", area(db, "1"));
        assertEquals("济南", area(db, "2"));
        assertEquals("历下区", area(db, "52"));
    }

    @Test
    public void loggedOutTabsOpenLoginAndBackingOutReturnsToTheTabBefore() {
        MainActivity main = launch();
        click(main, R.id.main_classify);
        int[] tabs = {R.id.main_collection, R.id.main_shopping, R.id.main_me};
        for (int i = 0; i < 2 * tabs.length; i++) {
            click(main, tabs[i % tabs.length]);
            LoginActivity login = gate(main, i % tabs.length + 2);
            click(login, R.id.login_back_img);
            back(main, login);
            assertTrue(((RadioButton) main.findViewById(R.id.main_classify)).isChecked());
        }
        // each tab keeps its one page: home, categories, favourites, cart, me
        assertEquals(5, main.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void logInSavesTheLoginAndStaysOnTheTab() {
        MainActivity main = launch();
        click(main, R.id.main_me);
        LoginActivity login = gate(main, 4);
        click(login, R.id.login_ok_bt);
        assertEquals("请输入账号密码", toast());
        type(login, R.id.login_name_et, MEMBER);
        type(login, R.id.login_pwd_et, "000000");
        click(login, R.id.login_ok_bt);
        assertEquals("网络繁忙,请稍后重试!", toast());
        assertFalse(UserRelated.user_login);
        assertFalse(login.isFinishing());

        type(login, R.id.login_pwd_et, MEMBER_PASSWORD);
        click(login, R.id.login_ok_bt);
        assertTrue(UserRelated.user_login);
        back(main, login);
        assertTrue(((RadioButton) main.findViewById(R.id.main_me)).isChecked());
        UserInfo saved = new SQLitUtils(app).selectUserInfo().get(0);
        assertEquals(MEMBER + "/" + MEMBER_PASSWORD, saved.getName() + "/" + saved.getPassword());
    }

    @Test
    public void registerWithSmsCodeAndTheAgreementThenLogIn() {
        MainActivity main = launch();
        click(main, R.id.main_me);
        LoginActivity login = next(main, LoginActivity.class);
        click(login, R.id.login_register_tv);
        RegisterActivity register = next(login, RegisterActivity.class);
        click(register, R.id.register_verifycode_bt);
        assertEquals("请输入手机号", toast());

        String phone = "13900000003";
        type(register, R.id.register_phone_et, phone);
        click(register, R.id.register_verifycode_bt);
        assertEquals("短信已发送", toast());
        ((Spinner) register.findViewById(R.id.register_city)).setSelection(1);
        settle();
        type(register, R.id.register_name_et, "王五");
        type(register, R.id.register_verifycode_et, server.smsCode(phone));
        type(register, R.id.register_pwd_one, "112233");
        type(register, R.id.register_pwd_two, "112233");
        type(register, R.id.register_address_et, "市南区1号");
        type(register, R.id.register_types_et, "养牛");
        type(register, R.id.register_number_et, "50");
        click(register, R.id.register_ok_bt);
        // Not ticked: the agreement opens instead; its "同意" is the negative button.
        AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("用户协议", shadowOf(agreement).getTitle());
        WebView web = (WebView) agreement.findViewById(R.id.dialog_agreement);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("注册即表示同意"));
        click(agreement.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(((CheckBox) register.findViewById(R.id.register_agreement_cb)).isChecked());

        click(register, R.id.register_ok_bt);
        assertEquals("注册成功", toast());
        login = next(register, LoginActivity.class);
        logIn(login, phone, "112233");
        assertEquals("山东青岛市南区1号", UserRelated.address);
    }

    @Test
    public void forgottenPasswordIsResetBySmsCodeAfterAWrongCode() {
        MainActivity main = launch();
        click(main, R.id.main_me);
        LoginActivity login = next(main, LoginActivity.class);
        click(login, R.id.login_forgotpwd_tv);
        ForgotPwdActivity forgot = next(login, ForgotPwdActivity.class);
        assertEquals(app.getString(R.string.forgotpwd_title), text(forgot, R.id.forgotPwd_title_text));
        String code = sendCode(forgot);
        type(forgot, R.id.forgotPwd_verifycode_et, code.equals("000000") ? "111111" : "000000");
        type(forgot, R.id.forgotPwd_pwd_one, "abc123");
        type(forgot, R.id.forgotPwd_pwd_two, "abc123");
        click(forgot, R.id.forgotPwd_ok_bt);
        assertEquals("验证码错误", toast());
        assertFalse(forgot.isFinishing());
        // the second try sends the code typed now
        type(forgot, R.id.forgotPwd_verifycode_et, code);
        click(forgot, R.id.forgotPwd_ok_bt);
        assertTrue(forgot.isFinishing());
        logIn(login, MEMBER, "abc123");
    }

    @Test
    public void changePasswordFromMeThenLogOutAndLogInWithIt() {
        MainActivity main = launchAs(MEMBER, MEMBER_PASSWORD);
        click(main, R.id.main_me);
        click(main, R.id.me_icon_resetpwd);
        ForgotPwdActivity change = next(main, ForgotPwdActivity.class);
        assertEquals(app.getString(R.string.forgotpwd_title2), text(change, R.id.forgotPwd_title_text));
        type(change, R.id.forgotPwd_verifycode_et, sendCode(change));
        type(change, R.id.forgotPwd_pwd_one, "abc123");
        type(change, R.id.forgotPwd_pwd_two, "abc123");
        click(change, R.id.forgotPwd_ok_bt);
        assertTrue(change.isFinishing());

        click(main, R.id.me_logout);
        assertFalse(UserRelated.user_login);
        assertTrue(new SQLitUtils(app).selectUserInfo().isEmpty());
        assertTrue(((RadioButton) main.findViewById(R.id.main_homepage)).isChecked());
        click(main, R.id.main_me);
        logIn(gate(main, 4), MEMBER, "abc123");
    }

    /** The LoginActivity that MainActivity's login gate started, checked for its request code. */
    private LoginActivity gate(MainActivity main, int requestCode) {
        assertEquals(requestCode, shadowOf(main).getNextStartedActivityForResult().requestCode);
        return next(main, LoginActivity.class);
    }

    /** Hands the finished LoginActivity's result back to MainActivity, as the host does. */
    private void back(MainActivity main, LoginActivity login) {
        assertTrue(login.isFinishing());
        shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), null);
        settle();
    }

    private void logIn(LoginActivity login, String phone, String password) {
        type(login, R.id.login_name_et, phone);
        type(login, R.id.login_pwd_et, password);
        click(login, R.id.login_ok_bt);
        assertTrue(UserRelated.user_login);
        assertTrue(login.isFinishing());
    }

    /** Asks ForgotPwdActivity for a code for the member (after trying with no phone) and returns the code sent. */
    private String sendCode(ForgotPwdActivity forgot) {
        click(forgot, R.id.forgotPwd_verifycode_bt);
        assertEquals("请输入手机号", toast());
        type(forgot, R.id.forgotPwd_phone_et, MEMBER);
        click(forgot, R.id.forgotPwd_verifycode_bt);
        assertEquals("短信已发送", toast());
        return server.smsCode(MEMBER);
    }

    /** The name of the first area under the parent in the region database, read as the app reads it. */
    private static String area(File db, String parent) {
        Map<String, String> first = new Utils().selectMapCityData(parent,
                SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY)).get(0);
        return first.get("name");
    }
}
