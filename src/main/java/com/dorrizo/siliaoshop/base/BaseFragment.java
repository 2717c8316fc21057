/*
 * Base fragment for the shop screens: it builds one LoadingDialog per fragment in onCreate and, on
 * any click, shows a network-disconnected toast when Utils.getNetState reports no connection.
 */
package com.dorrizo.siliaoshop.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.utils.MyToast;
import com.dorrizo.siliaoshop.utils.Utils;
import com.dorrizo.siliaoshop.view.LoadingDialog;

public class BaseFragment extends Fragment implements View.OnClickListener{

    public LoadingDialog mLoading;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(mLoading==null)
            mLoading = new LoadingDialog(getActivity());
    }

    @Override
    public void onClick(View v) {
        // The return only ends this method, so a subclass that calls super.onClick still runs its
        // own code afterwards.
        if(!Utils.getNetState(getActivity())){
            MyToast.showMsg(getResources().getString(R.string.network_disconnent));
            return;
        }
    }
}
