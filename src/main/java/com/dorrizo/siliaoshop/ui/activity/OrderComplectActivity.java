/*
 * Pays one order from the account balance once the user has typed the SMS verification code. The
 * order id comes from the launching intent, and the OK button sends both values in a single GET
 * request. A "true" Result opens the order list and closes this screen; any other Result shows the
 * server's message.
 */
package com.dorrizo.siliaoshop.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.base.BaseActivity;
import com.dorrizo.siliaoshop.netutil.OkHttpClientManager;
import com.dorrizo.siliaoshop.utils.MyToast;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderComplectActivity extends BaseActivity {
    private EditText mV_Code;
    private Button mOk;
    private String orderId;
    private String mV_Code_str;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordercomplect);
        // The key is lowercase "orderid", which is the key OrderInfoActivity uses when it opens
        // this screen after a code is sent.
        orderId = getIntent().getStringExtra("orderid");
        initView();
    }

    private void initView() {
        mV_Code = (EditText) findViewById(R.id.ordercomplect_viewifycode_et);
        mOk = (Button) findViewById(R.id.ordercomplect_ok_bt);
        mOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ordercomplect_ok_bt:
                payorder();
                break;

        }
    }

    private void payorder() {
        mV_Code_str = mV_Code.getText().toString().trim();
        // The code is trimmed and URL-encoded, but orderId is appended as it is. For example, " 12
        // 34 " becomes "12 34" and is sent as "12%2034".
        String url = "https://app.shop.example/api/Order/PayOrderByBalanace?orderId=" + orderId + "&verifyCode=" + Uri.encode(mV_Code_str);
        OkHttpClientManager.getInstance().get(url, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                Log.e("PayOrder", data);
                try {
                    JSONObject json = new JSONObject(data);
                    String Result = String.valueOf(json.get("Result"));
                    String msg = String.valueOf(json.get("Message"));
                    // Result is compared in its string form, so a JSON boolean true and the string
                    // "true" both count as success.
                    if (Result.equals("true")) {
                        MyToast.showMsg(getResources().getString(R.string.pay_ok));
                        // The order list is opened with type "1", and finish() keeps the back
                        // button from returning to this payment screen.
                        Intent intent = new Intent(OrderComplectActivity.this, UserOrderActivity.class);
                        intent.putExtra("type", "1");
                        startActivity(intent);
                        finish();
                    } else {
                        MyToast.showMsg(msg);
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or that lacks "Result" or "Message", ends up here
                    // and shows the network-error text.
                    MyToast.showMsg(getResources().getString(R.string.network_error));
                }
            }

            @Override
            public void fail(Request request, Exception e) {

            }
        }, mLoading, true);

    }
}
