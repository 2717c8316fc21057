/*
 * Shows the user's transaction records in a list. Pull-down reloads from page 1 and pull-up
 * appends the next page. Each page is fetched by a JSON POST, and its records are parsed into
 * beans added to mResult. The whole list is then bound to a new adapter. page holds the last page
 * requested, and mResult holds every record shown so far.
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

public class IntegralFragment extends BaseFragment {
    private View MyIntegral;
    private ListView mListShow;
    private PullToRefreshScrollView mScrollView;
    private int page = 1;
    /**
     * Records gathered across pages. Each response replaces this with a new list rather than
     * changing the old one in place.
     */
    private ArrayList<RecrodsListBean> mResult = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the XML root's layout parameters are not applied.
        MyIntegral = inflater.inflate(R.layout.fragment_integral,null);
        initView();
        page = 1;
        getdata(page);
        return MyIntegral;
    }

    private void initView() {
        mListShow = (ListView) MyIntegral.findViewById(R.id.integralfragment_listdata);
        mScrollView=(PullToRefreshScrollView) MyIntegral.findViewById(R.id.integralfragment_scrollView);
        mScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Going back to page 1 makes the response handler start a new list instead of
                // appending.
                page = 1;
                getdata(page);
                // Closed right away, not when the response arrives.
                mScrollView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page is advanced before the request. For example, after pages 1 and 2, the
                // next pull-up sends PageIndex 3.
                page++;
                getdata(page);
                mScrollView.onRefreshComplete();
            }
        });

    }

    /**
     * Posts {"PageIndex": pager, "ChargeType": 1}. The callback checks pager, the page this
     * request was for, rather than the field page, to decide whether to start over or append.
     */
    private void getdata(int pager){
        String url = "https://app.feedshop.example/api/User/TransactionRecord";
        String json = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("PageIndex",pager);
            obj.put("ChargeType",1);
            json = obj.toString();
        } catch (JSONException e) {
        }
        OkHttpClientManager.getInstance().post(url, json, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                if (!isAdded()) return;
                Log.e("jifenrecord=",data);
                // Page 1, or having no earlier list, starts empty. Later pages copy the old
                // records and add to the copy; for example, 10 records on page 1 plus 10 on page 2
                // gives 20 rows.
                mResult = pager == 1 || mResult == null ? new ArrayList<RecrodsListBean>() : new ArrayList<RecrodsListBean>(mResult);
                try {
                    JSONObject json = new JSONObject(data);
                    String result = String.valueOf(json.get("Result"));
                    String message = String.valueOf(json.get("Message"));
                    // Result and Message are read but not tested. A missing Data array throws
                    // JSONException, which shows the network-error toast and skips setAdapter, so
                    // the list keeps its earlier adapter.
                    JSONArray records = json.getJSONArray("Data");
                    for (int i=0;i<records.length();i++){
                        JSONObject obj = records.getJSONObject(i);
                        String amount = String.valueOf(obj.get("amount"));
                        String time = String.valueOf(obj.get("time"));
                        String currentBalance = String.valueOf(obj.get("currentBalance"));
                        String remark = String.valueOf(obj.get("remark"));
                        RecrodsListBean listdata = new RecrodsListBean(amount,time,currentBalance,remark);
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
        },mLoading,true);
    }
    /**
     * Binds the whole gathered list to a new adapter on each page, so earlier rows are drawn again
     * too.
     */
    private void setAdapter(){
        RecordListAdapter adapter = new RecordListAdapter(getActivity(),mResult);
        mListShow.setAdapter(adapter);
        Utils.setListViewHeightBasedOnChildren(mListShow);

    }

}
