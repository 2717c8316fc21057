/*
 * Lists the user's orders from the Order/MyOrder endpoint with status=5, drawn by
 * OrderPayPullListAdapter with type 3, inside a pull-to-refresh scroll view. Page 1 is requested
 * from onCreateView and again from every onResume. Pull-down reloads page 1, while pull-up
 * increments the field page before requesting it. Each successful parse yields a new list in
 * mListData, rebuilt for page 1 or copied and extended for later pages, and setAdapter then
 * installs a new adapter and resizes the ListView. Request failures and unparseable responses show
 * a network error toast.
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
import com.dorrizo.siliaoshop.adapter.OrderPayPullListAdapter;
import com.dorrizo.siliaoshop.base.BaseFragment;
import com.dorrizo.siliaoshop.data.UserOrderListBean;
import com.dorrizo.siliaoshop.netutil.OkHttpClientManager;
import com.dorrizo.siliaoshop.utils.MyToast;
import com.dorrizo.siliaoshop.utils.Utils;
import com.dorrizo.siliaoshop.view.LoadingDialog;

import java.util.ArrayList;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已完成
 */
public class UserOrderOKFragment extends BaseFragment {
    private View MyOk;
    private LoadingDialog mLoadingDialog;
    private PullToRefreshScrollView mScrollview;
    private ListView mListView;

    private String TAG = "UserOrderOKFragment";
    /**
     * Advanced on pull-up before the request, whatever the response holds. Example: if page 2
     * comes back empty, the next pull-up asks for 3.
     */
    private int page = 1;
    private ArrayList<UserOrderListBean> mListData = null;
    /**
     * Passed unchanged to the adapter on every setAdapter call. UserOrderPayFragment passes 0
     * here.
     */
    private int type = 3;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MyOk = inflater.inflate(R.layout.fragment_userorderok, null);
        initview();
        page = 1;
        getData(page);
        return MyOk;
    }

    private void initview() {
        mScrollview = (PullToRefreshScrollView) MyOk.findViewById(R.id.userorderok_scrollview);
        mScrollview.setMode(PullToRefreshBase.Mode.BOTH);
        mListView = (ListView) MyOk.findViewById(R.id.userorderok_orders);
        mScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                page = 1;
                getData(page);
                mScrollview.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Unlike the QuickOrder fragments, the field moves forward before the response is
                // known.
                page++;

                getData(page);
                mScrollview.onRefreshComplete();

            }
        });
    }

    /**
     * Inside the callback, page is this parameter, not the field, so each response is merged by
     * the page it asked for.
     */
    public void getData(int page) {
        String url = "https://app.shop.example/api/Order/MyOrder?page=" + page + "&status=5";
        OkHttpClientManager.getInstance().get(url, new OkHttpClientManager.RequestCallBack() {

            @Override
            public void success(String data) {
                // getResources and getActivity below need the fragment attached.
                if (!isAdded()) return;
                Log.e("orderPay已完成=", data);
                try {
                    // Reassigned before parsing. A page 1 parse failure empties mListData without
                    // updating the ListView, and a later page extends a copy of the current rows
                    // (10 shown plus 10 new gives 20).
                    mListData = page == 1 || mListData == null ? new ArrayList<UserOrderListBean>() : new ArrayList<UserOrderListBean>(mListData);
                    JSONObject json = new JSONObject(data);
                    String result = String.valueOf(json.get("Result"));
                    // Any Result other than "true" still reaches setAdapter with the list just
                    // built, which for page 1 is empty.
                    if (result.equals("true")) {
                        JSONArray orders = json.getJSONArray("Data");
                        for (int i = 0; i < orders.length(); i++) {
                            JSONObject item = orders.getJSONObject(i);
                            // A missing key throws, ends the loop and skips setAdapter for this
                            // response.
                            String time = String.valueOf(item.get("time"));//时间
                            String orderId = String.valueOf(item.get("orderId"));//订单ID
                            String storename = String.valueOf(item.get("storeName"));//商铺名称
                            String storeId = String.valueOf(item.get("storeId"));//商铺id
                            String totalAmount = String.valueOf(item.get("totalAmount"));//总金额
                            String totalIntegral = String.valueOf(item.get("totalIntegral"));

                            UserOrderListBean bean = new UserOrderListBean(time,orderId,storename,storeId,totalAmount,totalIntegral);
                            mListData.add(bean);
                        }
                    }
                    // Inside the try, so the adapter is replaced only when the whole response
                    // parsed.
                    setAdapter();
                } catch (JSONException e) {
                    MyToast.showMsg(getResources().getString(R.string.network_error));
                }

            }

            @Override
            public void fail(Request request, Exception e) {
                if (!isAdded()) return;
                // Guarded by isAdded because getResources needs an attached fragment.
                MyToast.showMsg(getResources().getString(R.string.network_error));
            }
        }, mLoadingDialog, true);
    }

    private void setAdapter() {
        // 弄一个适配器
        OrderPayPullListAdapter adapter = new OrderPayPullListAdapter(getActivity(), mListData, type);
        // A new adapter is required because mListData now refers to a new list.
        mListView.setAdapter(adapter);
        // Must follow setAdapter so the height is computed from the new rows.
        Utils.setListViewHeightBasedOnChildren(mListView);
    }

    @Override
    public void onResume() {
        // onResume also follows onCreateView on first display, so page 1 is requested twice then.
        // Each page 1 response replaces the list, so the one handled last is shown.
        super.onResume();
        page = 1;
        getData(page);
    }
}
