/*
 * Form for adding a delivery address or editing an existing one; the intent extra type picks the
 * mode. Province, city and county come from a local SQLite region database and fill three chained
 * spinners. Choosing a province rebuilds the city list, and choosing a city rebuilds the county
 * list. Each level preselects a stored name when one is found. On submit, the fields and the
 * chosen region names are packed into an AddressBean and then into JSON. In add mode they are
 * posted to the add endpoint, in edit mode to the update endpoint, and the reply's Result field
 * decides whether the screen closes.
 */
package com.dorrizo.siliaoshop.ui.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.base.BaseActivity;
import com.dorrizo.siliaoshop.data.AddressBean;
import com.dorrizo.siliaoshop.data.UserRelated;
import com.dorrizo.siliaoshop.netutil.OkHttpClientManager;
import com.dorrizo.siliaoshop.utils.MyToast;
import com.dorrizo.siliaoshop.utils.Utils;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressEditActivity extends BaseActivity {
    private static final String TAG = "AddressEditActivity";
    private Spinner mProvince, mCity, mCounty;
    private TextView mTitle, mSubmit;
    private ImageView mBack;
    /**
     * Current form text and the names of the chosen province, city and county. The region names
     * are sent to the server, and indexOf looks them up when a lower level is rebuilt.
     */
    private String mName_str, mPhone_str, mAddress_str, mProvince_str, mCity_str, mCounty_str;
    private EditText mName, mPhone, mAddress;
    /**
     * Region rows from the database, one map per region. The key "name" is shown in the spinner,
     * and "id" is the parent id used to query the next level.
     */
    private ArrayList<Map<String, String>> mProvinceList,mCityList,mCountyList;
    private SQLiteDatabase db;
    private Utils util;
    /**
     * The region database is opened from this folder on external storage every time a list is
     * read.
     */
    private String filePath =Environment.getExternalStorageDirectory()+"/LuLuTong/Database/";
    private String fileName="xumutong.db";
    private CheckBox mDefault;
    /**
     * Mirrors the checkbox through its change listener and is sent as isDefault.
     */
    private boolean isDefault;
    private AddressBean addressInfo;
    /**
     * Server id of the address being edited. It is filled from the passed bean in edit mode and
     * sent as Id by UpdataAddress.
     */
    private String addressID="";
    /**
     * Value of the intent extra type: "0" selects add mode and any other value selects edit mode,
     * both for the title and for the submit path.
     */
    private String type="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_edit);
        // initView must run before setViewData, because setViewData writes into the views and uses
        // mProvinceList, which initView loads.
        initView();
        Intent intent = getIntent();
        type=intent.getStringExtra("type");
        if(type.equals("0")){
            mTitle.setText(getResources().getString(R.string.address_add));
        }else{
            mTitle.setText(getResources().getString(R.string.address_edit));
            // In edit mode the address arrives as a serializable extra. The form is prefilled only
            // when that extra is present.
            addressInfo=(AddressBean)intent.getExtras().getSerializable("addressInfo");
            if(addressInfo!=null){
                setViewData();
            }

        }
        setListener();
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.address_edit_back);
        mTitle = (TextView) findViewById(R.id.address_edit_title);
        mSubmit = (TextView) findViewById(R.id.address_edit_submit);
        mProvince = (Spinner) findViewById(R.id.address_province);
        mCity = (Spinner) findViewById(R.id.address_city);
        mCounty = (Spinner) findViewById(R.id.address_district);
        mName = (EditText) findViewById(R.id.address_name_et);
        mPhone = (EditText) findViewById(R.id.address_photo_et);
        mAddress = (EditText) findViewById(R.id.address_address_et);
        mDefault= (CheckBox) findViewById(R.id.address_defautl_cb);

        mProvinceList = getProvinceData();
        // With no province rows a toast is shown and no selection listener is attached, so the
        // city and county spinners stay empty.
        if(mProvinceList==null){
            MyToast.showMsg("暂无其他城市");
        }else{
            final SimpleAdapter adapter=new SimpleAdapter(this,mProvinceList,R.layout.address_listitem,new String[]{"name"},
                    new int[]{R.id.address_listitem_tx});
            mProvince.setAdapter(adapter);
            // Start of the cascade. This listener fills the cities, the city listener fills the
            // counties, and the county listener records the county name.
            mProvince.setOnItemSelectedListener(new SpinnerOnSelectiedListener1());

        }
        mDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isDefault=isChecked;
            }
        });

    }

    private void setListener() {
        mBack.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; then the ids of this screen are matched.
        super.onClick(v);
        switch (v.getId()){
            case R.id.address_edit_back:
                AddressEditActivity.this.setResult(RESULT_CANCELED);
                AddressEditActivity.this.finish();
                break;
            case R.id.address_edit_submit:
                if(type.equals("0")){
                    submitAddress();
                }else{
                    UpdataAddress();
                }

                break;
        }
    }

    /**
     * Stores the saved region names before changing the province selection. When the cascade then
     * rebuilds the city and county spinners, indexOf finds the saved city and county and
     * preselects them.
     */
    private void setViewData(){
        Log.e(TAG,"addressInfo: "+addressInfo.toString());
        addressID=addressInfo.getId();
        mProvince_str=addressInfo.getProvince();
        mCity_str=addressInfo.getCity();
        mCounty_str=addressInfo.getCounty();
        mName_str=addressInfo.getName();
        mAddress_str=addressInfo.getAddress();
        mPhone_str=addressInfo.getReceivephone();
        isDefault=addressInfo.getDefault();

        mName.setText(mName_str);
        mAddress.setText(mAddress_str);
        mPhone.setText(mPhone_str);
        mDefault.setChecked(isDefault);
        mProvince.setSelection(indexOf(mProvinceList, mProvince_str));
    }

    /** The position of the region with this name, or the first one. */
    private int indexOf(ArrayList<Map<String, String>> list, String name) {
        // A null list counts as empty. With names [A, B, C] and name B the result is 1; a name not
        // in the list, or a null name, gives 0.
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i).get("name").equals(name)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Takes the trimmed field values, addressID and the region names last chosen in the spinners,
     * and posts them as JSON to the update endpoint. The screen closes when Result reads "true";
     * any other reply leaves it open without a message.
     */
    private void UpdataAddress(){
        String url="https://app.shop.example/api/ReceiveAddress/UpdateReceiveAddress";
        mName_str = mName.getText().toString().trim();
        mPhone_str = mPhone.getText().toString().trim();
        mAddress_str = mAddress.getText().toString().trim();
        addressInfo = new AddressBean(addressID, mProvince_str, mCity_str, mCounty_str, mName_str, mAddress_str, mPhone_str, isDefault);
        String json="";
        try {
            JSONObject obj=new JSONObject();
            // These JSON keys are the same ones submitAddress sends, so the two requests share one
            // body layout.
            obj.put("Id",addressInfo.getId());
            obj.put("Province",addressInfo.getProvince());
            obj.put("City",addressInfo.getCity());
            obj.put("County",addressInfo.getCounty());
            obj.put("ReceiveName",addressInfo.getName());
            obj.put("ReceiveAddress",addressInfo.getAddress());
            obj.put("ReceivePhone",addressInfo.getReceivephone());
            obj.put("isDefault",addressInfo.getDefault());
            json=obj.toString().trim();
        } catch (JSONException e) {
            MyToast.showMsg(getResources().getString(R.string.network_error));
        }
        OkHttpClientManager.getInstance().post(url, json, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                Log.e("updata",data);
                try {
                    JSONObject obj=new JSONObject(data);
                    String status=String.valueOf(obj.get("Result"));

                    if(status.equals("true")){
                      AddressEditActivity.this.finish();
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
     * Trims name, phone and address and stops with a toast when any of them is empty. After that
     * it posts to the add endpoint.
     */
    private void submitAddress() {
        mName_str = mName.getText().toString().trim();
        mPhone_str = mPhone.getText().toString().trim();
        mAddress_str = mAddress.getText().toString().trim();
        if(mName_str.equals("")||mPhone_str.equals("")||mAddress_str.equals("")){
            MyToast.showMsg("请输入相关信息");
            return;
        }

        // In add mode addressInfo starts out null, so the bean is built here with
        // UserRelated.userId in its id slot.
        if(addressInfo==null){
            addressInfo = new AddressBean(UserRelated.userId, mProvince_str, mCity_str, mCounty_str, mName_str, mAddress_str, mPhone_str, isDefault);
        }
        String json="";
        try {
            JSONObject obj=new JSONObject();
            obj.put("Id",addressInfo.getId());
            obj.put("Province",addressInfo.getProvince());
            obj.put("City",addressInfo.getCity());
            obj.put("County",addressInfo.getCounty());
            obj.put("ReceiveName",addressInfo.getName());
            obj.put("ReceiveAddress",addressInfo.getAddress());
            obj.put("ReceivePhone",addressInfo.getReceivephone());
            obj.put("isDefault",addressInfo.getDefault());
            json=obj.toString().trim();
        } catch (Exception e) {
            MyToast.showMsg(getResources().getString(R.string.network_error));
        }

        String url="https://app.shop.example/api/ReceiveAddress/AddReceiveAddress";
        OkHttpClientManager.getInstance().post(url, json, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                try {
                    JSONObject obj=new JSONObject(data);

                    String status=String.valueOf(obj.get("Result"));
                    String msg=String.valueOf(obj.get("Message"));
                    // On success the server's Message is shown, or the default success text when
                    // the message is empty. RESULT_OK is then returned to the caller before
                    // closing.
                    if(status.equals("true")){
                        if(msg.equals("")){
                            MyToast.showMsg(AddressEditActivity.this.getResources().getString(R.string.address_submit_success));
                        }else{
                            MyToast.showMsg(msg);
                        }
                        AddressEditActivity.this.setResult(RESULT_OK);
                        AddressEditActivity.this.finish();

                    }else{
                        // On a non-true Result the screen stays open and shows the server message,
                        // or the network error text when the message is empty.
                        if(msg.equals("")){
                            MyToast.showMsg(AddressEditActivity.this.getResources().getString(R.string.network_error));
                        }else{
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

    private ArrayList<Map<String, String>> getProvinceData(){
        // Each call opens the database file again and replaces db. Utils is created the first time
        // it is needed.
        db = SQLiteDatabase.openOrCreateDatabase(filePath+fileName, null);
        if(util==null){
            util = new Utils();
        }
        // Top-level rows are queried with parent id "1", the same way the city and county levels
        // are queried with the selected row's id.
        return  util.selectMapCityData("1", db);
    }
    private ArrayList<Map<String, String>> getCityData(String pid){
        db = SQLiteDatabase.openOrCreateDatabase(filePath+fileName, null);
        if(util==null){
            util = new Utils();
        }
        // Same query as for provinces, keyed by the selected province's id.
        return util.selectMapCityData(pid, db);
    }
    private ArrayList<Map<String, String>> getCountyData(String pid){
        db = SQLiteDatabase.openOrCreateDatabase(filePath+fileName, null);
        if(util==null){
            util = new Utils();
        }
        // Same query, keyed by the selected city's id.
        return util.selectMapCityData(pid, db);
    }
    /**
     * Records the chosen province's name and loads its cities. The new adapter is installed, and
     * the stored city name is preselected if found, otherwise the first city.
     */
    public void setCityAdapter(int position){
        Map<String, String> item = mProvinceList.get(position);
        String pid=item.get("id");
        mProvince_str=item.get("name");
        mCityList=getCityData(pid);
        SimpleAdapter cityAdapter=new SimpleAdapter(this,mCityList,R.layout.address_listitem,new String[]{"name"},
                new int[]{R.id.address_listitem_tx});
        mCity.setAdapter(cityAdapter);
        mCity.setSelection(indexOf(mCityList, mCity_str));
        // The city listener is attached after the selection is set, so the county level is built
        // from the preselected city.
        mCity.setOnItemSelectedListener(new SpinnerOnselectiedListener2());
    }


    /**
     * Same step one level down. It records the chosen city's name, loads that city's counties and
     * preselects the stored county name, or else the first county.
     */
    public void setCountyAdapter(int position){
        Map<String, String> map = mCityList.get(position);
        String pid=map.get("id");
        mCity_str=map.get("name");
        mCountyList=getCountyData(pid);
        SimpleAdapter countyAdapter=new SimpleAdapter(this,mCountyList,R.layout.address_listitem,new String[]{"name"},
                new int[]{R.id.address_listitem_tx});
        mCounty.setAdapter(countyAdapter);
        mCounty.setSelection(indexOf(mCountyList, mCounty_str));
        mCounty.setOnItemSelectedListener(new SpinnerOnselectiedListener3());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Province spinner listener: a new province rebuilds the city level.
     */
    class SpinnerOnSelectiedListener1 implements AdapterView.OnItemSelectedListener{

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            setCityAdapter(position);

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * City spinner listener: a new city rebuilds the county level.
     */
    private class SpinnerOnselectiedListener2 implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            setCountyAdapter(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    private class SpinnerOnselectiedListener3 implements  AdapterView.OnItemSelectedListener{

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Counties are the last level, so only the chosen name is stored for submission.
            Map<String, String> map = mCountyList.get(position);
            mCounty_str=map.get("name");
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

}
