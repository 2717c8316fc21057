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
    private Button register_ok;
    private ImageView mBack;
    private String mPhone_str = "";
    private String mVcode_str = "";
    private String mpwd_one_str = "";
    private String mpwd_two_stt = "";
    private boolean mAccountExists = false;
    private LoadingDialog mLodaing;
    private String code="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpwd);
        code=this.getIntent().getStringExtra("code");
        initView();
        if (mVerifyCode == null || String.valueOf(mVerifyCode).equals("")) {
            register_ok.setClickable(false);
        }
        mLodaing = new LoadingDialog(this);
        mLodaing.setCanceledOnTouchOutside(false);

    }
    private void initView() {
        mTitle=(TextView) findViewById(R.id.forgotPwd_title_text);
        if(code.equals("1")){
            mTitle.setText(getResources().getString(R.string.forgotpwd_title));
        }else if(code.equals("2")){
            mTitle.setText(getResources().getString(R.string.forgotpwd_title2));
        }else{
            mTitle.setText(getResources().getString(R.string.forgotpwd_title));
        }
        mPhonenumber = (EditText) findViewById(R.id.forgotPwd_phone_et);
        mVerifyCode = (EditText) findViewById(R.id.forgotPwd_verifycode_et);
        mVerifyCode_bt = (Button) findViewById(R.id.forgotPwd_verifycode_bt);
        mPwd_one = (EditText) findViewById(R.id.forgotPwd_pwd_one);
        mPwd_two = (EditText) findViewById(R.id.forgotPwd_pwd_two);
        register_ok = (Button) findViewById(R.id.forgotPwd_ok_bt);
        mBack = (ImageView) findViewById(R.id.forgotPwd_back_img);

        mBack.setOnClickListener(this);
        mVerifyCode_bt.setOnClickListener(this);
        register_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forgotPwd_back_img://返回键
                finish();
                break;
            case R.id.forgotPwd_verifycode_bt://验证码
                mPhone_str = mPhonenumber.getText().toString().trim();
                if (mPhone_str == null || mPhone_str.equals("")) {
                    MyToast.showMsg("请输入手机号");
                } else {
                    //调用验证码发送接口
                    mVcode();
                }
                break;
            case R.id.forgotPwd_ok_bt://确定
                mpwd_one_str = mPwd_one.getText().toString().trim();
                mpwd_two_stt = mPwd_two.getText().toString().trim();

                if (mpwd_one_str.equals(mpwd_two_stt)) {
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
        if(mpwd_two_stt.equals("")){
            mpwd_two_stt = mPwd_two.getText().toString().trim();
        }
        String url ="https://app.shop.example/api/Account/FindPass";
        String json="";
        try {
            JSONObject obj=new JSONObject();
            obj.put("phoneNumber", mPhone_str);
            obj.put("code",mVcode_str );
            obj.put("password", mpwd_two_stt);

            json=obj.toString();
        }catch (JSONException e){
        }
        OkHttpClientManager.getInstance().post(url, json, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                Log.e(TAG,data);
                try {
                    JSONObject obj=new JSONObject(data);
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

    private void mVcode() {
        String url="https://app.shop.example/api/Account/SendVerifyCode?phoneNumber="+Uri.encode(mPhone_str)+"&checkAccountExists="+mAccountExists;
        OkHttpClientManager.getInstance().get(url, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                Log.e(TAG,data);
                try {
                    JSONObject obj=new JSONObject(data);
                    String Result=String.valueOf(obj.get("Result"));
                    String msg=String.valueOf(obj.get("Message"));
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
                if (mLodaing!=null&&mLodaing.isShowing()) {
                    mLodaing.dismiss();
                }

            }
            @Override
            public void fail(Request request, Exception e) {
                if (mLodaing!=null&&mLodaing.isShowing()) {
                    mLodaing.dismiss();
                }
            }
        }, null,true);
    }

}
