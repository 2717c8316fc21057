/*
 * Base activity that creates one LoadingDialog for itself in onCreate, so subclasses can use
 * mLoading once super.onCreate has run.
 */
package com.dorrizo.siliaoshop.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dorrizo.siliaoshop.view.LoadingDialog;

public class BaseFragmentActivity extends FragmentActivity {

    public LoadingDialog mLoading;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(mLoading==null){
            mLoading = new LoadingDialog(this);
        }
    }
}
