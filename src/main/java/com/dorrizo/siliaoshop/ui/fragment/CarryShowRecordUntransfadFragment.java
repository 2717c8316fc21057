/*
 * Shows a paged list of withdrawal records requested with Status=0, growing as the user pulls up
 * and starting over when they pull down. onCreateView inflates the layout, wires the pull handlers
 * in initView and loads page 1. Each getdata call requests one page and, on success, rebuilds
 * mData and then the list adapter through setAdapter. The page field is the only paging state, and
 * the pull handlers change it before each request.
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
import com.dorrizo.siliaoshop.adapter.CarrayShowRecordListAdapter;
import com.dorrizo.siliaoshop.base.BaseFragment;
import com.dorrizo.siliaoshop.data.CarrayShowRecordListViewBean;
import com.dorrizo.siliaoshop.netutil.OkHttpClientManager;
import com.dorrizo.siliaoshop.utils.Utils;

import java.util.ArrayList;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarryShowRecordUntransfadFragment extends BaseFragment{
    private View mView_untransfad;
    private ListView mListView;
    private CarrayShowRecordListAdapter mAdapter;
    private PullToRefreshScrollView mScrollview ;
    private ArrayList<CarrayShowRecordListViewBean>mData;
    /**
     * Next page to request; set to 1 on create and on pull-down, raised by one on each pull-up,
     * and never lowered when a request fails.
     */
    private int page=1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView_untransfad=inflater.inflate(R.layout.fragment_carryshowrecorduntransfad,null);
        initView();
        page=1;
        getdata(page);
        return mView_untransfad;
    }

    /**
     * The parameter shadows the page field, so the callback sees the page number this request was
     * made for even if the field changes before the response arrives.
     */
    private void getdata(int page) {
        String url="https://app.shop.example/api/User/GetWithdrawalsRecord?Status=0&PageIndex="+page;
        OkHttpClientManager.getInstance().get(url, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                // The response can arrive after the fragment is detached; returning here keeps the
                // callback from touching its views or activity.
                if (!isAdded()) return;
                Log.e("tixian_untransfad","page "+page);
                try {
                    // Page 1 or a first load starts an empty list; a later page copies the current
                    // records into a fresh list and appends to it, so pages 1 and 2 of 10 rows
                    // each give 20 rows.
                    mData=page==1||mData==null ? new ArrayList<CarrayShowRecordListViewBean>() : new ArrayList<CarrayShowRecordListViewBean>(mData);
                    JSONObject json=new JSONObject(data);
                    // Records are taken from Data whatever Result and Message hold.
                    String Result=String.valueOf(json.get("Result"));
                    String Message=String.valueOf(json.get("Message"));
                    JSONArray records=json.getJSONArray("Data");
                    for (int i=0;i<records.length();i++){
                        JSONObject item=records.getJSONObject(i);
                        String userid=String.valueOf(item.get("UserId"));
                        String username=String.valueOf(item.get("BankAccountName"));
                        String paymoeny=String.valueOf(item.get("Amount"));
                        String moeny=String.valueOf(item.get("ActualMoney"));
                        String bankname=String.valueOf(item.get("BankName"));
                        String branchName=String.valueOf(item.get("BranchName"));
                        String bankNumber=String.valueOf(item.get("BankCardNo"));
                        String cavedpay=String.valueOf(item.get("Confirmed"));
                        String operatorip=String.valueOf(item.get("OperatorIP"));
                        String time=String.valueOf(item.get("PayTime"));
                        CarrayShowRecordListViewBean bean=new CarrayShowRecordListViewBean(userid,username,paymoeny,moeny,bankname,branchName,bankNumber,cavedpay,operatorip,time);
                        mData.add(bean);
                    }
                } catch (JSONException e) {
                }
                // Runs after a parse failure too, so records added before the failing item are
                // still shown.
                setAdapter();
            }

            @Override
            public void fail(Request request, Exception e) {

            }
        },mLoading,true);

    }

    private void setAdapter() {
        // Each load replaces the old adapter with a new one over the whole accumulated list, then
        // Utils sets the list's height from its children.
        mAdapter=new CarrayShowRecordListAdapter(getActivity(),mData);
        mListView.setAdapter(mAdapter);
        Utils.setListViewHeightBasedOnChildren(mListView);
    }

    private void initView() {
        mListView= (ListView) mView_untransfad.findViewById(R.id.carryshowrecorduntransfad_listview);
        mScrollview = (PullToRefreshScrollView) mView_untransfad.findViewById(R.id.carryshowrecorduntransfad_scrollview);
        mScrollview.setMode(PullToRefreshBase.Mode.BOTH);
        mScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                page=1;
                getdata(page);
                // The request is asynchronous, so the refresh indicator is closed right away
                // rather than when the data arrives.
                mScrollview.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                page++;
                getdata(page);
                mScrollview.onRefreshComplete();
            }
        });
    }
}
