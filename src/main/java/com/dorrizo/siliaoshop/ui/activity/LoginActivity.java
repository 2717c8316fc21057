/*
 * Login screen that checks both fields are filled, then posts the phone number, password and
 * device id as JSON to the account login endpoint. When the reply parses, it copies the account
 * fields into the static UserRelated values that other screens read. It reports back to its caller
 * through the activity result: RESULT_OK after a successful login, RESULT_CANCELED from the back
 * arrow or the system back key. The auto-login box, checked by default, decides whether the
 * entered name and password are also written to the local SQLite store through SQLitUtils.
 */
package com.dorrizo.siliaoshop.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.ShopApplication;
import com.dorrizo.siliaoshop.base.BaseActivity;
import com.dorrizo.siliaoshop.data.DAtaLogin;
import com.dorrizo.siliaoshop.data.UserRelated;
import com.dorrizo.siliaoshop.netutil.OkHttpClientManager;
import com.dorrizo.siliaoshop.sql.SQLitUtils;
import com.dorrizo.siliaoshop.utils.DataParser;
import com.dorrizo.siliaoshop.utils.MyToast;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "LoginActivity";
    private EditText mName;
    private EditText mPassword;
    private CheckBox mAutoLogin;
    private Button mConfirmation;//确认
    private TextView mRegister;//注册
    private TextView mForgotPwd;//忘记密码
    private ImageView mBack;
    /**
     * Hold the values read at submit time; the network callback uses these rather than re-reading
     * the fields, so edits made while the request is pending do not change what gets stored.
     */
    String mLoginName = "";
    String mLoginPwd = "";
    private DAtaLogin datalogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    /**
     * 初始化组件
     */
    private void initView() {
        mName = (EditText) findViewById(R.id.login_name_et);
        mPassword = (EditText) findViewById(R.id.login_pwd_et);
        mAutoLogin = (CheckBox) findViewById(R.id.login_autologin_cb);
        mConfirmation = (Button) findViewById(R.id.login_ok_bt);
        mRegister = (TextView) findViewById(R.id.login_register_tv);
        mForgotPwd = (TextView) findViewById(R.id.login_forgotpwd_tv);
        mBack = (ImageView) findViewById(R.id.login_back_img);
        mBack.setOnClickListener(this);
        // The name and password fields are registered too, but onClick has no case for their ids,
        // so tapping them does nothing extra.
        mName.setOnClickListener(this);
        mPassword.setOnClickListener(this);
        mConfirmation.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        mForgotPwd.setOnClickListener(this);
        // Auto-login starts checked, so by default a successful login saves the credentials
        // locally.
        mAutoLogin.setChecked(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_back_img:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.login_ok_bt:// 点击登录按钮所执行的事件
                // TextUtils.isEmpty treats both null and zero-length text as empty, so one blank
                // field blocks the request and shows a prompt instead.
                if (!TextUtils.isEmpty(mName.getText()) && !TextUtils.isEmpty(mPassword.getText())) {
                    logindata();
                } else {
                    MyToast.showMsg("请输入账号密码");
                }

                break;
            case R.id.login_register_tv:// 注册
                Intent registerIntent = new Intent(LoginActivity.this,
                        RegisterActivity.class);
                startActivity(registerIntent);
                // Finishing without setResult leaves the default RESULT_CANCELED for the caller.
                finish();
                break;
            case R.id.login_forgotpwd_tv:// 忘记密码
                Intent forgotPwdIntent = new Intent(LoginActivity.this,
                        ForgotPwdActivity.class);
                // Unlike the register branch, this screen is not finished, so returning from the
                // password screen lands back here.
                forgotPwdIntent.putExtra("code", "1");
                startActivity(forgotPwdIntent);
                break;
        }
    }

    private void logindata() {
        // The device id comes from the telephony info held by ShopApplication and is sent under
        // the deviceMac key.
        final String deviceId = ShopApplication.telInfo.getDeviceId();
        mLoginName = mName.getText().toString();
        mLoginPwd = mPassword.getText().toString();
        String url = "https://app.feedshop.example/api/Account/Login";
        String json;
        try {
            JSONObject obj = new JSONObject();
            obj.put("phoneNumber", mLoginName);
            obj.put("userPwd", mLoginPwd);
            obj.put("deviceType", "Android");
            obj.put("deviceMac", deviceId);
            json=obj.toString();
        } catch (JSONException e1) {
            // If building the JSON body fails, the method returns before any request is sent and
            // the user sees no message.
            return;
        }

        OkHttpClientManager.getInstance().post(url, json, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                datalogin = new DataParser().parserDataLogin(data);
                // A null parse result ends the callback with no toast and no result, and the
                // screen stays open.
                if (datalogin != null) {
                    if (mAutoLogin.isChecked()) {
                        SQLitUtils sqLitUtils = new SQLitUtils(LoginActivity.this);
                        sqLitUtils.insertUserInfo(mLoginName, mLoginPwd);
                    }
                    // Setting user_login is what lets MainActivity show the collection, cart and
                    // profile tabs without sending the user back to this screen.
                    UserRelated.user_login=true;
                    UserRelated.userId=datalogin.getId();
                    UserRelated.userName=datalogin.getUserName();
                    UserRelated.userImg=datalogin.getUserImg();
                    UserRelated.address=datalogin.getAddress();
                    UserRelated.manageType=datalogin.getManageType();
                    UserRelated.liveNumber=datalogin.getNumber();
                    UserRelated.userGrade=datalogin.getUserGrade();
                    UserRelated.userMonery=datalogin.getUserMonery();
                    UserRelated.userIntegral=datalogin.getUserintegral();
                    UserRelated.returnedBonus=datalogin.getReturnedBonus();
                    UserRelated.buyerMonery=datalogin.getBuyerMonery();
                    UserRelated.saleMonery=datalogin.getSaleMoenery();
                    UserRelated.alReturnedBonus=datalogin.getAlReturnedBonus();
                    UserRelated.consumptionTotalAmount=datalogin.getConsumptionTotalAmount();
                    UserRelated.OwnerSupplier=datalogin.getOwnerSupplier();
                    UserRelated.voucher=datalogin.getVoucher();
                    UserRelated.BankName=datalogin.getBankName();
                    UserRelated.BranchName=datalogin.getBranchName();
                    UserRelated.BankNumber=datalogin.getBankNumber();
                    UserRelated.phonenumber=datalogin.getPhonenumber();

                    // MainActivity has no branch for RESULT_OK on its login request codes, so the
                    // tab that needed the login stays shown.
                    setResult(RESULT_OK);
                    finish();
                }
            }
            @Override
            public void fail(Request request, Exception e) {
                // A transport failure only shows the network-error string; the typed values stay
                // in the fields for another try.
                MyToast.showMsg(getResources().getString(R.string.network_error));
            }
        },mLoading,true);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // The result is marked cancelled before the default back handling so the caller can
        // restore its earlier tab.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

}
