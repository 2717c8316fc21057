/*
 * Shows a withdrawal form for the current user and posts the request to the server. onCreate reads
 * the balance from the launching intent's "returnedBonus" extra. initView then fills the name and
 * bank views from the static UserRelated fields, masks the card number and wires the click and
 * text listeners. A TextWatcher copies the typed amount into mMoeny_str, which postdata checks
 * before sending the amount and bank details as JSON. A response whose Result is true closes the
 * screen, while the empty-state button leads to PersonalDataActivity instead.
 */
package com.dorrizo.siliaoshop.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.base.BaseActivity;
import com.dorrizo.siliaoshop.data.UserRelated;
import com.dorrizo.siliaoshop.netutil.OkHttpClientManager;
import com.dorrizo.siliaoshop.utils.MyToast;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

//撤钱

public class WithdrawalsActivity extends BaseActivity implements View.OnClickListener {
    private TextView mName, mBank, mCard,mBranchName,mReturnedBonus;
    private EditText mMoeny;

    private String mMoeny_str = "", mBank_str = "", mCard_str = "", mBranchName_str;
    private Button mOK,nothing_bt;
    private ImageView mBack;
    private LinearLayout show_layout;
    private RelativeLayout nothing_layout;

    /**
     * Balance text from the launching intent; null when the extra is absent.
     */
    private String returnedBonus_str,TAG="WithdrawalsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals);
        // Read before initView, which shows this value.
        returnedBonus_str=getIntent().getStringExtra("returnedBonus");
        initView();
    }

    private void initView() {

        nothing_bt = (Button) findViewById(R.id.withderawals_nothing_bt);
        show_layout = (LinearLayout) findViewById(R.id.withdrawals_show);
        nothing_layout = (RelativeLayout) findViewById(R.id.withdrawals_nothing_layout);
        mName = (TextView) findViewById(R.id.withderawals_name_et);
        mMoeny = (EditText) findViewById(R.id.withderawals_moeny_et);
        mBank = (TextView) findViewById(R.id.withderawals_bankname_et);
        mCard = (TextView) findViewById(R.id.withderawals_card_et);
        mOK = (Button) findViewById(R.id.withderawals_ok_bt);
        mReturnedBonus= (TextView) findViewById(R.id.withdrawals_yue);
        mBack = (ImageView) findViewById(R.id.withderawals_back_img);
        mBranchName = (TextView) findViewById(R.id.withderawals_BranchName_et);

        // A missing extra is shown as ¥0 rather than the text "¥null".
        if (returnedBonus_str==null){
            mReturnedBonus.setText("¥"+"0");
        }else {
            mReturnedBonus.setText("¥"+returnedBonus_str);
            Log.e(TAG,"mReturnedBonus: "+returnedBonus_str);
        }



        // The empty-details layout is hidden unless all three bank fields hold the text "null", so
        // one real value among them is enough to hide it. This test compares text, while postdata
        // tests the same fields for null references.
        if (!(UserRelated.BankName.equals("null") && UserRelated.BranchName.equals("null") && UserRelated.BankNumber.equals("null"))) {
            if (nothing_layout.getVisibility() == View.VISIBLE) {
                nothing_layout.setVisibility(View.GONE);
            }
        }
        mBranchName.setText( UserRelated.BranchName);
        mName.setText(UserRelated.userName);
        mBank.setText(UserRelated.BankName);
        String bankNumber = UserRelated.BankNumber;

        // Mask the middle digits of the card number
        if (bankNumber.length() > 9) {
            // Keeps the first and last four characters and stars the rest, so "1234567890123456"
            // becomes "1234********3456". Numbers of nine characters or fewer are shown unmasked.
            String middleDigits = bankNumber.substring(4, (bankNumber.length() - 4));
            StringBuilder stars = new StringBuilder();
            for (int i = 0; i < middleDigits.length(); i++) {
                stars.append("*");
            }
            String maskedNumber = bankNumber.replace(middleDigits, stars.toString());
            mCard.setText(maskedNumber);
        } else {
            mCard.setText(bankNumber);
        }

        mOK.setOnClickListener(this);
        mBack.setOnClickListener(this);
        nothing_bt.setOnClickListener(this);


        mMoeny.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Keeps mMoeny_str equal to the trimmed field on every edit; postdata reads this
                // field rather than the EditText.
                mMoeny_str = mMoeny.getText().toString().trim();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.withderawals_back_img:
                finish();
                break;
            case R.id.withderawals_ok_bt:
                postdata();
                break;
            case R.id.withderawals_nothing_bt:
                Intent personalDataIntent = new Intent(this, PersonalDataActivity.class);
                startActivity(personalDataIntent);
                // This screen is finished, so going back from the profile screen skips it.
                finish();
                break;

        }
    }

    private void postdata() {
        // Checks run in order and stop at the first failure: "" asks for an amount, ".5" is
        // rejected before parsing, "99.9" fails the minimum of 100, and "100" goes on to the bank
        // field checks.
        if (mMoeny_str.equals("")) {
            MyToast.showMsg("请输入金额");

        } else if (mMoeny_str.substring(0, 1).equals(".")) {
            MyToast.showMsg("请输入有效金额");

        } else if (Double.parseDouble(mMoeny_str) < 100) {
            MyToast.showMsg("提现金额不能少于100");

        } else if (UserRelated.BankName == null) {
            MyToast.showMsg("你的个人信息不完善，请完善个人资料");

        } else if (UserRelated.BranchName == null) {
            MyToast.showMsg("你的个人信息不完善，请完善个人资料");

        } else if (UserRelated.BankNumber == null) {
            MyToast.showMsg("你的个人信息不完善，请完善个人资料");

        } else {
            String json = "";
            String url = "https://app.shop.example/api/User/Withdrawals";
            try {
                JSONObject obj = new JSONObject();
                obj.put("BankAccountName", UserRelated.userName);
                // The amount goes out as the trimmed text the user typed, not as the parsed
                // number.
                obj.put("Amount",mMoeny_str);
                obj.put("BankName", UserRelated.BankName);
                obj.put("BranchName", UserRelated.BranchName);
                obj.put("BankCardNo", UserRelated.BankNumber);
                json = obj.toString();
            } catch (JSONException e) {
            }
            // The outcome arrives in one of the two callback methods below.
            OkHttpClientManager.getInstance().post(url, json, new OkHttpClientManager.RequestCallBack() {
                @Override
                public void success(String data) {
                    Log.e("withdrawals", data);
                    try {
                        JSONObject json = new JSONObject(data);
                        // Result is compared as text, so a JSON boolean true and the string "true"
                        // both count as success. Otherwise the server's Message is shown and the
                        // form stays open.
                        String result = String.valueOf(json.get("Result"));
                        String msg = String.valueOf(json.get("Message"));
                        if (result.equals("true")) {
                            MyToast.showMsg(getResources().getString(R.string.withderawals_toast));
                            finish();
                        } else {
                            MyToast.showMsg(msg);
                        }
                    } catch (JSONException e) {
                        // A body that is not JSON or lacks Result or Message is reported as a
                        // network error.
                        MyToast.showMsg(getResources().getString(R.string.network_error));
                    }
                }

                @Override
                public void fail(Request request, Exception e) {
                    MyToast.showMsg(getResources().getString(R.string.network_error));
                }
            }, mLoading, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
