/*
 * Registers a new account: the user requests an SMS code, fills in the form, picks a province and
 * city, accepts the agreement and submits. TextWatchers copy each field into a string field as it
 * changes. register checks those cached strings in a fixed order, re-reads the live text, posts a
 * JSON body, and moves to LoginActivity on success. Province and city lists come from a SQLite
 * file on external storage through Utils; selecting a province reloads the city spinner, and the
 * chosen names are held in province and city. The agreement dialog fetches its text from the news
 * endpoint into a WebView.
 */
package com.dorrizo.siliaoshop.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.base.BaseActivity;
import com.dorrizo.siliaoshop.netutil.OkHttpClientManager;
import com.dorrizo.siliaoshop.utils.MyToast;
import com.dorrizo.siliaoshop.utils.Utils;
import com.dorrizo.siliaoshop.utils.WebviewUtils;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity {

    private static final String TAG = "RegisterActivity";
    private EditText mName, mPhonenumber, mVerifyCode, mPwd_one, mPwd_two, mAddress, mTypes, mNumber;
    /**
     * Cached form values start as "" so the equals("") checks in onClick and register never meet
     * null. Most are refreshed by TextWatchers; phoneNumber is set only by the verify-code click.
     */
    private String mName_str = "", mVcode_str = "", mAddress_str = "", mType_str = "", mNumber_str = "", phoneNumber = "", mPasswordOne = "", mPasswordTwo = "";
    private Button mVerifyCode_bt, register_ok;
    private ImageView mBack;
    private Spinner mProvince, mCity;
    /**
     * Never reassigned, so every code request sends checkAccountExists=true.
     */
    private boolean mAccountExists = true;
    /**
     * Names of the selected province and city, set by the spinner listeners and sent as they are;
     * they stay "" until a selection is reported.
     */
    private String province = "", city = "";
    private CheckBox mAgreement;
    private TextView mAgreement_text;
    private WebView webview;

    /**
     * Path of the region database read by getProvinceData and getCityData; openOrCreateDatabase
     * creates the file if it is absent.
     */
    private String filePath = Environment.getExternalStorageDirectory() + "/LuLuTong/Database/";
    private String fileName = "xumutong.db";
    private SQLiteDatabase db;
    private Utils util;
    /**
     * Rows returned by Utils.selectMapCityData; each map's "name" key feeds the spinners, and a
     * province row's "id" key selects its cities.
     */
    private ArrayList<Map<String, String>> mProvinceList, mCityList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        if (mVerifyCode == null || String.valueOf(mVerifyCode).equals("")) {
            register_ok.setClickable(false);
        }
        // Reloads the province list after initView has already loaded it and built the spinner
        // adapter; setCityAdapter indexes this newer list by spinner position.
        mProvinceList = getProvinceData();
    }

    /**
     * Looks up every view first, because setListener and the spinner setup below dereference them.
     */
    private void initView() {
        mName = (EditText) findViewById(R.id.register_name_et);
        mPhonenumber = (EditText) findViewById(R.id.register_phone_et);
        mVerifyCode = (EditText) findViewById(R.id.register_verifycode_et);
        mVerifyCode_bt = (Button) findViewById(R.id.register_verifycode_bt);
        mPwd_one = (EditText) findViewById(R.id.register_pwd_one);
        mPwd_two = (EditText) findViewById(R.id.register_pwd_two);
        mAddress = (EditText) findViewById(R.id.register_address_et);
        mTypes = (EditText) findViewById(R.id.register_types_et);
        mNumber = (EditText) findViewById(R.id.register_number_et);
        register_ok = (Button) findViewById(R.id.register_ok_bt);
        mBack = (ImageView) findViewById(R.id.register_back_img);
        mProvince = (Spinner) findViewById(R.id.register_province);
        mCity = (Spinner) findViewById(R.id.register_city);
        mAgreement = (CheckBox) findViewById(R.id.register_agreement_cb);
        mAgreement_text = (TextView) findViewById(R.id.register_agreement_text);
        setListener();

        mProvinceList = getProvinceData();
        // A null result leaves the province spinner without an adapter, so no city list is built
        // and province and city stay "".
        if (mProvinceList == null) {
            MyToast.showMsg("暂无其他城市");
        } else {
            SimpleAdapter adapter = new SimpleAdapter(this, mProvinceList,
                    R.layout.address_listitem, new String[]{"name"},
                    new int[]{R.id.address_listitem_tx});
            mProvince.setAdapter(adapter);
            // Android reports the spinner's initial position once it is laid out, so the first
            // province's cities load without a tap.
            mProvince
                    .setOnItemSelectedListener(new SpinnerOnSelectiedListener1());
        }
    }

    private void setListener() {
        // All four views share this activity's onClick, which switches on the view id.
        mBack.setOnClickListener(this);
        mVerifyCode_bt.setOnClickListener(this);
        register_ok.setOnClickListener(this);
        mAgreement_text.setOnClickListener(this);
        // Each watcher copies its field into a cached string after every edit, and register tests
        // these copies to choose its prompt. The code copy is not trimmed, unlike the others.
        mVerifyCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mVcode_str = mVerifyCode.getText().toString();
            }
        });
        mName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mName_str = mName.getText().toString().trim();
            }
        });
        mPwd_one.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mPasswordOne = mPwd_one.getText().toString().trim();
            }
        });
        mPwd_two.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mPasswordTwo = mPwd_two.getText().toString().trim();
            }
        });
        mTypes.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mType_str = mTypes.getText().toString().trim();
            }
        });
        mAddress.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mAddress_str = mAddress.getText().toString().trim();
            }
        });
        mNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mNumber_str = mNumber.getText().toString().trim();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_back_img:
                this.finish();
                break;
            case R.id.register_verifycode_bt:
                // The number is stored untrimmed in phoneNumber. register tests phoneNumber rather
                // than the text box, so this click must have happened at least once.
                if (mPhonenumber == null || mPhonenumber.getText().toString().trim().equals("")) {
                    MyToast.showMsg("请输入手机号");
                } else {
                    phoneNumber = String.valueOf(mPhonenumber.getText());
                    sendVerifyCode();
                }
                break;
            case R.id.register_agreement_text:
                showdialog();
                break;
            case R.id.register_ok_bt:
                // Only the code is checked before the passwords; register reports the other
                // missing fields.
                if (mVcode_str.equals("")) {
                    MyToast.showMsg("请输入验证码");
                } else {
                    // Re-reads both passwords untrimmed, overwriting the trimmed values the
                    // watchers stored, so " a" and "a" do not match here.
                    mPasswordOne = String.valueOf(mPwd_one.getText());
                    mPasswordTwo = String.valueOf(mPwd_two.getText());
                    if (mPasswordOne.equals(mPasswordTwo)) {
                        register();
                    } else {
                        MyToast.showMsg("两次密码输入不一致");
                    }
                }
                break;
        }
    }

    private void sendVerifyCode() {
        // Uri.encode escapes the number for the query string, for example "+1 2" becomes
        // "%2B1%202".
        String url = "https://api.feedshop.example/api/Account/SendVerifyCode?phoneNumber=" + Uri.encode(phoneNumber) + "&checkAccountExists=" + mAccountExists;
        OkHttpClientManager.getInstance().get(url, new OkHttpClientManager.RequestCallBack() {

            @Override
            public void success(String data) {
                Log.e(TAG, "VerifyCode=" + data);
                String Result, msg;
                try {
                    JSONObject obj = new JSONObject(data);
                    // obj.get throws JSONException when a key is absent, so a response without
                    // Result or Message goes to the catch and shows the network error.
                    Result = String.valueOf(obj.get("Result"));
                    msg = String.valueOf(obj.get("Message"));
                    // Result is compared as text, so a JSON boolean true or the string "true" both
                    // pass. A true result with a non-empty Message shows no toast at all.
                    if (Result.equals("true")) {
                        if (msg.equals("")) {
                            MyToast.showMsg("短信已发送");
                        }
                    } else {
                        MyToast.showMsg("短信发送失败");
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
     * Checks the phone, code, name, address, type and number in that order and shows the prompt
     * for the first empty one. Each test reads the cached string; the live text is then re-read
     * and trimmed, and that trimmed text is what gets sent.
     */
    private void register() {
        // phoneNumber is non-empty only after the verify-code button was pressed with a number, so
        // a typed number alone still brings the phone prompt.
        if (!phoneNumber.equals("")) {
            phoneNumber = mPhonenumber.getText().toString().trim();
            if (!mVcode_str.equals("")) {
                mVcode_str = mVerifyCode.getText().toString().trim();
                if (!mName_str.equals("")) {
                    mName_str = mName.getText().toString().trim();
                    if (!mAddress_str.equals("")) {
                        mAddress_str = mAddress.getText().toString().trim();
                        if (!mType_str.equals("")) {
                            mType_str = mTypes.getText().toString().trim();
                            if (!mNumber_str.equals("")) {
                                mNumber_str = mNumber.getText().toString()
                                        .trim();
                                // If the box is not ticked, the agreement dialog opens and nothing
                                // is sent; agreeing ticks the box, but the user must press
                                // register again.
                                if (!mAgreement.isChecked()) {
                                    showdialog();
                                    return;
                                }
                                String url = "https://api.feedshop.example/api/Account/Register";
                                String json;
                                try {
                                    JSONObject obj = new JSONObject();
                                    obj.put("phoneNumber", phoneNumber);
                                    obj.put("code", mVcode_str);
                                    obj.put("username", mName_str);
                                    // Sends the confirmation password; onClick has already matched
                                    // it against the first one.
                                    obj.put("userPwd", mPasswordTwo);
                                    obj.put("province", province);
                                    obj.put("city", city);
                                    obj.put("address", mAddress_str);
                                    obj.put("manageType", mType_str);
                                    obj.put("livestockNumber", mNumber_str);
                                    json = obj.toString();
                                } catch (JSONException e1) {
                                    return;
                                }
                                OkHttpClientManager.getInstance().post(url,
                                        json, new OkHttpClientManager.RequestCallBack() {

                                            @Override
                                            public void success(String data) {
                                                Log.e(TAG, "data=" + data);
                                                String Result, msg;
                                                try {
                                                    JSONObject obj = new JSONObject(
                                                            data);
                                                    Result = String.valueOf(obj
                                                            .get("Result"));
                                                    msg = String
                                                            .valueOf(obj
                                                                    .get("Message"));
                                                    // On success, the server's Message replaces the
                                                    // default toast when present. Then LoginActivity
                                                    // starts and this screen finishes, so back does not
                                                    // return to the form.
                                                    if (Result.equals("true")) {
                                                        if (msg.equals("")) {
                                                            MyToast.showMsg("注册成功");
                                                        } else {
                                                            MyToast.showMsg(msg);
                                                        }
                                                        Intent intent = new Intent(
                                                                RegisterActivity.this,
                                                                LoginActivity.class);
                                                        startActivity(intent);
                                                        finish();
                                                    } else {
                                                        // A false Result shows the server's Message, or a
                                                        // busy-network prompt when that is empty.
                                                        if (msg.equals("")) {
                                                            MyToast.showMsg("网络繁忙，请稍后重试");
                                                        } else {
                                                            MyToast.showMsg(msg);
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    MyToast.showMsg(getResources().getString(
                                                            R.string.network_error));
                                                }
                                            }

                                            @Override
                                            public void fail(Request request,
                                                             Exception e) {
                                                MyToast.showMsg(getResources().getString(
                                                        R.string.network_error));
                                            }
                                        }, mLoading, true);
                            } else {
                                MyToast.showMsg("请输入存栏量");
                            }
                        } else {
                            MyToast.showMsg("请输入经营类型");
                        }
                    } else {
                        MyToast.showMsg("请输入详细地址");
                    }
                } else {
                    MyToast.showMsg("请输入用户名");
                }
            } else {
                MyToast.showMsg("请输入验证码");
            }
        } else {
            MyToast.showMsg("请输入手机号");
        }
    }

    /**
     * Builds a new dialog view and WebView on each call and assigns it to webview before getnews
     * runs, so the callback fills the most recent dialog.
     */
    private void showdialog() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_agreement, null);
        webview = (WebView) view.findViewById(R.id.dialog_agreement);
        getnews(1);
        new AlertDialog.Builder(this)
                .setTitle("用户协议")
                .setView(view)
                .setPositiveButton("拒绝",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        })
                .setNegativeButton("同意",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                mAgreement.setChecked(true);
                            }
                        }).show();
    }

    // Loads the user agreement text into the dialog's WebView
    private void getnews(int pages) {
        String url = "https://api.feedshop.example/api/Handler/GetNews?type=2&isIndex=false&page=1";
        OkHttpClientManager.getInstance().get(url, new OkHttpClientManager.RequestCallBack() {

            @Override
            public void success(String data) {
                Log.e("news", data);
                try {
                    JSONObject json = new JSONObject(data);
                    String Result = String.valueOf(json.get("Result"));
                    // Items are read only when Result is "true". Each item needs "title",
                    // "content" and "time"; a missing key throws and stops the loop at that item.
                    if (Result.equals("true")) {
                        JSONArray list = json.getJSONArray("Data");
                        // Calls loadHtml once per returned item, in order, on the same WebView.
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject item = list.getJSONObject(i);
                            String title = String.valueOf(item.get("title"));
                            String content = String
                                    .valueOf(item.get("content"));
                            String time = String.valueOf(item.get("time"));
                            WebviewUtils.loadHtml(RegisterActivity.this, webview,
                                    content);
                        }
                    }
                } catch (JSONException e1) {
                }
            }

            @Override
            public void fail(Request request, Exception e) {

            }
        }, mLoading, false);
    }

    /**
     * Opens the database file anew on each call and replaces db. It passes "1" in the argument
     * slot where getCityData passes a province id.
     */
    private ArrayList<Map<String, String>> getProvinceData() {
        db = SQLiteDatabase.openOrCreateDatabase(filePath + fileName, null);
        if (util == null) {
            util = new Utils();
        }
        return util.selectMapCityData("1", db);
    }

    private ArrayList<Map<String, String>> getCityData(String pid) {
        db = SQLiteDatabase.openOrCreateDatabase(filePath + fileName, null);
        if (util == null) {
            util = new Utils();
        }
        return util.selectMapCityData(pid, db);
    }

    /**
     * Example: selecting position 2 reads mProvinceList.get(2), stores its "name" as province, and
     * passes its "id" to getCityData. The city spinner then gets a new adapter and listener built
     * on the returned list.
     */
    public void setCityAdapter(int position) {
        Map<String, String> item = mProvinceList.get(position);
        final String pid = item.get("id");
        province = item.get("name");
        mCityList = getCityData(pid);
        SimpleAdapter adapter = new SimpleAdapter(this, mCityList,
                R.layout.address_listitem, new String[]{"name"},
                new int[]{R.id.address_listitem_tx});
        mCity.setAdapter(adapter);
        mCity.setOnItemSelectedListener(new SpinnerOnselectiedListener2());
    }

    /**
     * Forwards each province selection to setCityAdapter; the position indexes mProvinceList.
     */
    class SpinnerOnSelectiedListener1 implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            setCityAdapter(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    private class SpinnerOnselectiedListener2 implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            // Reads the name at the same position in mCityList, which setCityAdapter replaces
            // together with the adapter. Until a selection is reported, city keeps its previous
            // value.
            Map<String, String> map = mCityList.get(position);
            city = map.get("name");
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

    }
}
