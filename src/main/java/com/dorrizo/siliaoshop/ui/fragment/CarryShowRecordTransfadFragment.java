/*
 * Shows withdrawal records from the GET endpoint, one page per request, in a ListView inside a
 * pull-to-refresh scroll view. onCreateView inflates the layout, sets up the refresh listeners in
 * initView and loads page 1. Pull-down returns to page 1 and pull-up fetches the following page.
 * The success callback parses rows into mData and setAdapter binds a new adapter to it, while
 * failures are silent.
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

/**
 * Withdrawal records requested with Status=1. The row fields and the paging match the Status=2
 * list.
 */
public class CarryShowRecordTransfadFragment extends BaseFragment {
    private PullToRefreshScrollView mScrollView;
    private ListView mListview;
    private View mView_transfad;
    /**
     * Rows currently bound. It stays null until a response arrives and is replaced by a new list
     * on each later one.
     */
    private ArrayList<CarrayShowRecordListViewBean> mData;
    private CarrayShowRecordListAdapter mAdapter;
    /**
     * Page index of the last request made; onCreateView and pull-down set it back to 1.
     */
    private int page=1;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A null parent means the layout root's own layout_ size attributes are not applied.
        mView_transfad = inflater.inflate(R.layout.fragment_carryshowrecordtransfad, null);
        initView();
        page=1;
        getdata(page);
        return mView_transfad;

    }

    /**
     * The page parameter shadows the field, so a late response is still handled as the page that
     * was requested rather than the field's current value.
     */
    private void getdata(int page) {
        String url = "https://app.shop.example/api/User/GetWithdrawalsRecord?Status=1&PageIndex="+page;
        OkHttpClientManager.getInstance().get(url, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                // No work is done once the fragment is detached, as setAdapter relies on
                // getActivity.
                if (!isAdded()) return;
                Log.e("tixian_transfad","page "+page);
                try {
                    // Set first inside the try, so mData is non-null when setAdapter runs below,
                    // even if the response fails to parse. Page 1 starts a new list; a later page
                    // is added to a copy of the rows shown.
                    mData = page==1||mData==null ? new ArrayList<CarrayShowRecordListViewBean>() : new ArrayList<CarrayShowRecordListViewBean>(mData);
                    JSONObject json = new JSONObject(data);
                    String result = String.valueOf(json.get("Result"));
                    String msg = String. valueOf(json.get("Message"));
                    JSONArray records = json.getJSONArray("Data");
                    for (int i=0;i<records.length();i++){
                        JSONObject item = records.getJSONObject(i);
                        // Field names match the Status=2 list. A missing key throws, the loop
                        // stops, and rows parsed before it remain in mData.
                        String userid = String.valueOf(item.get("UserId"));
                        String username = String.valueOf(item.get("BankAccountName"));
                        String paymoeny = String.valueOf(item.get("Amount"));
                        String moeny = String.valueOf(item.get("ActualMoney"));
                        String bankname= String.valueOf(item.get("BankName"));
                        // BranchName is kept as read, so a JSON null shows as the text "null".
                        String branchName= String.valueOf(item.get("BranchName"));
                        String bankNumber= String.valueOf(item.get("BankCardNo"));
                        String cavedpay= String.valueOf(item.get("Confirmed"));
                        String operatorip= String.valueOf(item.get("OperatorIP"));
                        String time= String.valueOf(item.get("PayTime"));
                        CarrayShowRecordListViewBean bean = new CarrayShowRecordListViewBean(userid,username,paymoeny,moeny,bankname,branchName,bankNumber,cavedpay,operatorip,time);
                        mData.add(bean);


                    }
                } catch (JSONException e) {
                }
                // Called even after a parse error, binding whatever rows were added. With page 1
                // and an empty Data array, the list becomes empty.
                setAdapter() ;
            }

            // On a failed request nothing changes on screen.
            @Override
            public void fail(Request request, Exception e) {
            }
        }, mLoading, true);
    }
    private void setAdapter() {
        mAdapter = new CarrayShowRecordListAdapter(getActivity(), mData);
        mListview.setAdapter(mAdapter);
        // Sizing follows every rebind because the ListView is nested in the scroll view.
        Utils.setListViewHeightBasedOnChildren(mListview);
    }

    private void initView() {
        mListview = (ListView) mView_transfad.findViewById(R.id.carryshowrecardtransfad_listview);
        mScrollView = (PullToRefreshScrollView) mView_transfad.findViewById(R.id.carryshowrecardtransfad_scrollview);
        mScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                page=1;
                getdata(page);
                // Completes the refresh straight away rather than in the callback.
                mScrollView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The index is advanced before the request. The rows of the next page are added
                // below those already shown.
                page++;
                getdata(page);
                mScrollView.onRefreshComplete();
            }
        });
    }

}
