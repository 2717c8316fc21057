/*
 * Lets the user enter an amount and submit a charge request. initview sets a smaller hint and
 * routes both buttons to onClick. submit reads and trims the field, then beginCharge parses the
 * text as a double and posts it with ChargeType 1. On a Result of "true" the screen closes with a
 * success toast.
 */
package com.dorrizo.siliaoshop.ui.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.base.BaseActivity;
import com.dorrizo.siliaoshop.netutil.OkHttpClientManager;
import com.dorrizo.siliaoshop.utils.MyToast;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralRechargeActivity extends BaseActivity {

    private ImageView mBack;
    private Button mOk;
    private EditText mIntegral;
    /**
     * Trimmed text from the amount field, filled by submit and parsed by beginCharge.
     */
    private String mIntegral_str = "";
    private String TAG = "IntegralRechargeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integerrecharge);
        initview();
    }

    private void initview() {
        mBack = (ImageView) findViewById(R.id.integral_back_img);
        mOk = (Button) findViewById(R.id.integral_submit_bt);
        mIntegral = (EditText) findViewById(R.id.integral_moeny_et);

        SpannableString ss = new SpannableString(getResources().getString(R.string.viprecharge_moeny)); // 定义hint的值
        // The span covers the whole hint and sets its size to 13; the second argument makes that
        // size density-independent.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mIntegral.setHint(new SpannableString(ss));
        mBack.setOnClickListener(this);
        mOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.integral_back_img:
                finish();
                break;
            case R.id.integral_submit_bt:
                submit();
                break;
        }
    }

    private void submit() {
        mIntegral_str = mIntegral.getText().toString().trim();
        // Empty input shows a prompt toast and sends no request.
        if (!mIntegral_str.equals("")) {
            beginCharge();
        } else {
            MyToast.showMsg(getResources().getString(R.string.integral_integral_text));
        }
    }

    private void beginCharge() {
        // The trimmed text is parsed as a double, e.g. "12.5" is sent as chargeMoney 12.5.
        double moeny = Double.parseDouble(mIntegral_str);
        String body = "";
        try {
            JSONObject json = new JSONObject();
            json.put("ChargeType", 1);
            json.put("chargeMoney", moeny);
            body = json.toString();
        } catch (JSONException e1) {
        }

        String url = "https://app.shop.example/api/User/BeginChargeMoney";

        OkHttpClientManager.getInstance().post(url, body, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                Log.e("vip", data);
                try {
                    JSONObject json = new JSONObject(data);
                    String res = String.valueOf(json.get("Result"));
                    // Only a "true" Result closes the activity; any other result leaves the screen
                    // open with no message, and a reply that is not valid JSON shows the network
                    // error toast.
                    if (res.equals("true")) {
                        String result = String.valueOf(json.get("Data"));
                        IntegralRechargeActivity.this.finish();
                        MyToast.showMsg(getResources().getString(R.string.viprecharge_toast_ok));
                    }
                } catch (JSONException e) {
                    MyToast.showMsg(getResources().getString(R.string.network_error));
                }

            }

            @Override
            public void fail(Request request, Exception e) {

            }
        },mLoading,true);
    }
}
