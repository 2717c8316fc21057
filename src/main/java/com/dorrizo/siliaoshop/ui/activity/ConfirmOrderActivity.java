/*
 * Builds the order confirmation screen from two server calls: the cart, which fills the item list
 * and totals, and the receiving addresses, whose default entry fills the address panel. Confirming
 * posts the chosen address to create an order, then opens the payment screen with the returned
 * order id and the totals. Fields such as addname, province, city, county, address and phone are
 * shared state: setaddviewdata writes them and submitfromcart reads them, refusing to submit while
 * addname is empty. orderId, set by a successful submit, is what payorder and getverifycode put in
 * their URLs. getaddress runs again in onResume, so edits made on the address screens show up on
 * return.
 */
package com.dorrizo.siliaoshop.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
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

/*
* 订单确认页面
* */
public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBack;
    private ListView mOrderList;
    /**
     * Views for the item count, coin total and points total, written only by the cart callback.
     */
    private TextView mNumber, mMoeny, mIntegral;
    private Button mOk;
    private ArrayList<ConfirmOrderBean> listdata;
    /**
     * Totals are read from each store entry in the cart response, so with several stores the loop
     * keeps the values of the last store.
     */
    private String mOrder_str = "", mMoeny_str = "", mNumber_str = "", orderId = "";
    private TextView mAddress_name, mAddress;
    /**
     * Default flag of the address last scanned in setaddviewdata; only meaningful inside that
     * loop.
     */
    boolean addIsDefault = false;
    private ArrayList<AddressBean> addressdata;
    /**
     * Address chosen for the order. Province and city carry the 省/市 suffixes added in
     * setaddviewdata, and are submitted with those suffixes.
     */
    private String addname = "", address = "", province = "", city = "", county = "", phone = "";
    private LinearLayout mAddress_layout, mAddress_NO_layout;
    private PopupWindow mPopup;
    /**
     * Stays null until a cart response with at least one store is parsed.
     */
    private String mIntegral_str;
    /**
     * Trimmed password text kept current by the popup's watcher, so a whitespace-only entry counts
     * as empty.
     */
    private String popupText = "";
    private LoadingDialog mLoading;
    private String TAG = "ConfirmOrderActivity";
    /**
     * Scratch value holding the current address item's default flag while the list is parsed.
     */
    private boolean defaultFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmorder);
        mLoading = new LoadingDialog(this);
        mLoading.setCanceledOnTouchOutside(true);
        getOrderdata();
        initView();
        getaddress();
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.confirmorder_back);
        mOrderList = (ListView) findViewById(R.id.confirmorder_list);
        mNumber = (TextView) findViewById(R.id.confirmorder_number);
        mMoeny = (TextView) findViewById(R.id.confirmorder_moeny);
        mOk = (Button) findViewById(R.id.confirmorder_ok);
        mIntegral = (TextView) findViewById(R.id.confirmorder_interral);
        mAddress_layout = (LinearLayout) findViewById(R.id.confirmorder_address_layout);
        mAddress_layout.setVisibility(View.GONE);
        mAddress_name = (TextView) findViewById(R.id.confirmorder_address_name);
        mAddress = (TextView) findViewById(R.id.confirmorder_address);
        mAddress_NO_layout = (LinearLayout) findViewById(R.id.confirmorder_no_address_layout);
        mAddress_NO_layout.setOnClickListener(this);
        mAddress_layout.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirmorder_back:
                finish();
                break;
            case R.id.confirmorder_no_address_layout:
                Intent intent = new Intent(this, AddressEditActivity.class);
                intent.putExtra("type","0");
                startActivity(intent);
                break;
            case R.id.confirmorder_address_layout:
                Intent addressIntent = new Intent(this, UserAddressActivity.class);
                addressIntent.putExtra("type", "2");
                startActivity(addressIntent);
                break;
            case R.id.confirmorder_ok:
                submitfromcart();
                break;
        }
    }

    //地址
    private void getaddress() {
        // Fetches the address list. A new list replaces addressdata only when Result is true;
        // otherwise the previous list (null at first) is kept. setaddviewdata runs after the try
        // block either way, so a parse error that stops midway still renders whatever entries were
        // added.
        String url = "https://app.mall.example/api/ReceiveAddress/GetReceiveAddress";
        OkHttpClientManager.getInstance().get(url, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                Log.e("order_addd", data);
                try {
                    JSONObject obj = new JSONObject(data);
                    // String.valueOf makes a JSON boolean true and the string "true" compare the
                    // same; a missing key throws JSONException and lands in the toast branch.
                    String Result = String.valueOf(obj.get("Result"));
                    String message = String.valueOf(obj.get("Message"));
                    if (Result.equals("true")) {
                        addressdata = new ArrayList<AddressBean>();
                        JSONArray Listjson = obj.getJSONArray("Data");
                        for (int i = 0; i < Listjson.length(); i++) {
                            JSONObject item = Listjson.getJSONObject(i);
                            String id, Province, City, County, name, Address, ReceivePhone, isdefault;
                            id = String.valueOf(item.get("Id"));
                            Province = String.valueOf(item.get("Province"));
                            City = String.valueOf(item.get("City"));
                            County = String.valueOf(item.get("County"));
                            name = String.valueOf(item.get("ReceiveName"));
                            Address = String.valueOf(item.get("Address"));
                            ReceivePhone = String.valueOf(item.get("ReceivePhone"));
                            isdefault = String.valueOf(item.get("isDefault"));
                            // isDefault is compared as text, so only a value that prints as
                            // exactly "true" marks the default address.
                            defaultFlag = isdefault.equals("true");
                            AddressBean addressitemdata = new AddressBean(id, Province, City, County, name, Address, ReceivePhone, defaultFlag);
                            addressdata.add(addressitemdata);
                        }
                    }
                } catch (JSONException e) {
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

    /**
     * Scans every address and copies each default one into the shared fields, so if several are
     * flagged the last one wins. If none is flagged, the fields and panel visibility keep their
     * earlier state.
     */
    private void setaddviewdata() {
        // no address list has been loaded yet
        if (addressdata == null) {
            return;
        }
        for (int i = 0; i < addressdata.size(); i++) {
            addIsDefault = addressdata.get(i).getDefault();
            if (addIsDefault) {
                addname = addressdata.get(i).getName();
                address = addressdata.get(i).getAddress();
                // Suffixes are appended here, so a province "X" and city "Y" display and submit as
                // "X省Y市", followed by the county and street.
                province = addressdata.get(i).getProvince()+"省";
                city = addressdata.get(i).getCity()+"市";
                county = addressdata.get(i).getCounty();
                phone=addressdata.get(i).getReceivephone();
                mAddress_name.setText(addname);
                mAddress.setText(province + city + county + address);
                // An empty receiver name shows the "no address" panel instead, and submitfromcart
                // will then refuse to submit.
                if (!addname.equals("")) {
                    mAddress_NO_layout.setVisibility(View.GONE);
                    mAddress_layout.setVisibility(View.VISIBLE);
                } else {
                    mAddress_layout.setVisibility(View.GONE);
                    mAddress_NO_layout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // 订单数据
    private void getOrderdata() {
        // Fetches the cart: Data is an array of stores, each with a goodsList. All goods from all
        // stores are flattened into one listdata for the adapter.
        String url = "https://app.mall.example/api/Cart/GetCart";
        OkHttpClientManager.getInstance().get(url, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                Log.e("order_json", data);
                try {
                    JSONObject obj = new JSONObject(data);
                    String status = String.valueOf(obj.get("Result"));
                    String message = String.valueOf(obj.get("Message"));
                    if (status.equals("true")) {
                        listdata = new ArrayList<ConfirmOrderBean>();
                        JSONArray rootList = obj.getJSONArray("Data");
                        for (int i = 0; i < rootList.length(); i++) {
                            JSONObject oneItems = rootList.getJSONObject(i);
                            String storeName = String.valueOf(oneItems.get("storeName"));
                            String storeID = String.valueOf(oneItems.get("storeId"));
                            String storeImg = String.valueOf(oneItems.get("storeImg"));
                            mNumber_str = String.valueOf(oneItems.get("totalNum"));
                            mMoeny_str = String.valueOf(oneItems.get("totalAmount"));
                            mIntegral_str = String.valueOf(oneItems.get("totalIntegral"));
                            if (storeImg.equals("null")) {
                            }
                            JSONArray twoList = oneItems.getJSONArray("goodsList");
                            for (int k = 0; k < twoList.length(); k++) {
                                JSONObject twoItems = twoList.getJSONObject(k);
                                String supplierId = String.valueOf(twoItems.get("supplierId"));
                                String Id = String.valueOf(twoItems.get("Id"));
                                String goodsImg = String.valueOf(twoItems.get("goodsImg"));
                                String goodsID = String.valueOf(twoItems.get("goodsID"));
                                String styleID = String.valueOf(twoItems.get("styleID"));
                                String styleName = String.valueOf(twoItems.get("styleName"));
                                String goodstName = String.valueOf(twoItems.get("goodstName"));
                                String goodsNumber = String.valueOf(twoItems.get("goodsNumber"));
                                String price = String.valueOf(twoItems.get("price"));
                                String ShopIntegral = String.valueOf(twoItems.get("ShopIntegral"));
                                ConfirmOrderBean bean = new ConfirmOrderBean(supplierId, Id, goodsImg, goodsID, styleID, styleName, goodstName, goodsNumber, price, ShopIntegral);
                                listdata.add(bean);
                            }
                        }

                    }
                    // These run after the parse whether or not Result was true, so a failed result
                    // shows the initial values. Example: totalAmount "120" and totalIntegral "5"
                    // display as "120金币" and "+5积分".
                    mNumber.setText(mNumber_str);
                    mMoeny.setText(mMoeny_str + "金币");
                    mIntegral.setText("+" + mIntegral_str + "积分");
                    setListAdapter();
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
     * Sets an adapter only for a non-empty list. The height helper runs after setAdapter so it
     * works from the new rows.
     */
    private void setListAdapter() {
        if (listdata != null) {
            if (listdata.size() > 0) {
                ConfirmOrderAdapter adapter = new ConfirmOrderAdapter(this, listdata);
                mOrderList.setAdapter(adapter);
                Utils.setListViewHeightBasedOnChildren(mOrderList);
            }
        }
    }

    /**
     * Needs a default address (non-empty addname) before posting. The body carries the address
     * fields exactly as displayed, suffixes included.
     */
    private void submitfromcart() {
        if (addname.equals("")) {
            MyToast.showMsg("请设置收货地址");
        } else {
            String url = "https://app.mall.example/api/Cart/SubmitFromCart";
            String json = "";
            try {
                JSONObject obj = new JSONObject();
                obj.put("Province", province);
                obj.put("City", city);
                obj.put("County", county);
                obj.put("ReceiveName", addname);
                obj.put("ReceiveAddress", address);
                obj.put("ReceivePhone", phone);
                json = obj.toString();
                Log.e("address_addraa", json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OkHttpClientManager.getInstance().post(url, json, new OkHttpClientManager.RequestCallBack() {
                @Override
                public void success(String data) {
                    try {
                        JSONObject obj = new JSONObject(data);
                        Log.e(TAG, "success: "+data );
                        String result = String.valueOf(obj.get("Result"));
                        if (result.equals("true")) {
                            String message = String.valueOf(obj.get("Message"));
                            // Data of a successful submit is the new order id, which is passed on
                            // with the coin and points totals.
                            orderId = String.valueOf(obj.get("Data"));
                            Intent intent = new Intent(ConfirmOrderActivity.this, OrderPayActivity.class);
                            intent.putExtra("totalAmount",mMoeny_str);
                            intent.putExtra("orderID",orderId);
                            intent.putExtra("totalIntegral",mIntegral_str);
                            startActivity(intent);
                            // Finishing removes this screen, so going back from payment does not
                            // return to an already submitted order.
                            finish();
                        } else {
                            // A false Result shows the generic network-error text rather than the
                            // server's Message.
                            MyToast.showMsg(getResources().getString(R.string.network_error));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void fail(Request request, Exception e) {
                    MyToast.showMsg(getResources().getString(R.string.network_error));
                }
            }, mLoading, true);
        }
    }

    /**
     * Requests an SMS code for the current receiver phone. On success with an empty Message, it
     * toasts and opens the completion screen with orderId; otherwise it shows the server's
     * Message, or a fallback when that is empty.
     */
    private void getverifycode() {
        String url = "https://app.mall.example/api/Account/SendVerifyCode?phoneNumber=" + phone + "&checkAccountExists=false";
        OkHttpClientManager.getInstance().get(url, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                try {
                    JSONObject obj = new JSONObject(data);
                    String result = String.valueOf(obj.get("Result"));
                    String message = String.valueOf(obj.get("Message"));
                    if (result.equals("true")) {
                        if (message.equals("")) {
                            MyToast.showMsg("已向" + phone + "短信已发送");
                            Intent intent = new Intent(ConfirmOrderActivity.this, OrderComplectActivity.class);
                            intent.putExtra("orderid", orderId);
                            startActivity(intent);
                        } else {
                            MyToast.showMsg(message);
                        }
                    } else {
                        if (message.equals("")) {
                            MyToast.showMsg("短信发送失败");
                        } else {
                            MyToast.showMsg(message);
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
     * Shows a full-width password popup at the bottom, anchored to the confirm button. The window
     * is dimmed to alpha 0.5 while it is open and restored to 1.0 on dismiss. OK requires
     * non-empty popupText before calling payorder.
     */
    private void showpopup() {
        View view = getLayoutInflater().inflate(R.layout.view_confirmorder_popupwindow, null);
        Button ok = (Button) view.findViewById(R.id.popup_true);
        Button quxiao = (Button) view.findViewById(R.id.popup_false);
        final EditText input = (EditText) view.findViewById(R.id.popup_et);
        mPopup = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopup != null && mPopup.isShowing()) {
                    mPopup.dismiss();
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
                popupText = input.getText().toString().trim();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupText.equals("")) {
                    MyToast.showMsg("请输入密码");
                } else {
                    MyToast.showMsg(popupText);
                    payorder();
                }
            }
        });
        ColorDrawable mcd = new ColorDrawable(Color.WHITE);
        mPopup.setBackgroundDrawable(mcd);
        mPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity once the popup is gone, undoing the dimming applied below.
                if (mPopup == null || !mPopup.isShowing()) {
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.alpha = 1.0f;
                    getWindow().setAttributes(params);
                }
            }
        });
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        // Focusable lets the EditText take keyboard input. Outside-touchable, together with the
        // background drawable set above, lets taps outside the popup dismiss it.
        mPopup.setFocusable(true);
        mPopup.setOutsideTouchable(true);
        mPopup.showAtLocation(mOk, Gravity.BOTTOM, 0, 0);
        KeyBoardUtils.openKeyboard(input, this);
    }


    /**
     * Pays orderId from balance with a GET. On a true Result it toasts success, opens the user's
     * order list with type "1" and finishes; otherwise it shows the server's Message.
     */
    private void payorder() {
        String url = "https://app.mall.example/api/Order/PayOrderByBalanace?orderId=" + orderId;
        OkHttpClientManager.getInstance().get(url, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                Log.e("PayOrder", data);
                try {
                    JSONObject json = new JSONObject(data);
                    String Result = String.valueOf(json.get("Result"));
                    String Message = String.valueOf(json.get("Message"));
                    if (Result.equals("true")) {
                        MyToast.showMsg(getResources().getString(R.string.pay_ok));
                        Intent intent = new Intent(ConfirmOrderActivity.this, UserOrderActivity.class);
                        intent.putExtra("type", "1");
                        startActivity(intent);
                        finish();
                    } else {
                        MyToast.showMsg(Message);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Reloads addresses whenever the screen returns to the front, so changes made on the address
     * screens appear. On first start this follows the call in onCreate, so addresses are fetched
     * twice.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getaddress();
    }
}
