/*
 * Shows the receipt for a finished payment, built entirely from Intent extras and the logged-in
 * user name. A type code selects the payment-mode label, and the two totals set the amount line.
 * The buttons go back, return to MainActivity after storing "showLocation" = 0 in the
 * "main_intoType" preferences, or open UserOrderActivity. The two shopping and order buttons
 * finish this screen.
 */
package com.dorrizo.siliaoshop.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.base.BaseActivity;
import com.dorrizo.siliaoshop.data.UserRelated;

/**
 * 订单支付成功
 */
public class PayOkActivity extends BaseActivity {
    private ImageView mBack;
    private TextView mPaymode;
    private TextView mOrderid;
    private TextView mAccount;
    private TextView mPayMoeny;
    private Button mShopping;
    private Button mOrderinfo;
    private String type;
    private String orderid_str;
    private String moeny;
    private String TAG = "PayOkActivity";
    /**
     * Only the balance-payment path of OrderPayActivity sends these. After an Alipay payment they
     * arrive as null and the amount line keeps its layout text.
     */
    private String totalAmount = "";
    private String totalIntegral = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payok);
        type = getIntent().getStringExtra("type");
        orderid_str = getIntent().getStringExtra("orderid");
        moeny = getIntent().getStringExtra("moeny");
        totalAmount = getIntent().getStringExtra("totalAmount");
        totalIntegral = getIntent().getStringExtra("totalIntegral");
        Log.e(TAG, type + "," + orderid_str + "," + moeny);
        initview();
    }

    private void initview() {
        mBack = (ImageView) findViewById(R.id.payok_back_img);
        mPaymode = (TextView) findViewById(R.id.payok_paymode);
        mOrderid = (TextView) findViewById(R.id.payok_orderid);
        mAccount = (TextView) findViewById(R.id.payok_account);
        mPayMoeny = (TextView) findViewById(R.id.payok_paymoeny);
        if (totalAmount != null) {
            // The same "0.0" rule as OrderPayActivity. An integral of exactly "0.0" shows only
            // coins, anything else appends "+…积分".
            if (!totalIntegral.equals("0.0")) {
                mPayMoeny.setText(totalAmount + "金币+" + totalIntegral + "积分");
            } else {
                mPayMoeny.setText(totalAmount + "金币");
            }
        }
        mShopping = (Button) findViewById(R.id.payok_shopping_bt);
        mOrderinfo = (Button) findViewById(R.id.payok_orderinfo);
        mBack.setOnClickListener(this);
        mShopping.setOnClickListener(this);
        mOrderinfo.setOnClickListener(this);
        setdata();
    }

    private void setdata() {
        // Maps codes "0" to "3" to a label. A null or empty type clears the label, while any other
        // non-empty code leaves the layout's text unchanged.
        if (type != null && !type.equals("")) {
            if (type.equals("0")) {
                mPaymode.setText("预存款");
            } else if (type.equals("1")) {
                mPaymode.setText("支付宝");
            } else if (type.equals("2")) {
                mPaymode.setText("微信支付");
            } else if (type.equals("3")) {
                mPaymode.setText("银联支付");
            }
        } else {
            mPaymode.setText("");
        }
        if (orderid_str != null && !orderid_str.equals("")) {
            mOrderid.setText(orderid_str);
        } else {
            mOrderid.setText("");
        }
        // Taken from the static UserRelated rather than from the Intent.
        mAccount.setText(UserRelated.userName);

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.payok_back_img:
                finish();
                break;
            case R.id.payok_shopping_bt:
                intent = new Intent(PayOkActivity.this, MainActivity.class);
                // The preference is written before MainActivity is started. apply() saves it
                // asynchronously.
                SharedPreferences.Editor editor = getSharedPreferences("main_intoType", MODE_PRIVATE).edit();
                editor.putInt("showLocation", 0);
                editor.apply();
                startActivity(intent);
                finish();
                break;
            case R.id.payok_orderinfo:
                intent = new Intent(PayOkActivity.this, UserOrderActivity.class);
                // The type is sent as the String "1" here.
                intent.putExtra("type","1");
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }
}
