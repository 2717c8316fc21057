/*
 * Fetches the user's profile when the screen is created and submits a profile update when the
 * submit text is tapped. getUserInfo stores the parsed profile in userInfo, which submitUserInfo
 * serialises to JSON and posts. If no profile has been loaded yet, a bean built from fixed literal
 * values is sent instead. Both requests report a network failure with a toast, and a successful
 * submit is only logged.
 */
package com.dorrizo.siliaoshop.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.base.BaseActivity;
import com.dorrizo.siliaoshop.data.UserInfoBean;
import com.dorrizo.siliaoshop.netutil.OkHttpClientManager;
import com.dorrizo.siliaoshop.utils.MyToast;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity 用户信息
 */
public class UserInfoActivity extends BaseActivity {

	private static final String TAG = "UserInfoActivity";

	private ImageView mBack;

	private TextView mSubmit;

	/**
	 * Profile loaded by getUserInfo and read by submitUserInfo; null until a response parses.
	 */
	private UserInfoBean userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		initView();
		setListener();
		getUserInfo();
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.userinfo_back);
		mSubmit = (TextView) findViewById(R.id.userinfo_submit);
	}

	private void setListener() {
		mBack.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.userinfo_back:
			finish();
			break;
		case R.id.userinfo_submit:
			submitUserInfo();
			break;

		default:
			break;
		}
	}

	/**
	 * 用户信息提交
	 */
	private void submitUserInfo() {
		String url = "https://app.shop.example/api/User/UpdateUser";
		JSONObject obj;
		String json = "";
		// With no loaded profile, the submit uses the fixed values below.
		if (userInfo == null) {
			userInfo = new UserInfoBean(
					"http://m.tiebaimg.com/timg?wapp&quality=80&size=b150_150&subsize=20480&cut_x=0&cut_w=0&cut_y=0&cut_h=0&sec=1369815402&srctrace&di=2a55899b81f1dbe90cf1ac55338d66d8&wh_rate=null&src=http%3A%2F%2Fimgsrc.baidu.com%2Fforum%2Fpic%2Fitem%2F11385343fbf2b21113ae52ddc88065380dd78ea5.jpg",
					"牛", "某省某市某区某路1号", "100");
		}
		// Only four fields are sent, under the keys userImg, manageType, address and
		// liveStockNumber.
		try {
			obj = new JSONObject();
			obj.put("userImg", userInfo.getUserImg());
			obj.put("manageType", userInfo.getManageType());
			obj.put("address", userInfo.getAddress());
			obj.put("liveStockNumber", userInfo.getLiveStockNumber());
			// If building the JSON throws, json stays the empty string and the post is still sent
			// with it.
			json = obj.toString();
		} catch (Exception e) {
		}
		OkHttpClientManager.getInstance().post(url,
				json, new OkHttpClientManager.RequestCallBack() {

					@Override
					public void success(String data) {
						// A successful update is only logged; the screen does not change.
						Log.e(TAG, "userInfo_submit: " + data);
					}

					@Override
					public void fail(Request request, Exception e) {
						MyToast.showMsg(UserInfoActivity.this.getResources()
								.getString(R.string.network_error));
					}
				}, mLoading, true);
	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {
		String url = "https://app.shop.example/api/User/GetUserInfo?";

		OkHttpClientManager.getInstance().get(url,
				new OkHttpClientManager.RequestCallBack() {

					@Override
					public void success(String data) {
						Log.e(TAG, "userInfo: " + data);
						try {
							// Profile fields come from the Data object. getString throws if any of
							// the four keys is missing, which leaves userInfo as it was.
							JSONObject user = new JSONObject(data).getJSONObject("Data");
							userInfo = new UserInfoBean(user.getString("userImg"), user.getString("manageType"),
									user.getString("address"), user.getString("liveStockNumber"));
						} catch (JSONException e) {
						}
						// Called whether or not parsing succeeded.
						setViewData();
					}

					@Override
					public void fail(Request request, Exception e) {
						MyToast.showMsg(UserInfoActivity.this.getResources()
								.getString(R.string.network_error));
					}
				}, mLoading, true);
	}

	private void setViewData() {

	}
}
