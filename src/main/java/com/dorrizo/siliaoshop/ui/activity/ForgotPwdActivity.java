/*
 * Runs a password-recovery screen where the user enters a phone number, asks for an SMS code,
 * types the new password twice and submits. The code button reads the phone field and sends a GET
 * request. The OK button compares the two password fields and, only when they match, posts phone,
 * code and password as JSON. Both replies are read the same way: a Result of true counts as
 * success, otherwise the server Message or a fixed fallback text is shown as a toast. A successful
 * reset closes the activity, and the title comes from the "code" intent extra read before the
 * views are set up.
 */
package com.dorrizo.siliaoshop.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.base.BaseActivity;
import com.dorrizo.siliaoshop.netutil.OkHttpClientManager;
import com.dorrizo.siliaoshop.utils.MyToast;
import com.dorrizo.siliaoshop.view.LoadingDialog;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPwdActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "ForgotPwdActivity";
    private TextView mTitle;
    private EditText mPhonenumber;
    private EditText mVerifyCode;
    private Button mVerifyCode_bt;
    private EditText mPwd_one;
    private EditText mPwd_two;
    private Button mOk_bt;
    private ImageView mBack;
    private String mPhone_str = "";
    private String mVcode_str = "";
    private String mpwd_one_str = "";
    private String mpwd_two_str = "";
    /**
     * Sent as the checkAccountExists query flag; nothing in this class changes it from false.
     */
    private boolean mAccountExists = false;
    private LoadingDialog mLoadingDialog;
    private String titleType="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpwd);
        // Read before initView because initView picks the title text from this value.
        titleType=this.getIntent().getStringExtra("code");
        initView();
        if (mVerifyCode == null || String.valueOf(mVerifyCode).equals("")) {
            mOk_bt.setClickable(false);
        }
        // Touches outside the dialog don't cancel it; the shown code only ever dismisses it, in
        // the SMS callbacks.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);

    }
    private void initView() {
        mTitle=(TextView) findViewById(R.id.forgotPwd_title_text);
        // "1" and any value other than "2" both give the first title; only "2" selects the second.
        if(titleType.equals("1")){
            mTitle.setText(getResources().getString(R.string.forgotpwd_title));
        }else if(titleType.equals("2")){
            mTitle.setText(getResources().getString(R.string.forgotpwd_title2));
        }else{
            mTitle.setText(getResources().getString(R.string.forgotpwd_title));
        }
        mPhonenumber = (EditText) findViewById(R.id.forgotPwd_phone_et);
        mVerifyCode = (EditText) findViewById(R.id.forgotPwd_verifycode_et);
        mVerifyCode_bt = (Button) findViewById(R.id.forgotPwd_verifycode_bt);
        mPwd_one = (EditText) findViewById(R.id.forgotPwd_pwd_one);
        mPwd_two = (EditText) findViewById(R.id.forgotPwd_pwd_two);
        mOk_bt = (Button) findViewById(R.id.forgotPwd_ok_bt);
        mBack = (ImageView) findViewById(R.id.forgotPwd_back_img);

        mBack.setOnClickListener(this);
        mVerifyCode_bt.setOnClickListener(this);
        mOk_bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forgotPwd_back_img://返回键
                finish();
                break;
            case R.id.forgotPwd_verifycode_bt://验证码
                // Stored in the field because sendVerifyCode builds its URL from mPhone_str, not
                // from the view.
                mPhone_str = mPhonenumber.getText().toString().trim();
                if (mPhone_str == null || mPhone_str.equals("")) {
                    MyToast.showMsg("请输入手机号");
                } else {
                    //调用验证码发送接口
                    sendVerifyCode();
                }
                break;
            case R.id.forgotPwd_ok_bt://确定
                mpwd_one_str = mPwd_one.getText().toString().trim();
                mpwd_two_str = mPwd_two.getText().toString().trim();

                // Both values are trimmed before comparing, so "abc " and "abc" match, and two
                // empty fields also match and go on to the request.
                if (mpwd_one_str.equals(mpwd_two_str)) {
                    //找回密码接口
                    forgotpwd();
                } else {
                    MyToast.showMsg("两次密码输入不一致");
                }
                break;
            default:
                break;
        }
    }

    private void forgotpwd() {
        mPhone_str = mPhonenumber.getText().toString().trim();
        mVcode_str = mVerifyCode.getText().toString().trim();
        // If the confirmation is still empty, the field is read again, so the request never uses a
        // stale value.
        if(mpwd_two_str.equals("")){
            mpwd_two_str = mPwd_two.getText().toString().trim();
        }
        String url ="https://app.shop.example/api/Account/FindPass";
        String json="";
        try {
            JSONObject obj=new JSONObject();
            obj.put("phoneNumber", mPhone_str);
            obj.put("code",mVcode_str );
            // The server gets the second field's value, which equals the first after the check in
            // onClick.
            obj.put("password", mpwd_two_str);

            json=obj.toString();
        }catch (JSONException e){
        }
        OkHttpClientManager.getInstance().post(url, json, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                Log.e(TAG,data);
                // obj.get throws JSONException when Result or Message is missing; the catch then
                // ends the callback with no toast and the screen stays open.
                try {
                    JSONObject obj=new JSONObject(data);
                    // String.valueOf turns either a JSON boolean true or the string "true" into
                    // "true", so both count as success.
                    String Result=String.valueOf(obj.get("Result"));
                    String msg=String.valueOf(obj.get("Message"));
                    if(Result.equals("true")){
                        finish();
                    }else {
                        if(msg.equals("")){
                            MyToast.showMsg("网络异常");
                        }else{
                            MyToast.showMsg(msg);
                        }
                    }
                }catch (JSONException e){

                }

            }
            @Override
            public void fail(Request request, Exception e) {

            }
        }, null,true);
    }

    private void sendVerifyCode() {
        // Uri.encode percent-escapes the phone, e.g. "138 0000" becomes "138%200000"; the flag is
        // appended as "false" or "true".
        String url="https://app.shop.example/api/Account/SendVerifyCode?phoneNumber="+Uri.encode(mPhone_str)+"&checkAccountExists="+mAccountExists;
        OkHttpClientManager.getInstance().get(url, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                Log.e(TAG,data);
                try {
                    JSONObject obj=new JSONObject(data);
                    String Result=String.valueOf(obj.get("Result"));
                    String msg=String.valueOf(obj.get("Message"));
                    // On success a non-empty server message replaces the default sent text.
                    if(Result.equals("true")){
                        if(msg.equals("")){
                            MyToast.showMsg("短信已发送");
                        }else{
                            MyToast.showMsg(msg);
                        }

                    }else {
                        if(msg.equals("")){
                            MyToast.showMsg("短信发送失败");
                        }else{
                            MyToast.showMsg(msg);
                        }

                    }
                }catch (JSONException e){

                }
                // Runs after parsing whatever its outcome, and dismisses only when the dialog is
                // showing.
                if (mLoadingDialog!=null&&mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }

            }
            @Override
            public void fail(Request request, Exception e) {
                if (mLoadingDialog!=null&&mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            }
        }, null,true);
    }

}
