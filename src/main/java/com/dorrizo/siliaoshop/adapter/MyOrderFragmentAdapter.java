package com.dorrizo.siliaoshop.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a MyViewPage: one fragment of the caller's list per page.
 */
public class MyOrderFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;

    public MyOrderFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
