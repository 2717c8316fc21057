/*
 * Shows one order: its lines, its total, its status and the user's default delivery address. It
 * also offers the actions that fit that status. The launching intent supplies orderID, type,
 * totalAmount and totalIntegral. The type picks the status label and whether the pay and cancel
 * buttons show. Two GET requests fill the screen: one loads the order lines into the ListView, and
 * one loads the saved addresses, whose default entry fills the name, phone and address views. That
 * default phone is later the target of the SMS code request, which opens OrderComplectActivity.
 * The pay button hands the order to OrderPayActivity, and cancel asks for confirmation before
 * calling the cancel endpoint. onCreate and onResume both run the view setup and both fetches.
 */
package com.dorrizo.siliaoshop.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.adapter.ConfirmOrderAdapter;
import com.dorrizo.siliaoshop.base.BaseActivity;
import com.dorrizo.siliaoshop.data.AddressBean;
import com.dorrizo.siliaoshop.data.ConfirmOrderBean;
import com.dorrizo.siliaoshop.netutil.OkHttpClientManager;
import com.dorrizo.siliaoshop.utils.KeyBoardUtils;
import com.dorrizo.siliaoshop.utils.MyToast;
import com.dorrizo.siliaoshop.utils.Utils;
import com.dorrizo.siliaoshop.view.LoadingDialog;

import java.util.ArrayList;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfoActivity extends BaseActivity implements View.OnClickListener {

    //    返回图标
    private ImageView mBack;
    //        订单状态
    private TextView mState;
    //    订单金额
    private TextView mOrderMoeny;
    //    运费
    private TextView mFreight;
    //    姓名
    private TextView mName;
    //    电话
    private TextView mPhoneNumber;
    //    地址
    private TextView mAddress;
    //    订单确认
    private Button mOK_bt;
    //    订单取消
    private Button mNo_bt;
    //    显示的ListView
    private ListView mDataShow;
    //    数据
    private ArrayList<ConfirmOrderBean> listdata;
    //    验证码
    private Button mVerifyCode_bt;
    //    加载对话框
    private LoadingDialog mLoading;
    /**
     * Input for the verification code; its enclosing layout is hidden in initView.
     */
    private EditText mVerifyCode_et;
    //    验证码输入框的我LinearLayout
    private LinearLayout mVerifyCode_layout;
    /**
     * Holds the latest trimmed text of mVerifyCode_et, kept current by the watcher in initView. It
     * stays null until the first edit.
     */
    private String mVerifycode_et_str;
    /**
     * Taken from the "orderID" extra and put into every order request URL and into the pay and
     * complete intents.
     */
    private String orderId = "";
    //判断状态
    private int type = 0;
    private PopupWindow mPopup;
    /**
     * Starts as "" so the popup's OK check rejects an empty entry even before any typing.
     */
    private String popupText = "";
    private String TAG = "OrderInfoActivity";
    //    地址的显示
    private LinearLayout mAddress_layout;
    /**
     * Stays null until an address response with Result "true" arrives. setaddviewdata returns
     * early while it is null.
     */
    private ArrayList<AddressBean> addressdata;
    /**
     * Scratch value, reset for each address item as it is parsed.
     */
    private boolean defaultFlag;
    private String addname = "";
    private String address = "";
    private String province = "";
    private String city = "";
    private String county = "";
    /**
     * Holds the default address's phone, or "" while no default has been found. getverifycode
     * sends the SMS to this number.
     */
    private String phone = "";
    /**
     * Overwritten for every address checked in setaddviewdata, so it ends holding the last item's
     * flag.
     */
    boolean addIsDefault = false;
    /**
     * Read from the intent and possibly null. It is shown in mAmount and forwarded unchanged to
     * OrderPayActivity.
     */
    private String totalAmount = "";
    private TextView mAmount;
    /**
     * Compared with the literal "0.0" to decide whether a points part is shown next to the amount.
     */
    private String totalIntegral = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_orderinfo);
        orderId = getIntent().getStringExtra("orderID");
        // The "type" extra must be a decimal string: Integer.parseInt throws if it is missing or
        // not a number. initView handles the values 0 to 3.
        type = Integer.parseInt(getIntent().getStringExtra("type"));
        totalAmount = getIntent().getStringExtra("totalAmount");
        totalIntegral = getIntent().getStringExtra("totalIntegral");
        //加载
        mLoading = new LoadingDialog(this);
        // The loading dialog cannot be dismissed by the user. It is passed into every request
        // below.
        mLoading.setCancelable(false);
        // initView runs before the fetches because their callbacks write into the views it looks
        // up.
        initView();
//        获取列表数据
        getData();
//        收获地址
        getaddress();
    }


    //    获取订单数据
    private void getData() {

        // orderId is appended without encoding.
        String url = "https://app.shop.example/api/Order/OrderDetail?orderId=" + orderId;
        OkHttpClientManager.getInstance().get(url, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                Log.e(TAG, "getData" + data);
                try {
                    JSONObject json = new JSONObject(data);
                    String result = String.valueOf(json.get("Result"));
                    String msg = String.valueOf(json.get("Message"));
                    if (result.equals("true")) {
                        // Each successful response builds a new list. When Result is not "true",
                        // listdata keeps its earlier contents, or stays null on the first call.
                        listdata = new ArrayList<ConfirmOrderBean>();
                        JSONArray list = json.getJSONArray("Data");
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject item = list.getJSONObject(i);
                            String goodsImg = String.valueOf(item.get("goodsImg"));
                            String goodsID = String.valueOf(item.get("goodsID"));
                            // The keys are read exactly as spelled. A missing key throws
                            // JSONException, which stops the loop and skips setListAdapter; the
                            // empty catch swallows it without any message.
                            String goodsName = String.valueOf(item.get("goodstName"));
                            String goodsNumber = String.valueOf(item.get("goodsNumber"));
                            String styleName = String.valueOf(item.get("StyleName"));
                            String price = String.valueOf(item.get("ProShopPrice"));
                            String integral = String.valueOf(item.get("ShopIntegral"));
                            ConfirmOrderBean bean = new ConfirmOrderBean("", "", goodsImg, goodsID, "", styleName, goodsName, goodsNumber, price, integral);
                            listdata.add(bean);
                            Log.e("order", listdata.toString());
                        }

                    }
                    // This is called whether or not Result was "true"; setListAdapter does nothing
                    // when the list is null or empty.
                    setListAdapter();
                } catch (JSONException e) {
                }
            }

            @Override
            public void fail(Request request, Exception e) {
                MyToast.showMsg(getResources().getString(R.string.network_error));
            }
        }, mLoading, true);
    }

    //   获取到数据，加载进适配器中
    private void setListAdapter() {
        // With no rows, the previous adapter, if any, is left in place.
        if (listdata != null && listdata.size() > 0) {
            ConfirmOrderAdapter adapter = new ConfirmOrderAdapter(this, listdata);
            mDataShow.setAdapter(adapter);
            // The height helper is called only after the new adapter is attached.
            Utils.setListViewHeightBasedOnChildren(mDataShow);

        }
    }


    //    初始化控件
    private void initView() {
//        返回图标
        mBack = (ImageView) findViewById(R.id.orderinfo_back);
//        订单状态
        mState = (TextView) findViewById(R.id.orderinfo_state);
//        订单金额
        mOrderMoeny = (TextView) findViewById(R.id.orderinfo_oredermoeny);
        //运费
        mFreight = (TextView) findViewById(R.id.orderinfo_yun_moeny);
        //姓名
        mName = (TextView) findViewById(R.id.orderinfo_neme);
        //电话
        mPhoneNumber = (TextView) findViewById(R.id.orderinfo_phone);
//        地址
        mAddress_layout = (LinearLayout) findViewById(R.id.orderinfo_address_layout);
        mAddress = (TextView) findViewById(R.id.orderinfo_address);
//        订单取消
        mNo_bt = (Button) findViewById(R.id.orderinfo_bt_no);
        //        验证码布局
        mVerifyCode_layout = (LinearLayout) findViewById(R.id.orderinfo_v_code_layout);
        //        隐藏
        mVerifyCode_layout.setVisibility(View.GONE);
        mVerifyCode_et = (EditText) findViewById(R.id.orderinfo_verify_et);
        //订单金额
        mAmount = (TextView) findViewById(R.id.orderinfo_moeny);
        // When totalAmount is present, totalIntegral must not be null, because .equals is called
        // on it. For example, "12.5" and "3.0" display "12.5金币+3.0积分", while "12.5" and "0.0"
        // display "12.5金币".
        if (totalAmount != null) {
            if(!totalIntegral.equals("0.0")){
                mAmount.setText(totalAmount+"金币"+"+"+totalIntegral+"积分");
            }else {
                mAmount.setText(totalAmount+"金币");
            }

        }
        // Only afterTextChanged does any work: it copies the trimmed text into mVerifycode_et_str.
        mVerifyCode_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mVerifycode_et_str = mVerifyCode_et.getText().toString().trim();
            }
        });

//        验证码获取键
        mVerifyCode_bt = (Button) findViewById(R.id.orderinfo_verify_bt);
        mVerifyCode_bt.setOnClickListener(this);
//        订单确认键
        mOK_bt = (Button) findViewById(R.id.orderinfo_bt_ok);
        // Types 0 to 3 set the status label. Any other value leaves the label and both buttons as
        // the layout or an earlier call left them.
        switch (type) {
            case 0:
                mState.setText("待付款");
                // Pending payment shows both buttons and relabels OK, but only when OK is
                // currently hidden; the cancel button's visibility follows OK's.
                if (mOK_bt.getVisibility() == View.GONE) {
                    mOK_bt.setVisibility(View.VISIBLE);
                    mNo_bt.setVisibility(View.VISIBLE);
                    mOK_bt.setText("确认支付");
                }
                break;
            case 1:
                mState.setText("待发货");
                // For the non-pending states 1, 2 and 3, both buttons are hidden, but only when OK
                // is currently visible.
                if (mOK_bt.getVisibility() == View.VISIBLE) {
                    mNo_bt.setVisibility(View.GONE);
                    mOK_bt.setVisibility(View.GONE);
                }
                break;
            case 2:
                mState.setText("待收货");
                if (mOK_bt.getVisibility() == View.VISIBLE) {
                    mNo_bt.setVisibility(View.GONE);
                    mOK_bt.setVisibility(View.GONE);
                }
                break;
            case 3:
                mState.setText("已完成");
                if (mOK_bt.getVisibility() == View.VISIBLE) {
                    mNo_bt.setVisibility(View.GONE);
                    mOK_bt.setVisibility(View.GONE);
                }
                break;

        }
        // setOnClickListener replaces any earlier listener, so re-running initView from onResume
        // registers no duplicates.
        mBack.setOnClickListener(this);
        mOK_bt.setOnClickListener(this);
        mNo_bt.setOnClickListener(this);
        mAddress_layout.setOnClickListener(this);
//          显示订单的数据的列表控件
        mDataShow = (ListView) findViewById(R.id.orderinfo_showdata);


    }

    //    获得地址
    private void getaddress() {

        // The request carries no user or order parameter.
        String url = "https://app.shop.example/api/ReceiveAddress/GetReceiveAddress";
        OkHttpClientManager.getInstance().get(url, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                Log.e(TAG, "列表数据" + data);
                try {
                    JSONObject obj = new JSONObject(data);
                    String Result = String.valueOf(obj.get("Result"));
                    String msg = String.valueOf(obj.get("Message"));
                    if (Result.equals("true")) {
                        addressdata = new ArrayList<AddressBean>();
                        JSONArray Listjson = obj.getJSONArray("Data");
                        for (int i = 0; i < Listjson.length(); i++) {
                            JSONObject item = Listjson.getJSONObject(i);
                            String id = String.valueOf(item.get("Id"));
                            String Province = String.valueOf(item.get("Province"));
                            String City = String.valueOf(item.get("City"));
                            String County = String.valueOf(item.get("County"));
                            String name = String.valueOf(item.get("ReceiveName"));
                            String Address = String.valueOf(item.get("Address"));
                            String ReceivePhone = String.valueOf(item.get("ReceivePhone"));
                            // The flag is compared as a string: a JSON true gives "true" and sets
                            // defaultFlag, while any other value such as "1" or "false" clears it.
                            String isdefault = String.valueOf(item.get("isDefault"));
                            if (isdefault.equals("true")) {
                                defaultFlag = true;
                            } else {
                                defaultFlag = false;
                            }
                            AddressBean addressitemdata = new AddressBean(id, Province, City, County,
                                    name, Address, ReceivePhone, defaultFlag);


                            addressdata.add(addressitemdata);
                        }

                    }

                } catch (JSONException e) {
                    // Items parsed before the error stay in the new addressdata, and
                    // setaddviewdata still runs on them after this toast.
                    MyToast.showMsg(getResources().getString(R.string.network_error));
                }
                setaddviewdata();
            }

            @Override
            public void fail(Request request, Exception e) {
                MyToast.showMsg(getResources().getString(R.string.network_error));
            }
        }, mLoading, true);
    }

    //    设置地址数据
    private void setaddviewdata() {
        // This returns when no address response has succeeded yet, leaving the views untouched.
        if (addressdata == null) {
            return;
        }

        // Every default entry overwrites the fields, so the last default in the list wins. With no
        // default entry, the fields and views keep their earlier values.
        for (int i = 0; i < addressdata.size(); i++) {
            addIsDefault = addressdata.get(i).getDefault();
            if (addIsDefault) {
                addname = addressdata.get(i).getName();
                address = addressdata.get(i).getAddress();
                // Suffixes are added here. For example, Province "A", City "B", County "C" and
                // Address "D" display "收货地址：A省B市CD".
                province = addressdata.get(i).getProvince() + "省";
                city = addressdata.get(i).getCity() + "市";
                county = addressdata.get(i).getCounty();
                phone = addressdata.get(i).getReceivephone();
                mPhoneNumber.setText(phone);
                mName.setText(addname);
                mAddress.setText("收货地址：" + province + city + county + address);

            }
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.orderinfo_back:
//                返回图标
                finish();
                break;
            case R.id.orderinfo_verify_bt:
//                获取验证码
                getverifycode();
                break;
            case R.id.orderinfo_address_layout:
//              跳用地址管理
                Intent addressIntent = new Intent(this, UserAddressActivity.class);
                // Opens address management with type "2". When the user comes back, onResume
                // fetches the addresses again, so a changed default shows up.
                addressIntent.putExtra("type", "2");
                startActivity(addressIntent);
                break;
            case R.id.orderinfo_bt_no:
//                取消订单
                new AlertDialog.Builder(this).setTitle("是否取消该订单?")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //什么都不做
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        cancelorder();

                    }
                }).show();
                break;
            case R.id.orderinfo_bt_ok:
//                确认支付
/**
 * 跳入支付方式页面*/
                Intent payIntent = new Intent(this, OrderPayActivity.class);
                payIntent.putExtra("orderID", orderId);
                payIntent.putExtra("totalAmount", totalAmount);
                payIntent.putExtra("totalIntegral", totalIntegral);
                startActivity(payIntent);
                finish();

                break;
        }

    }

    private void cancelorder() {
        // orderId is appended without encoding, like the other order requests.
        String url = "https://app.shop.example/api/Order/CancelOrder?orderId="+orderId;
        Log.e(TAG, "success: "+url );
        OkHttpClientManager.getInstance().get(url, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                Log.e(TAG, "success: "+data );
                try {
                    JSONObject json = new JSONObject(data);
                    String result = String.valueOf(json.get("Result"));
                    String msg = String.valueOf(json.get("Message"));
                    // The server message is shown in both branches, but the screen closes only
                    // when the cancel succeeds.
                    if (result.equals("true")) {
                        MyToast.showMsg(msg);
                        finish();
                    } else {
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

    //    发送验证码
    private void getverifycode() {
        // The SMS goes to the default address's phone. If no default was found, phone is "" and is
        // sent as an empty parameter.
        String url = "https://app.shop.example/api/Account/SendVerifyCode?phoneNumber=" + phone + "&checkAccountExists=false";
        OkHttpClientManager.getInstance().get(url, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                try {
                    JSONObject obj = new JSONObject(data);
                    String Result = String.valueOf(obj.get("Result"));
                    String msg = String.valueOf(obj.get("Message"));
                    if (Result.equals("true")) {
                        // The send counts as done only when Result is "true" and Message is empty.
                        // Only then is the code-entry screen opened, with the order id under
                        // "orderid". A "true" Result with a message shows that message and stays
                        // on this screen.
                        if (msg.equals("")) {
                            MyToast.showMsg("已向" + phone + "短信已发送");

                            Intent intent = new Intent(OrderInfoActivity.this, OrderComplectActivity.class);
                            intent.putExtra("orderid", orderId);
                            startActivity(intent);
                        } else {
                            MyToast.showMsg(msg);
                        }
                    } else {
                        // On failure, a fixed text is shown when the server gives no message.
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
     * Each call inflates a new popup and replaces mPopup, so the listeners below apply to the
     * newest one.
     */
    private void showpopup() {
        View view = getLayoutInflater().inflate(R.layout.view_confirmorder_popupwindow, null);
        Button ok = (Button) view.findViewById(R.id.popup_true);
        Button quxiao = (Button) view.findViewById(R.id.popup_false);
        final EditText input = (EditText) view.findViewById(R.id.popup_et);
        mPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isShowing is called before the null check, so mPopup must already be assigned
                // here; it is, since it is set before this listener exists.
                if (mPopup.isShowing() && mPopup != null) {
                    mPopup.dismiss();
                }
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void afterTextChanged(Editable s) {
                popupText = input.getText().toString().trim();
            }
        });
        // OK goes ahead only when popupText, kept current by the watcher above, is not empty. It
        // then runs payorder and closes the keyboard.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupText.equals("")) {
                    MyToast.showMsg("请输入密码");
                } else {
                    MyToast.showMsg(popupText);
                    payorder();
                    KeyBoardUtils.closeKeyboard(input, OrderInfoActivity.this);
                }
            }
        });
        ColorDrawable mcd = new ColorDrawable(Color.WHITE);
        mPopup.setBackgroundDrawable(mcd);
        //设置软件盘显示的位置，防止顶下去
        mPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //添加pop窗口关闭事件,并把盖在全部上面的灰色蒙层取消
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Dismissing the popup restores full window opacity, undoing the dimming applied
                // before showAtLocation.
                if (mPopup == null || !mPopup.isShowing()) {
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.alpha = 1f;
                    getWindow().setAttributes(params);
                }
            }
        });
        // The activity window is dimmed to half opacity while the popup is open.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        // Focusable lets the popup's EditText take keyboard input; outside-touchable lets a tap
        // outside the popup dismiss it, which fires the listener above.
        mPopup.setFocusable(true);
        mPopup.setOutsideTouchable(true);
        mPopup.showAtLocation(mOK_bt, Gravity.BOTTOM, 0, 0);
        KeyBoardUtils.openKeyboard(input, this);

    }

    /*
余额支付订单
    * */
    private void payorder() {
        // Payment needs the address label to be filled, which setaddviewdata does only after
        // finding a default address.
        if (mAddress.getText().equals("")) {
            MyToast.showMsg("请设置收货地址");
        } else {
            MyToast.showMsg(mVerifycode_et_str);
            // Only orderId is sent here, with no verification code, unlike the request in
            // OrderComplectActivity.
            String url = "https://app.shop.example/api/Order/PayOrderByBalanace?orderId=" + orderId;
            OkHttpClientManager.getInstance().get(url, new OkHttpClientManager.RequestCallBack() {
                @Override
                public void success(String data) {
                    Log.e("PayOrder", data);
                    try {
                        JSONObject json = new JSONObject(data);
                        String Result = String.valueOf(json.get("Result"));
                        String msg = String.valueOf(json.get("Message"));
                        if (Result.equals("true")) {
                            MyToast.showMsg("订单支付成功");
                            Intent intent = new Intent(OrderInfoActivity.this, UserOrderActivity.class);
                            // Same hand-off as OrderComplectActivity: the order list opens with
                            // type "1" and this screen finishes.
                            intent.putExtra("type", "1");
                            startActivity(intent);
                            finish();
                        } else {
                            MyToast.showMsg(msg);
                        }
                    } catch (JSONException e) {
                        MyToast.showMsg(getResources().getString(R.string.network_error));
                    }
                }

                @Override
                public void fail(Request request, Exception e) {

                }
            }, mLoading, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first launch the view setup and both
        // requests happen twice. Later resumes refresh the order lines and the default address.
        initView();
//        获取列表数据
        getData();
//        收获地址
        getaddress();
    }
}
