package com.dorrizo.siliaoshop.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.utils.MyToast;
import com.dorrizo.siliaoshop.utils.Utils;
import com.dorrizo.siliaoshop.view.LoadingDialog;

public class BaseActivity extends Activity implements View.OnClickListener {

    public LoadingDialog mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mLoading == null)
            mLoading = new LoadingDialog(this);
    }

    @Override
    public void onClick(View v) {
        if (!Utils.getNetState(this)) {
            MyToast.showMsg(getResources().getString(R.string.network_disconnent));
            return;
        }
    }
}
