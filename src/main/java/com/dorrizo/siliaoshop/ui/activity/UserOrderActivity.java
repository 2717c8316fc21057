/*
 * Shows a user's orders on four swipeable pages (awaiting payment, awaiting shipment, awaiting
 * receipt, completed), each paired with a radio button. The intent's "type" string picks the
 * starting page. onCreate parses it, and initView binds the views and listeners before addListener
 * builds the pager, so the page index and the checked button agree from the start. Checking a
 * button moves the pager through onCheckedChanged, and swiping moves the check back through
 * onPageSelected. Both use the same 0–3 index order as the fragments list.
 */
package com.dorrizo.siliaoshop.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.adapter.MyOrderFragmentAdapter;
import com.dorrizo.siliaoshop.base.BaseFragmentActivity;
import com.dorrizo.siliaoshop.ui.fragment.UserOrderOKFragment;
import com.dorrizo.siliaoshop.ui.fragment.UserOrderPayFragment;
import com.dorrizo.siliaoshop.ui.fragment.UserOrderReceiptFragment;
import com.dorrizo.siliaoshop.ui.fragment.UserOrderSendFragment;
import com.dorrizo.siliaoshop.view.MyViewPage;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单Activity
 */
public class UserOrderActivity extends BaseFragmentActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private ImageView mBack; // 返回
	private RadioGroup mOrdergroup; // 单选组
	private RadioButton mOrderPay; // 待支付
	private RadioButton mOrderSend; // 待发货
	private RadioButton mOrderReceipt; // 待收货
	private RadioButton mOrderOk; // 已完成
	private MyViewPage mViewpager;// 分页容器
	private List<Fragment> fragments = new ArrayList<Fragment>(); // 分页集合

	private UserOrderPayFragment mPayFragment; // 待支付Fragment
	private UserOrderSendFragment mSendFragment; // 待发货Fragment
	private UserOrderReceiptFragment mReceiptFragment; // 待收货Fragment
	private UserOrderOKFragment mOkFragment; // 已完成Fragment
	private MyOrderFragmentAdapter adapter; // 适配器

	/**
	 * Values outside 0–3 match no case in addListener, so no button is checked and the pager stays
	 * on its first page.
	 */
	private int type = 0; // 标识位：0待支付，1待发货，2待收货，3已完成

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because the platform rejects it
		// once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myorder);
		String type_str = this.getIntent().getStringExtra("type");
		if (type_str == null) {
			type = 0;
		} else {
			// A "type" extra that is not an integer makes parseInt throw NumberFormatException:
			// "1" opens page 1, but "one" crashes onCreate.
			type = Integer.parseInt(type_str);
		}
		initView();
	}

	private void initView() {
		mBack = (ImageView) this.findViewById(R.id.myorder_back);
		mOrdergroup = (RadioGroup) findViewById(R.id.userorder_radiogroup);
		mOrderPay = (RadioButton) findViewById(R.id.myorder_info_pays);
		mOrderSend = (RadioButton) findViewById(R.id.myorder_info_sends);
		mOrderReceipt = (RadioButton) findViewById(R.id.myorder_info_receipts);
		mOrderOk = (RadioButton) findViewById(R.id.myorder_info_oks);
		mViewpager = (MyViewPage) findViewById(R.id.myorder_viewpager);
		// The check listeners are registered before addListener runs, so the initial setChecked
		// there already reaches onCheckedChanged and moves the pager.
		mBack.setOnClickListener(this);
		mOrderPay.setOnCheckedChangeListener(this);
		mOrderSend.setOnCheckedChangeListener(this);
		mOrderReceipt.setOnCheckedChangeListener(this);
		mOrderOk.setOnCheckedChangeListener(this);
		addListener();
	}

	private void addListener() {
		mPayFragment = new UserOrderPayFragment();
		mSendFragment = new UserOrderSendFragment();
		mReceiptFragment = new UserOrderReceiptFragment();
		mOkFragment = new UserOrderOKFragment();
		// Clearing keeps exactly four pages if the list is refilled, and list position is the page
		// index used by both switches below.
		if (fragments == null) {
			fragments = new ArrayList<Fragment>();
		} else {
			fragments.clear();
		}
		fragments.add(mPayFragment);
		fragments.add(mSendFragment);
		fragments.add(mReceiptFragment);
		fragments.add(mOkFragment);
		adapter = new MyOrderFragmentAdapter(this.getSupportFragmentManager(),
				fragments);
		// The adapter must be set before setCurrentItem, otherwise there are no pages to select.
		mViewpager.setAdapter(adapter);
		// 根据点击标识位跳转至相应分页
		switch (type) {
		case 0:
			mOrderPay.setChecked(true);
			mViewpager.setCurrentItem(0);
			break;
		case 1:
			mOrderSend.setChecked(true);
			mViewpager.setCurrentItem(1);
			break;
		case 2:
			mOrderReceipt.setChecked(true);
			mViewpager.setCurrentItem(2);
			break;
		case 3:
			mOrderOk.setChecked(true);
			mViewpager.setCurrentItem(3);
			break;
		}
		mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Checking an already-checked button fires no change event, and ViewPager does not
				// reselect its current page, so this listener and onCheckedChanged do not call
				// each other in a loop.
				switch (position) {
				case 0:
					mOrderPay.setChecked(true);
					break;
				case 1:
					mOrderSend.setChecked(true);
					break;
				case 2:
					mOrderReceipt.setChecked(true);
					break;
				case 3:
					mOrderOk.setChecked(true);
					break;

				}
			}
		});
	}

	/**
	 * 单击事件监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myorder_back: // 退出Activity
			finish();
			break;

		}
	}

	/**
	 * 切换RadioButton
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecked events are ignored, so only the button that becomes checked decides the page.
		switch (buttonView.getId()) {
		case R.id.myorder_info_pays: // 待支付
			if (isChecked) {
				mViewpager.setCurrentItem(0);
			}
			break;
		case R.id.myorder_info_sends: // 待发货
			if (isChecked) {
				mViewpager.setCurrentItem(1);
			}
			break;
		case R.id.myorder_info_receipts: // 待收货
			if (isChecked) {
				mViewpager.setCurrentItem(2);
			}
			break;
		case R.id.myorder_info_oks: // 已完成
			if (isChecked) {
				mViewpager.setCurrentItem(3);
			}
			break;

		}
	}

	/**
	 * 物理按键监听，退出Activity
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly. Returning false for every key, back included,
		// leaves the event unconsumed for other handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: // 监听back键
			finish();
			break;
		}
		return false;
	}

}
