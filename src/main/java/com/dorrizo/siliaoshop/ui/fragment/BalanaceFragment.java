/*
 * Shows a paged list of transaction records fetched with ChargeType 2, inside a pull-to-refresh
 * scroll view that wraps a ListView. onCreateView inflates the layout, wires the refresh listeners
 * and loads page 1. Pulling down reloads page 1, and pulling up asks for the next page. Each
 * response is parsed into RecrodsListBean rows in mResult, and setAdapter rebinds the list to
 * them.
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

public class BalanaceFragment extends BaseFragment {
    private PullToRefreshScrollView mScrollView;
    private ListView mListShow;
    private View MyBalance;
    /**
     * Rows shown so far. Each response replaces it with a new list, so the adapter built earlier
     * keeps its own list.
     */
    private ArrayList<RecrodsListBean> mResult;
    /**
     * Next page index to request, reset to 1 by onCreateView and by pull-down. If a page held ten
     * rows, one pull-up would give 20 rows and a pull-down would bring back 10.
     */
    private int page=1;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MyBalance = inflater.inflate(R.layout.fragment_balanace, null);
        initView();
        page=1;
        getdata(page);
        return MyBalance;
    }

    private void initView() {
        mListShow = (ListView) MyBalance.findViewById(R.id.balancefragment_listdata);
        mScrollView = (PullToRefreshScrollView) MyBalance.findViewById(R.id.balanacefragment_scrollView);
        // BOTH turns on pull-down and pull-up, matching the two listener methods below.
        mScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                page=1;
                getdata(page);
                // The refresh indicator is closed right after the request starts, not when its
                // response arrives.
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

    private void getdata(int pager) {
        String url = "https://app.shop.example/api/User/TransactionRecord";
        String json = "";
        // If building the body fails, json stays empty and the request is still posted.
        try {
            JSONObject obj = new JSONObject();
            obj.put("PageIndex", pager);
            obj.put("ChargeType",2);
            json = obj.toString();
        } catch (JSONException e) {
        }
        OkHttpClientManager.getInstance().post(url, json, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                // A response can arrive after the fragment is detached; returning here avoids
                // getResources and getActivity calls with no host.
                if (!isAdded()) return;
                Log.e("jinbirecord=",data);
                // Page 1 starts a new list; a later page is added to a copy of the rows shown.
                mResult = pager == 1 || mResult == null ? new ArrayList<RecrodsListBean>() : new ArrayList<RecrodsListBean>(mResult);
                try {
                    JSONObject json = new JSONObject(data);
                    String result = String.valueOf(json.get("Result"));
                    String message = String.valueOf(json.get("Message"));
                    // get and getJSONArray throw when a key is missing, so a body without Result,
                    // Message or Data lands in the catch below.
                    JSONArray records = json.getJSONArray("Data");
                    for (int i=0;i<records.length();i++){
                        JSONObject obj = records.getJSONObject(i);
                        // A JSON null value becomes the text "null" through String.valueOf.
                        String amount = String.valueOf(obj.get("amount"));
                        String time = String.valueOf(obj.get("time"));
                        String currentBalance = String.valueOf(obj.get("currentBalance"));
                        String remark = String.valueOf(obj.get("remark"));
                        RecrodsListBean listdata = new RecrodsListBean(amount,time,currentBalance,remark);
                        mResult.add(listdata);
                    }
                    // Only reached when every row parsed. On a JSONException the old adapter stays
                    // and the user sees the network error message.
                    setAdapter();
                } catch (JSONException e) {
                    MyToast.showMsg(getResources().getString(R.string.network_error));
                }
            }

            @Override
            public void fail(Request request, Exception e) {
                // Same guard as in success, since the toast text comes from getResources.
                if (!isAdded()) return;
                MyToast.showMsg(getResources().getString(R.string.network_error));
            }
        }, mLoading, true);

    }

    private void setAdapter() {
        // A new adapter is built on each load over the whole of mResult.
        RecordListAdapter adapter = new RecordListAdapter(getActivity(), mResult);
        mListShow.setAdapter(adapter);
        // Runs after every rebind, because the ListView sits inside the scroll view and is sized
        // from its rows.
        Utils.setListViewHeightBasedOnChildren(mListShow);
    }
}
