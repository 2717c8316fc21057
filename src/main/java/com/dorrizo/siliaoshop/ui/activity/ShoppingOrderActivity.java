/*
 * Shows the user's orders on three pages (all, paid and awaiting payment) held in a ViewPager and
 * mirrored by three radio buttons. Checking a button moves the pager to that button's index, and
 * selecting a page by swiping checks the matching button. Both directions depend on the fragment
 * list order 0, 1, 2. setListener builds the fragments and the adapter, so it must run after
 * initview has found the views.
 */
package com.dorrizo.siliaoshop.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.adapter.MyOrderFragmentAdapter;
import com.dorrizo.siliaoshop.base.BaseFragmentActivity;
import com.dorrizo.siliaoshop.ui.fragment.ShoppingOrderAllFragment;
import com.dorrizo.siliaoshop.ui.fragment.ShoppingOrderAlreadypaidFragment;
import com.dorrizo.siliaoshop.ui.fragment.ShoppingorderPaymentFragment;
import com.dorrizo.siliaoshop.view.MyViewPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 我的订单
 * 
 */
public class ShoppingOrderActivity extends BaseFragmentActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private ImageView mBack;
	private RadioGroup mAll_layout;
	private RadioButton mAll, mAlreadypaid, mPayment;
	private MyViewPage mViewPage;

	private ShoppingOrderAllFragment mAllFragment;
	private ShoppingOrderAlreadypaidFragment mAlreadypaidFragment;
	private ShoppingorderPaymentFragment mPaymentFragment;

	/**
	 * Pages in pager order; each index must match the cases in onPageSelected and
	 * onCheckedChanged.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private MyOrderFragmentAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoppingorder);

		initview();
	}

	private void initview() {

		mBack = (ImageView) findViewById(R.id.shoppingorder_back);
		mAll = (RadioButton) findViewById(R.id.shoppingorder_all);
		mAlreadypaid = (RadioButton) findViewById(R.id.shoppingorder_alieradypaid);
		mPayment = (RadioButton) findViewById(R.id.shoppingorder_payment);
		mViewPage = (MyViewPage) findViewById(R.id.shoppingorder_viewpager);

		setListener();

	}

	private void setListener() {

		mBack.setOnClickListener(this);
		mAll.setOnCheckedChangeListener(this);
		mAlreadypaid.setOnCheckedChangeListener(this);
		mPayment.setOnCheckedChangeListener(this);

		mAllFragment = new ShoppingOrderAllFragment();
		mAlreadypaidFragment = new ShoppingOrderAlreadypaidFragment();
		mPaymentFragment = new ShoppingorderPaymentFragment();
		// Clearing before adding keeps exactly three entries if this setup runs again.
		if (this.fragments == null) {
			this.fragments = new ArrayList<Fragment>();
		} else {
			this.fragments.clear();
		}

		this.fragments.add(mAllFragment);
		this.fragments.add(mAlreadypaidFragment);
		this.fragments.add(mPaymentFragment);

		// The adapter hosts the three fragments through the activity's support fragment manager.
		mAdapter = new MyOrderFragmentAdapter(getSupportFragmentManager(),
				this.fragments);
		mViewPage.setAdapter(mAdapter);

		// Starts on the all-orders page, index 0.
		mViewPage.setCurrentItem(0);
		mViewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					// Checking a button here fires onCheckedChanged, which calls setCurrentItem
					// with the page that is already showing.
					mAll.setChecked(true);
					break;
				case 1:
					mAlreadypaid.setChecked(true);
					break;
				case 2:
					mPayment.setChecked(true);
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shoppingorder_back:
			finish();
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.shoppingorder_all:
			// A button that becomes unchecked also reports here, with isChecked false. Ignoring it
			// means only the newly checked button moves the pager.
			if (isChecked) {
				mViewPage.setCurrentItem(0);
			}

			break;
		case R.id.shoppingorder_alieradypaid:
			if (isChecked) {
				mViewPage.setCurrentItem(1);

			}

			break;
		case R.id.shoppingorder_payment:
			if (isChecked) {
				mViewPage.setCurrentItem(2);

			}

			break;

		}
	}
}
