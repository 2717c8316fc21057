/*
 * Shows the user's orders requested with status=2 in a ListView inside a pull-to-refresh scroll
 * view, one page per request. onCreateView inflates the layout, sets up the views and refresh
 * listener in initview, then loads page 1. onResume and pull-down both reload page 1, and pull-up
 * requests the next page. getData's callback parses each response into UserOrderListBean rows kept
 * in mListData, and setAdapter rebuilds the list over them. The page counter and mListData are
 * shared by the listener, getData and setAdapter.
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
 * 个人中心 我的订单 待发货界面
 */

public class UserOrderSendFragment extends BaseFragment {
    private String TAG = "UserOrderSendFragment";
    /**
     * Root view from onCreateView; initview finds the scroll view and list in it, so this must be
     * assigned before initview is called.
     */
    private View MySend;
    private PullToRefreshScrollView mScrollview;//刷新加载更多控件
    private LoadingDialog mLoadingDialog;//网络请求提示框
    private ListView mListView;//待发货的列表
    /**
     * Next page to request: reset to 1 by onCreateView, onResume and pull-down, increased by one
     * per pull-up, so two pull-ups after a fresh load make it 3.
     */
    private int page = 1;//添加分页
    /**
     * Null until the first response parses; each later parse assigns a new list rather than
     * editing the previous one.
     */
    private ArrayList<UserOrderListBean> mListData = null;//我的订单列表Bean  适配器数据
    /**
     * Handed unchanged to OrderPayPullListAdapter each time the adapter is rebuilt.
     */
    private int type = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        MySend = inflater.inflate(R.layout.fragment_userordersend, null);
        // initview runs before getData so mListView is ready when setAdapter is reached.
        initview();
        page = 1;
        getData(page);
        return MySend;
    }

    private void initview() {
        mScrollview = (PullToRefreshScrollView) MySend.findViewById(R.id.userordersend_scrollview);
        // BOTH turns on both listener callbacks below; a one-way mode would fire only one.
        mScrollview.setMode(PullToRefreshBase.Mode.BOTH);//设置刷新模式  下拉刷新   上拉加载更多
        mListView = (ListView) MySend.findViewById(R.id.userordersend_orders);
        //添加刷新监听事件
        mScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                page = 1;
                getData(page);
                mScrollview.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                page++;
                getData(page);
                mScrollview.onRefreshComplete();
            }
        });
    }

    //获取我的订单列表
    public void getData(int page) {
        //参数: page:第几页  status:订单状态
        String url = "https://shop.example/api/Order/MyOrder?page=" + page + "&status=2";
        // The callback uses the page parameter, not the field, so each response is merged by the
        // page it asked for even if the field has moved on.
        OkHttpClientManager.getInstance().get(url, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                // A response may come back after the fragment is detached; getResources would then
                // throw IllegalStateException, so it is ignored.
                if (!isAdded()) return;
                Log.e("待发货=", data);
                String Result;
                String time;//时间日期
                String orderId;//订单编号
                String storename;//商家名称
                String storeId;//商家ID
                String totalAmount;//订单总额
                String totalIntegral;//订单总积分
                try {
                    // Page 1 starts a new list; a later page is added to a copy of the rows shown.
                    mListData = page == 1 || mListData == null ? new ArrayList<UserOrderListBean>() : new ArrayList<UserOrderListBean>(mListData);
                    // A body that is not a JSON object throws JSONException here and leads to the
                    // toast below with no rows added.
                    JSONObject json_Data = new JSONObject(data);
                    // Result is compared as text, so both a JSON true and the string "true" pass.
                    // Any other value adds no rows (on page 1 the list is left empty), and
                    // setAdapter still runs.
                    Result = String.valueOf(json_Data.get("Result"));
                    if (Result.equals("true")) {
                        JSONArray list = json_Data.getJSONArray("Data");
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject item = list.getJSONObject(i);
                            // get throws JSONException for a missing key, and a JSON null turns
                            // into the text "null".
                            time = String.valueOf(item.get("time"));//时间日期
                            orderId = String.valueOf(item.get("orderId"));//订单编号
                            storename = String.valueOf(item.get("storeName"));//商家名称
                            storeId = String.valueOf(item.get("storeId"));//商家ID
                            totalAmount = String.valueOf(item.get("totalAmount"));//订单总额
                            totalIntegral = String.valueOf(item.get("totalIntegral"));//订单总积分
                            UserOrderListBean bean = new UserOrderListBean(time, orderId, storename, storeId, totalAmount, totalIntegral);
                            // Rows follow server order after earlier pages: 10 rows shown plus 6
                            // returned for page 2 gives 16.
                            mListData.add(bean);
                        }
                    }
                    setAdapter();//添加适配器
                } catch (JSONException e) {
                    MyToast.showMsg(getResources().getString(R.string.network_error));
                }
            }

            @Override
            public void fail(Request request, Exception e) {
                if (!isAdded()) return;
                // A failed request only shows a toast; mListData and the shown rows are unchanged.
                MyToast.showMsg(getResources().getString(R.string.network_error));
            }
        }, mLoadingDialog, true);
    }

    //添加适配器
    private void setAdapter() {
        // Each response builds a new adapter over the current mListData and type.
        OrderPayPullListAdapter orderPayListAdapter = new OrderPayPullListAdapter(getActivity(), mListData, type);
        mListView.setAdapter(orderPayListAdapter);
        // Called after setAdapter so it works from the rows of the new adapter.
        Utils.setListViewHeightBasedOnChildren(mListView);
    }

    @Override
    public void onResume() {
        super.onResume();
        page = 1;
        // Every resume restarts from page 1, so rows from later pages are replaced once this
        // response arrives.
        getData(page);
    }
}
