/*
 * Shows a paged list of transaction records in a pull-to-refresh scroll view, posting a JSON body
 * with the page index and a fixed ChargeType to the transaction-record endpoint. onCreateView and
 * both pull listeners call getdata. Its success callback parses the Data array into
 * RecrodsListBean rows kept in mResult and hands them to setAdapter. Page 1 replaces the rows and
 * higher pages are appended, while the page field tracks the last page requested.
 */
package com.dorrizo.siliaoshop.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.adapter.RecordListAdapter;
import com.dorrizo.siliaoshop.base.BaseFragment;
import com.dorrizo.siliaoshop.data.RecrodsListBean;
import com.dorrizo.siliaoshop.netutil.OkHttpClientManager;
import com.dorrizo.siliaoshop.utils.MyToast;
import com.dorrizo.siliaoshop.utils.Utils;

import java.util.ArrayList;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @des 已返利
 */

public class ReturnedBonusFragment extends BaseFragment {
    private PullToRefreshScrollView mScrollView;
    private ListView mListShow;
    private View  MyReturned;
    /**
     * Rows from every page loaded since the last page-1 response; each response swaps in a new
     * list object rather than changing the old one.
     */
    private ArrayList<RecrodsListBean> mResult;
    /**
     * Last page requested: set to 1 on create and on pull-down, and raised by one on each pull-up
     * before the request, even when the previous page brought no records.
     */
    private int page=1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MyReturned=inflater.inflate(R.layout.fragment_returned,null);
       initView();
        page=1;
        getdata(page);
        return MyReturned;
    }
    private void initView(){
        mListShow=(ListView)MyReturned.findViewById(R.id.returnedfragment_listdata);
        mScrollView=(PullToRefreshScrollView)MyReturned.findViewById(R.id.returnedfragment_scrollView);
        mScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                page=1;
                getdata(page);
                mScrollView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                page++;
                getdata(page);
                mScrollView.onRefreshComplete();
            }
        });
    }
    private void getdata(int page) {
        String url="https://api.store.example/api/User/TransactionRecord";
        String params="";
        try {
            JSONObject object=new JSONObject();
            object.put("PageIndex",page);
            object.put("ChargeType",3);
            params=object.toString();
        } catch (JSONException e) {}
        OkHttpClientManager.getInstance().post(url, params, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                // The response can arrive after the fragment is detached; returning here keeps
                // getResources and view calls from running then. The page tested below is this
                // call's argument, not the field, so a page-1 response always resets the list.
                if (!isAdded()) return;
                Log.e("honglirecord=",data);
                // Page 1 starts a new list; a later page is added to a copy of the rows shown, so
                // the view shows all pages loaded so far.
                mResult=page==1||mResult==null ? new ArrayList<RecrodsListBean>() : new ArrayList<RecrodsListBean>(mResult);
                try {
                    JSONObject json=new JSONObject(data);
                    String result=String.valueOf(json.get("Result"));
                    String message=String.valueOf(json.get("Message"));
                    // Each record must have amount, time, currentBalance and remark. A missing
                    // key, or a Data value that is not an array, throws and skips setAdapter, so
                    // the screen keeps its previous adapter although mResult has already been
                    // replaced.
                    JSONArray records=json.getJSONArray("Data");
                    for (int i=0;i<records.length();i++){
                        JSONObject obj=records.getJSONObject(i);
                        String amount=String.valueOf(obj.get("amount"));
                        String time=String.valueOf(obj.get("time"));
                        String currentBalance=String.valueOf(obj.get("currentBalance"));
                        String remark=String.valueOf(obj.get("remark"));
                        RecrodsListBean listdata=new RecrodsListBean(amount,time,currentBalance,remark);
                        mResult.add(listdata);
                    }
                    setAdapter();
                } catch (JSONException e) {
                    MyToast.showMsg(getResources().getString(R.string.network_error));
                }
            }
            @Override
            public void fail(Request request, Exception e) {
                if (!isAdded()) return;
                MyToast.showMsg(getResources().getString(R.string.network_error));
            }
        }, mLoading,true);
    }

    private void setAdapter(){
        // A new adapter is built on every response from the current mResult, and the height helper
        // runs only after it is set.
        RecordListAdapter adapter=new RecordListAdapter(getActivity(),mResult);
        mListShow.setAdapter(adapter);
        Utils.setListViewHeightBasedOnChildren(mListShow);
    }
}
