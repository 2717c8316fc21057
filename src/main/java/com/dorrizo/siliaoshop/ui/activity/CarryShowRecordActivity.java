/*
 * Shows a three-page record screen where a row of radio buttons and a swipeable pager stay in
 * step: checking a button moves the pager, and swiping the pager checks the matching button.
 * onCreate inflates the layout, then initView looks up the views and hands off to setListener,
 * which wires the listeners and builds the pager's fragment list. The page order 0, 1, 2 (all,
 * transfad, untransfad fragments) is shared by the fragment list, the page-selected switch and the
 * check handler, so all three must be changed together.
 */
package com.dorrizo.siliaoshop.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.adapter.MyOrderFragmentAdapter;
import com.dorrizo.siliaoshop.base.BaseFragmentActivity;
import com.dorrizo.siliaoshop.ui.fragment.CarryShowRecordAllFragment;
import com.dorrizo.siliaoshop.ui.fragment.CarryShowRecordTransfadFragment;
import com.dorrizo.siliaoshop.ui.fragment.CarryShowRecordUntransfadFragment;
import com.dorrizo.siliaoshop.view.MyViewPage;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity serves as the click listener for the back image and as the check listener for all
 * three radio buttons.
 */
public class CarryShowRecordActivity extends BaseFragmentActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
    private ImageView mBack;
    private RadioButton mAll_radio,mTransfad,mNutransfad;
    private MyViewPage mViewpage;
    private CarryShowRecordAllFragment mAllFragment=null;
    private CarryShowRecordTransfadFragment mTransfadFragment=null;
    private CarryShowRecordUntransfadFragment mNutransfadFragment=null;
    /**
     * List index equals pager position, and this list is what the adapter pages through.
     */
    private List<Fragment> mFragment;
    private MyOrderFragmentAdapter mAdapter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carryshowrecard);
        initView();
    }

    /**
     * init views
     */
    private void initView() {
        mBack = (ImageView) findViewById(R.id.carryshowrecard_back);
        mAll_radio = (RadioButton) findViewById(R.id.carryshowrecard_all);
        mTransfad = (RadioButton) findViewById(R.id.carryshowrecard_transfad);
        mNutransfad = (RadioButton) findViewById(R.id.carryshowrecard_nutransfad);
        mViewpage = (MyViewPage) findViewById(R.id.carryshowrecard_viewpager);
        setListener();
    }
    private void setListener(){
        mBack.setOnClickListener(this);
        mAll_radio.setOnCheckedChangeListener(this);
        mTransfad.setOnCheckedChangeListener(this);
        mNutransfad.setOnCheckedChangeListener(this);

        // New fragment instances are made on each call, and an existing list is cleared before
        // refilling, so a repeated call cannot leave duplicate pages.
        mAllFragment=new CarryShowRecordAllFragment();
        mTransfadFragment=new CarryShowRecordTransfadFragment();
        mNutransfadFragment=new CarryShowRecordUntransfadFragment();
        if(mFragment==null){
            mFragment=new ArrayList<>();
        }else {
            mFragment.clear();
        }
        mFragment.add(mAllFragment);
        mFragment.add(mTransfadFragment);
        mFragment.add(mNutransfadFragment);
        mAdapter=new MyOrderFragmentAdapter(getSupportFragmentManager(),mFragment);
        mViewpage.setAdapter(mAdapter);
        mViewpage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Checking a button here triggers onCheckedChanged, which asks the pager for the
                // position it was just swiped to; positions other than 0 to 2 change nothing.
                switch (position) {
                    case 0:
                        mAll_radio.setChecked(true);
                        break;
                    case 1:
                        mTransfad.setChecked(true);
                        break;
                    case 2:
                        mNutransfad.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    @Override
    public void onClick(View v) {
        // Only the back image registers this listener, so finish() is the only action.
        switch (v.getId()){
            case R.id.carryshowrecard_back:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The callback also fires for buttons being unchecked; the isChecked guards make only the
        // newly checked button move the pager.
        switch (buttonView.getId()) {
            case R.id.carryshowrecard_all:
                if(isChecked){
                    mViewpage.setCurrentItem(0);
                }
                break;
            case R.id.carryshowrecard_transfad:
                if(isChecked){
                    mViewpage.setCurrentItem(1);
                }
                break;
            case R.id.carryshowrecard_nutransfad:
                if(isChecked){
                    mViewpage.setCurrentItem(2);
                }
                break;

        }
    }
}
