package com.dorrizo.siliaoshop.base;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.FragmentActivity;

import com.dorrizo.siliaoshop.view.LoadingDialog;

public class BaseFragmentActivity extends FragmentActivity {

    public LoadingDialog mLoading;


    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        if(mLoading==null){
            mLoading = new LoadingDialog(this);
        }
    }
}
