/*
 * Loads the user's delivery addresses from the server and lists them, or shows an empty view with
 * its own add button when none come back. setdata finds the views, sends the request and attaches
 * the click listeners. It runs from onCreate and again from every onResume, so the list reloads
 * whenever the screen returns to the foreground, including after the edit screen opened by either
 * add button closes. The response callback rebuilds listdata, uses itemdata to tell whether any
 * address was parsed, and then switches between the list and the empty view.
 */
package com.dorrizo.siliaoshop.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.adapter.AddressListAdapter;
import com.dorrizo.siliaoshop.base.BaseActivity;
import com.dorrizo.siliaoshop.data.AddressBean;
import com.dorrizo.siliaoshop.netutil.OkHttpClientManager;
import com.dorrizo.siliaoshop.utils.MyToast;
import com.dorrizo.siliaoshop.utils.Utils;

import java.util.ArrayList;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity 收货地址
 * 
 */
public class UserAddressActivity extends BaseActivity {

	private static final String TAG = "UserAddressActivity";

	private ImageView mBack;

	private TextView mAdd;

	private ListView mListView;
	private Button mAddress_nothing_bt;

	private RelativeLayout mAddress_Nothing_layout;

	/**
	 * Address rows for the adapter; replaced on each response whose Result is true, and left as
	 * before otherwise.
	 */
	private ArrayList<AddressBean> listdata = null;

	/**
	 * Last parsed address, reset to null before each parse; if it stays null, no address was read.
	 */
	private AddressBean itemdata = null;
	/**
	 * Scratch flag reused for each item's default marker.
	 */
	private boolean isDefault;

	/**
	 * Request code that onActivityResult answers by reloading the list.
	 */
	private static final int OPEN_ADDRESS_EDIT = 0X1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		setdata();
	}

	private void setdata() {
		initView();
		// The request is sent before the listeners are set; the views it touches already exist
		// from initView.
		getAddressList();
		setListener();
	}

	// 获取收货地址
	private void getAddressList() {
		String url = "https://app.shop.example/api/ReceiveAddress/GetReceiveAddress";

		OkHttpClientManager.getInstance().get(url,
				new OkHttpClientManager.RequestCallBack() {

					@Override
					public void success(String data) {
						Log.e("address", data);
						try {
							itemdata = null;

							JSONObject obj = new JSONObject(data);
							String Result = String.valueOf(obj.get("Result"));
							String Message = String
									.valueOf(obj.get("Message"));
							// Result is compared as text, so both the boolean true and the string
							// "true" pass.
							if (Result.equals("true")) {
								listdata = new ArrayList<AddressBean>();
								JSONArray Listjson = obj.getJSONArray("Data");
								for (int i = 0; i < Listjson.length(); i++) {
									JSONObject item = Listjson.getJSONObject(i);
									String id = String.valueOf(item.get("Id"));
									String Province = String.valueOf(item
											.get("Province"));
									String City = String.valueOf(item
											.get("City"));
									String County = String.valueOf(item
											.get("County"));
									String name = String.valueOf(item
											.get("ReceiveName"));
									String Address = String.valueOf(item
											.get("Address"));
									String ReceivePhone = String.valueOf(item
											.get("ReceivePhone"));
									String defaultFlag = String.valueOf(item
											.get("isDefault"));
									// Any isDefault text other than "true" counts as not default.
									if (defaultFlag.equals("true")) {
										isDefault = true;
									} else {
										isDefault = false;
									}
									itemdata = new AddressBean(id, Province,
											City, County, name, Address,
											ReceivePhone, isDefault);
									listdata.add(itemdata);
								}

							}
							// Each toggle fires only when the empty view is in the other state, so
							// the add button's visibility follows the empty view. For example,
							// zero addresses shows the empty view and hides the add button.
							if (itemdata == null) {
								if (mAddress_Nothing_layout.getVisibility() == View.GONE) {
									mAddress_Nothing_layout
											.setVisibility(View.VISIBLE);
									mAdd.setVisibility(View.GONE);
								}
							} else {
								if (mAddress_Nothing_layout.getVisibility() != View.GONE) {
									mAddress_Nothing_layout
											.setVisibility(View.GONE);
									mAdd.setVisibility(View.VISIBLE);
								}
							}
							// Runs even when no address was parsed, so an empty Data array
							// produces an empty list.
							setListadapter();
						} catch (JSONException e) {
						}
					}

					@Override
					public void fail(Request request, Exception e) {
						MyToast.showMsg(UserAddressActivity.this.getResources()
								.getString(R.string.network_error));
					}
				}, mLoading, true);
	}

	/**
	 * 设置收货地址列表
	 */
	private void setListadapter() {
		AddressListAdapter adapter = new AddressListAdapter(this, listdata,
				mListView);
		mListView.setAdapter(adapter);
		Utils.setListViewHeightBasedOnChildren(mListView);
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.address_back);
		mAdd = (TextView) findViewById(R.id.address_add);
		mListView = (ListView) findViewById(R.id.address_lv);
		mAddress_Nothing_layout = (RelativeLayout) findViewById(R.id.address_nothing_layout);
		mAddress_nothing_bt = (Button) findViewById(R.id.address_nothing_bt);
	}

	private void setListener() {
		mBack.setOnClickListener(this);
		mAdd.setOnClickListener(this);
		mAddress_nothing_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.address_back:
			finish();
			break;
		case R.id.address_add:
			// Both add buttons open the edit screen with type "0"; the list is refreshed on return
			// through onResume.
			Intent intent = new Intent(UserAddressActivity.this,
					AddressEditActivity.class);
			intent.putExtra("type", "0");
			startActivity(intent);
			break;
		case R.id.address_nothing_bt:
			Intent intent1 = new Intent(UserAddressActivity.this,
					AddressEditActivity.class);
			intent1.putExtra("type", "0");
			startActivity(intent1);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result with the matching request code triggers a reload.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case OPEN_ADDRESS_EDIT:
				getAddressList();
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repeats the whole setup, so the first launch requests the list twice: once from onCreate
		// and once here.
		setdata();
	}
}
