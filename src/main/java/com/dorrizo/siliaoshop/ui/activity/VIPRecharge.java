/*
 * Takes a recharge amount, offers payment methods in a popup, then asks the server to start a
 * charge and hands its reply to the Alipay wrapper or the WeChat SDK. The amount lives in
 * mMoeny_str, which a TextWatcher refreshes on each edit and which every payment path reads.
 * Control runs from the submit button to showpopup, then a popup row whose click comes back to
 * onClick, then paymoeny or weixinRecharge, a server GET, and finally the SDK call. Replies from
 * the server and from Alipay are handled in anonymous callbacks that toast and may finish the
 * activity.
 */
package com.dorrizo.siliaoshop.ui.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.alipay.AliPay;
import com.dorrizo.siliaoshop.base.BaseActivity;
import com.dorrizo.siliaoshop.netutil.OkHttpClientManager;
import com.dorrizo.siliaoshop.utils.KeyBoardUtils;
import com.dorrizo.siliaoshop.utils.MyToast;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VIP充值Activity
 */
public class VIPRecharge extends BaseActivity {
	/**
	 * Used both to create the WeChat API object and to register the app, so both calls carry the
	 * same id.
	 */
	private static final String APP_ID = "YOUR_WECHAT_APP_ID"; // 微信APPid
	private ImageView mBack; // 返回
	private EditText mMoeny; // 充值金额输入框
	private Button mOk; // 提交充值金额
	/**
	 * Trimmed text of the amount field, kept current by the TextWatcher; typing " 50 " stores
	 * "50".
	 */
	private String mMoeny_str = ""; // 充值金额
	private PopupWindow mPopupWindow; // 支付方式弹窗

	private IWXAPI api; // 微信api；
	/**
	 * Filled only by getdata, from the server's Data value.
	 */
	private String orderId = ""; // 订单id
	/**
	 * onClick sets this to 1 for Alipay, and getdata's switch reads it.
	 */
	private int paytype = 1; // 支付方式标识位：1支付宝，2微信，3银联

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viprecharge);
		initView();
	}

	/**
	 * 将应用ID注册到微信
	 */
	private void regtowx() {
		// Runs right before each WeChat sendReq, so api is never null when that call is made.
		api = WXAPIFactory.createWXAPI(this, APP_ID);
		api.registerApp(APP_ID);
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		mBack = (ImageView) this.findViewById(R.id.viprecharge_back_img);
		mOk = (Button) this.findViewById(R.id.viprecharge_submit_bt);
		mMoeny = (EditText) this.findViewById(R.id.viprecharge_moeny_et);
		SpannableString ss = new SpannableString(getResources().getString(
				R.string.viprecharge_moeny)); // 定义hint的值
		// The span covers the whole hint at 13sp, so the hint keeps this size whatever text size
		// the field uses for typed text.
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true); // 设置字体大小
																// （true表示单位是sp）
		ss.setSpan(ass, 0, ss.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mMoeny.setHint(new SpannableString(ss));
		mBack.setOnClickListener(this);
		mOk.setOnClickListener(this);
		mMoeny.addTextChangedListener(new TextWatcher() {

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
				// Reads the field rather than s, and both hold the same text once the edit is
				// done.
				mMoeny_str = mMoeny.getText().toString().trim();
			}
		});
	}

	/**
	 * 单击事件监听
	 */
	@Override
	public void onClick(View v) {
		// The popup's three rows also use this listener (set in showpopup), so ids from the
		// activity layout and from the popup layout all land in this switch.
		switch (v.getId()) {
		case R.id.viprecharge_back_img: // 退出Activity
			this.finish();
			break;
		case R.id.viprecharge_submit_bt: // 显示支付方式
			showpopup();
			break;
		case R.id.popupview_alipay: // 支付宝充值
			paytype = 1;
			paymoeny();
			break;
		case R.id.popupview_weixinpay: // 微信充值
			weixinRecharge();
			break;
		case R.id.popupview_yinlianpay: // 银联充值
			MyToast.showMsg("敬请期待");
		}
	}

	/**
	 * 微信支付
	 */
	private void weixinRecharge() {
		// Only an empty amount or one starting with "." is refused: ".5" is rejected, "0.5"
		// passes, and any other text is sent to the server as typed.
		if (mMoeny_str.length() == 0 || mMoeny_str.substring(0, 1).equals(".")) { // 空值及首字母为点过滤
			MyToast.showMsg("请输入有效金额");
		} else {
			// The amount is appended to the query unchanged, and type=2 is fixed.
			String url = "https://app.feedshop.example/api/User/WeixinBeginCharge?amount="
					+ mMoeny_str + "&type=2";

			OkHttpClientManager.getInstance().get(url, new OkHttpClientManager.RequestCallBack() {

				@Override
				public void success(String data) {
					Log.e("weixinpay", data);
					try {
						JSONObject json = new JSONObject(data);
						// Converting Result to a string matches both a JSON boolean true and the
						// string "true".
						String result = String.valueOf(json.get("Result"));
						if (result.equals("true")) {
							// A missing key makes get throw JSONException; the catch tells the user and
							// no payment request is sent.
							JSONObject payParams = json.getJSONObject("Data");
							regtowx();
							// Each PayReq field is copied as a string from the server's Data
							// object. The request goes to WeChat and the activity finishes without
							// waiting for a payment result.
							PayReq req = new PayReq();
							req.appId = String.valueOf(payParams.get("appid")); // 应用id
							req.partnerId = String
									.valueOf(payParams.get("partnerid")); // 商家id
							req.prepayId = String.valueOf(payParams.get("prepayid")); // 预支付订单
							req.packageValue = String.valueOf(payParams
									.get("package")); // 扩展字段
							req.nonceStr = String.valueOf(payParams.get("nonce_str")); // 随机字符串、随机数
							req.timeStamp = String.valueOf(payParams.get("timeStamp")); // 时间戳
							req.sign = String.valueOf(payParams.get("sign")); // 签名
							api.sendReq(req);
							finish();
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

	/**
	 * 支付宝充值
	 */
	private void paymoeny() {
		if (mMoeny_str.length() == 0 || mMoeny_str.substring(0, 1).equals(".")) { // 空值及首字母为点过滤
			MyToast.showMsg("请输入有效金额");
			return;
		}
		String URL = "https://app.feedshop.example/api/User/AlipayBeginCharge?amount="
				+ mMoeny_str + "&type=2";
		OkHttpClientManager.getInstance().get(URL, new OkHttpClientManager.RequestCallBack() {

			@Override
			public void success(String data) {
				Log.e("alipay", "success: " + data);
				try {
					JSONObject json = new JSONObject(data);
					String result = String.valueOf(json.get("Result"));
					if (result.equals("true")) {
						// Data is read as a string and passed to alipay as the order id.
						String orderid_str = String.valueOf(json.get("Data"));
						alipay(orderid_str);
					}
				} catch (JSONException e) {

				}

			}

			@Override
			public void fail(Request request, Exception e) {

			}
		}, mLoading, true);
	}

	/**
	 * 微信支付发送接口方法
	 */
	private void weixinpay() {

	}

	/**
	 * 支付宝支付
	 * 
	 * @param orderid_str
	 *            服务器返回的订单id
	 */
	private void alipay(String orderid_str) {
		Log.d("payaliorderid", orderid_str);
		AliPay aliPay = new AliPay(this);
		// The same server id fills three of the four string arguments, with the typed amount as
		// the third.
		aliPay.alipay(orderid_str, orderid_str, mMoeny_str, orderid_str,
				new AliPay.PayResultListener() {// 回调处理
					@Override
					public void success() {// 支付成功;
						// Success dismisses the popup and closes the activity only when the popup
						// is still showing, and the toast appears either way. By contrast,
						// progress and fail finish unconditionally.
						if (mPopupWindow != null && mPopupWindow.isShowing()) {
							mPopupWindow.dismiss();
							finish();
						}
						MyToast.showMsg("支付成功！");
					}

					@Override
					public void progress() { // 正在支付
						MyToast.showMsg("正在确认支付结果!");
						finish();
					}

					@Override
					public void fail() { // 支付失败
						MyToast.showMsg("支付失败！");
						finish();
					}
				});
	}

	/**
	 * 显示支付方式
	 */
	private void showpopup() {
		// The keyboard is closed before the full-screen popup covers the form.
		KeyBoardUtils.closeKeyboard(mMoeny, VIPRecharge.this);
		View view = getLayoutInflater().inflate(R.layout.popupview_vipcharge,
				null);
		TextView moeny = (TextView) view.findViewById(R.id.popupview_moeny); // 金额
		LinearLayout alipay = (LinearLayout) view
				.findViewById(R.id.popupview_alipay); // 支付宝
		LinearLayout weixinpay = (LinearLayout) view
				.findViewById(R.id.popupview_weixinpay); // 微信
		LinearLayout yinlianpay = (LinearLayout) view
				.findViewById(R.id.popupview_yinlianpay); // 银联

		// The popup is full width and full height with focus set to true, so it takes touches and
		// key events while open.
		mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		// Shows the amount as typed, which has not been validated at this point.
		moeny.setText(mMoeny_str);
		alipay.setOnClickListener(this);
		weixinpay.setOnClickListener(this);
		yinlianpay.setOnClickListener(this);
		ColorDrawable cd = new ColorDrawable(0xb0000000);
		mPopupWindow.setBackgroundDrawable(cd);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (mPopupWindow != null && !mPopupWindow.isShowing()) {

				}
			}
		});
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// The anchor view only supplies the window token. Placement comes from bottom gravity with
		// a 30-pixel x offset.
		mPopupWindow.showAtLocation(mOk, Gravity.BOTTOM, 30, 0);
	}

	/**
	 * 充值金额提交
	 */
	private void submit() {
		// Rereads the field instead of relying on the TextWatcher copy, then refuses an empty
		// amount before getdata runs.
		mMoeny_str = mMoeny.getText().toString().trim();
		if (!mMoeny_str.equals("")) {
			getdata();
		} else {
			MyToast.showMsg(getResources()
					.getString(R.string.viprecharge_toast_text));
		}
	}

	/**
	 * 获取数据
	 */
	private void getdata() {
		// Requires mMoeny_str to parse as a number. submit() only excludes the empty string, and
		// Double.parseDouble throws NumberFormatException on other non-numeric text.
		double moeny = Double.parseDouble(mMoeny_str);
		// Stays empty if building the JSON fails, and the post then goes out with an empty body.
		String body = "";
		try {
			JSONObject json = new JSONObject();
			// For an amount of "50", the body carries ChargeType 2 and chargeMoney 50.0 as a
			// number.
			json.put("ChargeType", 2);
			json.put("chargeMoney", moeny);
			body = json.toString();
		} catch (JSONException e1) {
		}
		String url = "https://app.feedshop.example/api/User/BeginChargeMoney";
		OkHttpClientManager.getInstance().post(url, body, new OkHttpClientManager.RequestCallBack() {

			@Override
			public void success(String data) {
				Log.e("vip", data);
				try {
					JSONObject json = new JSONObject(data);
					String result = String.valueOf(json.get("Result"));
					if (result.equals("true")) {
						// The returned Data is kept as orderId before dispatching on paytype,
						// where only the value 2 has a case.
						orderId = String.valueOf(json.get("Data"));
						switch (paytype) {
						case 2:
							weixinpay();
							break;
						}
					}
				} catch (JSONException e) {
					MyToast.showMsg(getResources().getString(
							R.string.network_error));
				}
			}

			@Override
			public void fail(Request request, Exception e) {

			}
		}, mLoading, true);
	}
}
