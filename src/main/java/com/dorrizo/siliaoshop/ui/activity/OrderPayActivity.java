/*
 * Runs the payment step for one order, using the order id and totals passed in the launching
 * Intent, and shows them beside the user's balance above a list of payment methods. The pay button
 * branches on the static selectPay. For "金币" it requests an SMS verification code, and only a
 * successful reply opens the code-entry dialog. Confirming the code calls payorder, which charges
 * the balance and opens PayOkActivity. For "支付宝" it calls AliPay and opens PayOkActivity on
 * success. verifyCode is shared state: the input's text watcher writes it and payorder reads it.
 */
package com.dorrizo.siliaoshop.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.adapter.OrderpayListAdapter;
import com.dorrizo.siliaoshop.alipay.AliPay;
import com.dorrizo.siliaoshop.base.BaseActivity;
import com.dorrizo.siliaoshop.data.UserRelated;
import com.dorrizo.siliaoshop.netutil.OkHttpClientManager;
import com.dorrizo.siliaoshop.utils.KeyBoardUtils;
import com.dorrizo.siliaoshop.utils.MyToast;
import com.dorrizo.siliaoshop.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单支付
 */
public class OrderPayActivity extends BaseActivity {

    private ImageView mBack;
    private Button mPay;
    private ListView mList;
    private TextView mMoeny;
    private OrderpayListAdapter mAdapter;
    private List<Map<String, Object>> listItem;
    /**
     * icon, title and content are parallel arrays read at the same index by getitemdata. The loop
     * runs over icon.length, so title and content need at least that many entries.
     */
    private int[] icon = {R.drawable.moenypay_icon};
    private String[] title = {"金币"};
    private String[] content = {"方便，快捷"};
    /**
     * Replaced in onCreate by the "orderID" extra, which is null if the caller did not supply it.
     */
    private String orderid = "";
    /**
     * totalAmount with null turned into "". It is sent to AliPay as the amount and to
     * PayOkActivity as the "moeny" extra.
     */
    private String mMoeny_str;
    private PopupWindow mPopupWindow;
    /**
     * Starts as "" and is rewritten on every edit of the code input. The confirm button refuses to
     * pay while it is empty.
     */
    private String verifyCode = "";
    private String TAG = "OrderPayActivity";
    private String totalAmount = "";
    private String totalIntegral = "";
    private TextView mUserMoeny;

    /**
     * Static, so one value is shared by every instance. onClick compares it against three
     * literals, and any other value, including the initial "", makes the pay button do nothing.
     */
    public static String selectPay = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderpay);
        orderid = getIntent().getStringExtra("orderID");
        totalAmount = getIntent().getStringExtra("totalAmount");
        totalIntegral = getIntent().getStringExtra("totalIntegral");
        // Copies totalAmount here because the Alipay path and the success screen need a non-null
        // amount string.
        mMoeny_str = totalAmount;
        if (mMoeny_str == null) {
            mMoeny_str = "";
        }
        initview();
    }

    private void initview() {

        mBack = (ImageView) findViewById(R.id.orderpay_back);
        mPay = (Button) findViewById(R.id.orderpay_pay_bt);
        mList = (ListView) findViewById(R.id.orderpay_list);
        mUserMoeny = (TextView) findViewById(R.id.orderpay_usermoeny);
        mMoeny = (TextView) findViewById(R.id.orderpay_moeny);
        // If totalAmount is null, both TextViews keep their layout text. The integral part appears
        // only when totalIntegral is not exactly "0.0". For example, "12.5" and "3.0" put
        // "12.5金币+3.0积分" in mUserMoeny, while "0" (not "0.0") would still show "+0积分". mMoeny
        // shows the user's balance from UserRelated, not the order total.
        if (totalAmount != null) {
            if (!totalIntegral.equals("0.0")) {
                mMoeny.setText(UserRelated.userMonery + "金币+" + UserRelated.userIntegral + "积分");
                mUserMoeny.setText(totalAmount + "金币+" + totalIntegral + "积分");
            } else {
                mUserMoeny.setText(totalAmount + "金币");
                mMoeny.setText(UserRelated.userMonery + "金币");
            }
        }
        mBack.setOnClickListener(this);
        mPay.setOnClickListener(this);

        listItem = getitemdata();
        // One false per row, so the adapter starts with no payment method checked and both lists
        // have the same size.
        List<Boolean> checkedStates = new ArrayList<Boolean>();
        for (int i = 0; i < listItem.size(); i++) {
            checkedStates.add(i, false);
        }
        mAdapter = new OrderpayListAdapter(this, listItem, checkedStates);
        mList.setAdapter(mAdapter);
        Utils.setListViewHeightBasedOnChildren(mList);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.orderpay_back:
                finish();
                break;
            case R.id.orderpay_pay_bt:
                // Only the "金币" branch leads to the verification-code flow. "微信支付" only shows a
                // toast.
                if (selectPay.equals("金币")) {
                    getverifycode();
                } else if (selectPay.equals("微信支付")) {
                    MyToast.showMsg("敬请期待");
                } else if (selectPay.equals("支付宝")) {
                    orderAliPay();
                }
                break;
            default:
                break;
        }
    }

    private void orderAliPay() {
        AliPay aliPay = new AliPay(this);
        // The order id is passed as both of the first two arguments, with the normalised amount
        // and an empty fourth argument. On success, PayOkActivity gets type "1", which it shows as
        // "支付宝". Unlike payorder, this path does not finish this activity.
        aliPay.alipay(orderid, orderid, mMoeny_str, "", new AliPay.PayResultListener() {
            @Override
            public void success() {
                Intent intent = new Intent(OrderPayActivity.this, PayOkActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("orderid", orderid);
                intent.putExtra("moeny", mMoeny_str);
                startActivity(intent);
                MyToast.showMsg("支付成功！");
            }

            @Override
            public void progress() {
                // Only informs the user. It neither navigates nor retries.
                MyToast.showMsg("正在确认支付结果!");
            }

            @Override
            public void fail() {
                MyToast.showMsg("支付失败！");
            }
        });
    }

    /**
     * The dialog is not cancelable, so only the cancel button closes it. Confirming calls payorder
     * without dismissing the dialog. On success payorder finishes the activity, and on failure the
     * dialog stays open for another try.
     */
    private void showinput() {//获取验证码弹出输入框
        //定义布局
        View view = getLayoutInflater().inflate(R.layout.view_confirmorder_popupwindow, null);

        //确定按钮
        Button ok = (Button) view.findViewById(R.id.popup_true);
        //取消按钮
        Button quxiao = (Button) view.findViewById(R.id.popup_false);
        //输入框
        final EditText input = (EditText) view.findViewById(R.id.popup_et);

        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle("请输入验证码")
                .setCancelable(false)
                .setView(view).show();

        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing() && dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so input made only of spaces becomes "" and the confirm button rejects
                // it.
                verifyCode = input.getText().toString().trim();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (verifyCode.equals("")) {
                    MyToast.showMsg("请输入验证码");
                } else {
                    payorder();
                }
            }
        });

    }

    //获取listitem信息
    private List<Map<String, Object>> getitemdata() {
        // Rebuilds the listItem field and returns that same list. The caller then assigns it to
        // the field again, one row per entry in icon.
        listItem = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < icon.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("icon", icon[i]);
            map.put("title", title[i]);
            map.put("content", content[i]);
            listItem.add(map);
        }
        return listItem;
    }

    private void getverifycode() {//获取验证码
        // Uses the stored UserRelated.phonenumber, and checkAccountExists is sent as false.
        String url = "https://app.shop.example/api/Account/SendVerifyCode?phoneNumber=" + UserRelated.phonenumber
                + "&checkAccountExists=false";

        Log.e(TAG, "url=" + url);
        OkHttpClientManager.getInstance().get(url, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                Log.e(TAG, "VerifyCode=" + data);
                try {
                    JSONObject obj = new JSONObject(data);
                    // String.valueOf makes both a JSON boolean true and the string "true" compare
                    // equal to "true". If "Result" or "Message" is missing, get throws
                    // JSONException and the network-error toast is shown.
                    String Result = String.valueOf(obj.get("Result"));
                    String msg = String.valueOf(obj.get("Message"));
                    // The input dialog opens only when Result is "true" and Message is empty. A
                    // non-empty Message is shown as a toast in both branches, and no dialog opens.
                    if (Result.equals("true")) {
                        if (msg.equals("")) {
                            MyToast.showMsg("已向" + UserRelated.phonenumber + "短信已发送");
                            showinput();
                        } else {
                            MyToast.showMsg(msg);
                        }

                    } else {
                        if (msg.equals("")) {
                            MyToast.showMsg("短信发送失败");
                        } else {
                            MyToast.showMsg(msg);
                        }

                    }
                } catch (JSONException e) {
                    MyToast.showMsg(getResources().getString(R.string.network_error));
                }
            }

            @Override
            public void fail(Request request, Exception e) {
                MyToast.showMsg(getResources().getString(R.string.network_error));
            }
        }, mLoading, true);
    }

    /**
     * Offers the same code-entry flow as showinput, but as a full-width PopupWindow at the bottom
     * of the screen. The activity window is dimmed while the popup is shown and restored when it
     * is dismissed.
     */
    private void showpopup() {//获取验证码弹出输入框
        //定义布局
        View view = getLayoutInflater().inflate(R.layout.view_confirmorder_popupwindow, null);
        //确定按钮
        Button ok = (Button) view.findViewById(R.id.popup_true);
        //取消按钮
        Button quxiao = (Button) view.findViewById(R.id.popup_false);
        //输入框
        final EditText input = (EditText) view.findViewById(R.id.popup_et);
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow.isShowing() && mPopupWindow != null) {
                    mPopupWindow.dismiss();

                    // Cancelling here also closes the keyboard and opens UserOrderActivity with an
                    // int extra "type" of 1. PayOkActivity passes that key as the String "1".
                    KeyBoardUtils.closeKeyboard(input, OrderPayActivity.this);
                    Intent intent = new Intent(OrderPayActivity.this, UserOrderActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                verifyCode = input.getText().toString().trim();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (verifyCode.equals("")) {
                    MyToast.showMsg("请输入验证码");
                } else {
                    // Unlike the cancel path, confirming leaves the popup showing. Only the
                    // keyboard is closed, and it is closed right after the request is sent, before
                    // any reply arrives.
                    payorder();
                    KeyBoardUtils.closeKeyboard(input, OrderPayActivity.this);
                }
            }
        });
        ColorDrawable mcd = new ColorDrawable(Color.WHITE);//白色背景
        mPopupWindow.setBackgroundDrawable(mcd);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity only when the popup is really gone. This undoes the 0.5
                // alpha set just before showAtLocation.
                if (mPopupWindow == null || !mPopupWindow.isShowing()) {
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.alpha = 1.0f;
                    getWindow().setAttributes(params);
                }
            }
        });
        // Halves the activity window's alpha as a backdrop. The dismiss listener above sets it
        // back to 1.0.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // The pay button serves only to provide the window token. Gravity.BOTTOM with zero offsets
        // places the popup at the bottom edge.
        mPopupWindow.showAtLocation((View) findViewById(R.id.orderpay_pay_bt), Gravity.BOTTOM, 0, 0);
        KeyBoardUtils.openKeyboard(input, OrderPayActivity.this);
    }

    private void payorder() {//支付

        // verifyCode is URI-encoded so characters such as "&" cannot split the query, while
        // orderid is appended as is.
        String url = "https://app.shop.example/api/Order/PayOrderByBalanace?orderId=" + orderid + "&verifyCode=" + Uri.encode(verifyCode);
        Log.e(TAG, "payorder: " + orderid);
        OkHttpClientManager.getInstance().get(url, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                Log.e("PayOrder", data);
                try {
                    JSONObject json = new JSONObject(data);
                    String Result = String.valueOf(json.get("Result"));
                    String msg = String.valueOf(json.get("Message"));
                    // On success, PayOkActivity gets type "0", shown as "预存款", plus both totals so
                    // it can display the amount. This activity is then finished so Back does not
                    // return to it.
                    if (Result.equals("true")) {
                        MyToast.showMsg(getResources().getString(R.string.pay_ok));
                        Intent intent = new Intent(OrderPayActivity.this, PayOkActivity.class);
                        intent.putExtra("type", "0");
                        intent.putExtra("orderid", orderid);
                        intent.putExtra("moeny", mMoeny_str);
                        intent.putExtra("totalAmount", totalAmount);
                        intent.putExtra("totalIntegral", totalIntegral);
                        startActivity(intent);
                        finish();
                    } else {
                        // Shows the server's Message, which may be the text "null" if the JSON
                        // value is null.
                        MyToast.showMsg(msg);
                    }
                } catch (JSONException e) {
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
