/*
 * Lists the user's orders from the Order/MyOrder endpoint with status=1, rendered by
 * OrderPayPullListAdapter with type 0 in a ListView nested in a pull-to-refresh scroll view.
 * onCreateView wires the views, requests page 1 and creates the loading dialog, and onResume
 * requests page 1 again each time the fragment resumes. Pull-down reloads page 1, and pull-up
 * increments the field page and requests it. Each response builds a new list in mListData before
 * setAdapter swaps in a new adapter and resizes the ListView. Failures surface as a network error
 * toast.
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
 * 待付款
 */
public class UserOrderPayFragment extends BaseFragment {

    private View MyOrderPay;
    private ListView mListView;
    private LoadingDialog mLoadingDialog;
    private String TAG = "UserOrderPayFragment";
    /**
     * Incremented on pull-up before the request. Example: after an empty page 2 the next pull-up
     * still moves on to 3.
     */
    private int page = 1;
    private PullToRefreshScrollView mScrollview;
    private ArrayList<UserOrderListBean> mListData = null;
    /**
     * Given to the adapter unchanged. UserOrderOKFragment passes 3.
     */
    private int type = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MyOrderPay = inflater.inflate(R.layout.fragment_orderpay, null);
        initView();
        // Fields outlive the view, so paging restarts explicitly on each new view.
        page = 1;
        getData(page);
        // Each getData call after this point passes this dialog to the client, including the call
        // from onResume, which runs after onCreateView.
        mLoadingDialog = new LoadingDialog(getActivity());
        // Lets a tap outside the dialog dismiss it.
        mLoadingDialog.setCanceledOnTouchOutside(true);
        return MyOrderPay;
    }

    private void initView() {
        mListView = (ListView) MyOrderPay.findViewById(R.id.orderpay_orders);
        mScrollview = (PullToRefreshScrollView) MyOrderPay.findViewById(R.id.orderpay_scrollview);
        mScrollview.setMode(PullToRefreshBase.Mode.BOTH);
        mScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                page = 1;
                getData(page);
                mScrollview.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The field advances whether or not the new page returns orders.
                page++;

                getData(page);
                mScrollview.onRefreshComplete();

            }
        });
    }

    /**
     * The callback reads this parameter, not the field, so page 1 always restarts the list and
     * later pages append.
     */
    public void getData(int page) {
        String url = "https://app.shop.example/api/Order/MyOrder?page=" + page + "&status=1";
        OkHttpClientManager.getInstance().get(url, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                // A detached fragment cannot use getResources or getActivity, so late responses
                // are dropped.
                if (!isAdded()) return;
                Log.e("待付款=", data);
                try {
                    // Page 1 starts empty, and later pages copy the current rows so the list held
                    // by the shown adapter is left as it is. Example: 8 rows plus a page of 10
                    // gives 18. A parse failure after this line leaves the new list unshown.
                    mListData = page == 1 || mListData == null ? new ArrayList<UserOrderListBean>() : new ArrayList<UserOrderListBean>(mListData);
                    JSONObject json = new JSONObject(data);
                    String result = String.valueOf(json.get("Result"));
                    // Compared as text. A non-"true" result still shows the list above, which is
                    // empty for page 1.
                    if (result.equals("true")) {
                        JSONArray orders = json.getJSONArray("Data");
                        for (int i = 0; i < orders.length(); i++) {
                            JSONObject item = orders.getJSONObject(i);
                            // A missing key throws and skips setAdapter for the whole response.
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
                    // Reached only when parsing completed without an exception.
                    setAdapter();
                } catch (JSONException e) {
                    MyToast.showMsg(getResources().getString(R.string.network_error));
                }

            }

            @Override
            public void fail(Request request, Exception e) {
                if (!isAdded()) return;
                // The isAdded check above keeps getResources from being called on a detached
                // fragment.
                MyToast.showMsg(getResources().getString(R.string.network_error));
            }
        }, mLoadingDialog, true);
    }

    private void setAdapter() {
        // 弄一个适配器
        OrderPayPullListAdapter adapter = new OrderPayPullListAdapter(getActivity(), mListData, type);
        mListView.setAdapter(adapter);
        // Resizes the ListView from the new adapter's rows, so it must follow setAdapter.
        Utils.setListViewHeightBasedOnChildren(mListView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1, so rows from later pages are replaced by the first
        // page once its response is handled.
        page = 1;
        getData(page);
    }
}
