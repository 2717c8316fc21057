/*
 * Shows four record pages (balance, integral, returned bonus and consume) in a ViewPager and keeps
 * four radio buttons in step with it. initView looks up the views and wires the listeners, then
 * setListener builds the fragment list and adapter. The page index 0 to 3 is the shared key: it is
 * fixed by the order in which fragments are added, and both switch statements match on it.
 * Checking a button moves the pager, and selecting a page by swiping checks the matching button,
 * which re-enters onCheckedChanged for the page already showing. The back image finishes the
 * activity.
 */
package com.dorrizo.siliaoshop.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.adapter.MyOrderFragmentAdapter;
import com.dorrizo.siliaoshop.base.BaseFragmentActivity;
import com.dorrizo.siliaoshop.ui.fragment.BalanaceFragment;
import com.dorrizo.siliaoshop.ui.fragment.ConsumeFragment;
import com.dorrizo.siliaoshop.ui.fragment.IntegralFragment;
import com.dorrizo.siliaoshop.ui.fragment.ReturnedBonusFragment;
import com.dorrizo.siliaoshop.view.MyViewPage;

import java.util.ArrayList;
import java.util.List;

/**
 * 余额、积分、返利和消费记录
 */
public class RecordsActivity extends BaseFragmentActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private RadioButton mBalance, mIntegral, mReturned, mConsume;
    private MyViewPage mViewPage;
    private ImageView mBack;
    private View mConsume_top;

    private BalanaceFragment mBalanceFragment;
    private IntegralFragment mIntegralFragment;
    private ReturnedBonusFragment mReturnedFragment;
    private ConsumeFragment mConsumeFragment;

    private MyOrderFragmentAdapter adapter;
    private List<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_record);
        initView();
    }

    private void initView() {
        mBalance = (RadioButton) findViewById(R.id.record_balance);
        mIntegral = (RadioButton) findViewById(R.id.record_integal);
        mReturned = (RadioButton) findViewById(R.id.record_info_returned);
        mConsume_top = findViewById(R.id.record_info_v);
        mConsume = (RadioButton) findViewById(R.id.record_consume);
        mViewPage = (MyViewPage) findViewById(R.id.record_viewpager);
        mBack = (ImageView) findViewById(R.id.record_back);

        mBack.setOnClickListener(this);
        mBalance.setOnCheckedChangeListener(this);
        mIntegral.setOnCheckedChangeListener(this);
        mReturned.setOnCheckedChangeListener(this);
        mConsume.setOnCheckedChangeListener(this);

        // Runs after the check listeners are attached, so the setChecked calls made later by
        // onPageSelected reach onCheckedChanged.
        setListener();
    }

    private void setListener() {
        mBalanceFragment = new BalanaceFragment();
        mIntegralFragment = new IntegralFragment();
        mReturnedFragment = new ReturnedBonusFragment();
        mConsumeFragment = new ConsumeFragment();
        // Clears and refills so the list holds exactly these four fragments on each call; the add
        // order below fixes the page indices 0 to 3 that both switches rely on.
        if (fragments == null) {
            fragments = new ArrayList<Fragment>();
        } else {
            fragments.clear();
        }
        fragments.add(mBalanceFragment);
        fragments.add(mIntegralFragment);
        fragments.add(mReturnedFragment);
        fragments.add(mConsumeFragment);
        adapter = new MyOrderFragmentAdapter(getSupportFragmentManager(),
                fragments);
        mViewPage.setAdapter(adapter);
        // Runs before the page listener is added, so it does not check mBalance; that button's
        // first checked state is not set here.
        mViewPage.setCurrentItem(0);
        // Keep the radio buttons in sync with the swiped page
        mViewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Positions outside 0 to 3 match no case and leave the buttons unchanged. Example:
                // swiping to page 2 checks mReturned, whose listener then calls setCurrentItem(2)
                // on the page already shown.
                switch (position) {
                    case 0:
                        mBalance.setChecked(true);
                        break;
                    case 1:
                        mIntegral.setChecked(true);
                        break;
                    case 2:
                        mReturned.setChecked(true);
                        break;
                    case 3:
                        mConsume.setChecked(true);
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
        // Only the back image registers this listener here; other ids match no case.
        switch (v.getId()) {
            case R.id.record_back:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {

            case R.id.record_balance:
                // The isChecked guard skips the callback for a button being unchecked, so only the
                // newly checked button sets the page.
                if (isChecked) {
                    mViewPage.setCurrentItem(0);
                }
                break;
            case R.id.record_integal:
                if (isChecked) {
                    mViewPage.setCurrentItem(1);
                }
                break;
            case R.id.record_info_returned:
                if (isChecked) {
                    mViewPage.setCurrentItem(2);
                }
                break;
            case R.id.record_consume:
                if (isChecked) {
                    mViewPage.setCurrentItem(3);
                }
                break;
        }
    }

}
