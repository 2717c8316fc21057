/*
 * Shows the orders returned by the QuickOrder endpoint for OrderStatus=1 in a ListView inside a
 * pull-to-refresh scroll view, one page per request. onCreateView builds the views through
 * initView and asks for page 1. Pull-down asks for page 1 again, and pull-up asks for the page
 * after the field page. Each parsed response becomes a new list in mData, and setAdapter then
 * installs a fresh adapter and resizes the ListView to fit its rows. The field page changes only
 * in onCreateView, on pull-down and in the response callback, and the callback moves it only when
 * a page holds orders.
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
import com.dorrizo.siliaoshop.adapter.ShoppingOrderListViewAdapter;
import com.dorrizo.siliaoshop.base.BaseFragment;
import com.dorrizo.siliaoshop.data.ShoppingOrderlistBean;
import com.dorrizo.siliaoshop.netutil.OkHttpClientManager;
import com.dorrizo.siliaoshop.utils.MyToast;
import com.dorrizo.siliaoshop.utils.Utils;

import java.util.ArrayList;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingOrderAlreadypaidFragment extends BaseFragment {


    private View mView;
    private ArrayList<ShoppingOrderlistBean> mData;
    private ShoppingOrderListViewAdapter mAdapter;
    private PullToRefreshScrollView mScrollview;
    private ListView mListview;
    /**
     * Last page that returned at least one order. Pull-up asks for page + 1 and leaves the field
     * unchanged.
     */
    private int page = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_shoppingorderalreadypaid, null);
        initView();
        // Fields outlive the view, so a recreated view would otherwise continue paging from an old
        // page.
        page = 1;
        getData(page);
        return mView;
    }

    /**
     * The parameter shadows the field. Inside the callback, page is the page this request asked
     * for, so the response is merged by its own page number and not by the field's current value.
     */
    private void getData(int page) {
        String url = "https://app.shop.example/api/QuickOrder/GetConfirmQuickConsumeOrder?OrderStatus=1&PageIndex=" + page;
        Log.e("shedata",url);
        OkHttpClientManager.getInstance().get(url, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                // A response that arrives after the fragment is detached is dropped here, because
                // getResources and getActivity below need an attached fragment.
                if (!isAdded()) return;
                Log.e("shoppingorder", data);
                try {
                    // If Result or Message is missing, json.get throws, and the catch branch runs
                    // before mData is touched.
                    JSONObject json = new JSONObject(data);
                    String result = String.valueOf(json.get("Result"));
                    String Message = String.valueOf(json.get("Message"));
                    // Page 1 starts an empty list, and a later page copies the current rows and
                    // appends to the copy, so the list already given to the adapter is not
                    // modified in place. Example: 10 rows are shown and page 2 returns 5, so the
                    // new list holds 15.
                    mData = page == 1 || mData == null ? new ArrayList<ShoppingOrderlistBean>() : new ArrayList<ShoppingOrderlistBean>(mData);
                    // Result is compared as text, so only a JSON true or the string "true" passes.
                    // Otherwise the list above is still shown: it is empty for page 1 and
                    // unchanged for later pages.
                    if (result.equals("true")) {
                        JSONArray orders = json.getJSONArray("Data");
                        for (int i = 0; i < orders.length(); i++) {
                            JSONObject item = orders.getJSONObject(i);
                            // String.valueOf turns a JSON null into the text "null", while a
                            // missing key throws and discards the whole response.
                            String Id = String.valueOf(item.get("Id"));
                            String storeUserid = String.valueOf(item.get("StoreUserid"));
                            String userid = String.valueOf(item.get("UserId"));
                            String cavedpayment = String.valueOf(item.get("Status"));
                            String payMethod = String.valueOf(item.get("PayMethod"));//付款方式
                            String orderMoney = String.valueOf(item.get("OrderMoney"));//订单金额
                            String returnedBonus = String.valueOf(item.get("ReturnedBonus"));//已返现金额
                            String maxReturnBonus = String.valueOf(item.get("MaxReturnBonus"));//可返现最高金额
                            String orderid = String.valueOf(item.get("OrderSn"));
                            String time = String.valueOf(item.get("AddDate"));
                            String PayDate = String.valueOf(item.get("PayDate"));
                            ShoppingOrderlistBean bean = new ShoppingOrderlistBean(storeUserid, userid, orderid, orderMoney, returnedBonus, maxReturnBonus, time, PayDate, cavedpayment, payMethod);

                            mData.add(bean);
                        }
                        // Example: the field is 2 and pull-up asks for 3. If page 3 is empty the
                        // field stays 2, so the next pull-up asks for page 3 again.
                        if (orders.length() > 0)
                            ShoppingOrderAlreadypaidFragment.this.page = page;
                    }
                } catch (JSONException e) {
                    // A parse failure returns before setAdapter, so the previous rows stay on
                    // screen.
                    MyToast.showMsg(getResources().getString(R.string.network_error));
                    return;
                }
                setAdapter();
            }
            @Override
            public void fail(Request request, Exception e) {
            }
        },mLoading,true);
    }

    private void setAdapter() {
        // A new adapter is built because mData now refers to a different list from the one the old
        // adapter received.
        mAdapter = new ShoppingOrderListViewAdapter(getActivity(), mData);
        mListview.setAdapter(mAdapter);

        //否则只能显示一行
        /**
         * 默认的情况下如果嵌套在scrollview中，listview将只显示一项，
         * 因此按所有列表项的高度之和重新设置listview的高度
         */
        Utils.setListViewHeightBasedOnChildren(mListview);
    }

    private void initView() {
        mListview = (ListView) mView.findViewById(R.id.shoppingorderalreadypaid_lsitview);
        mScrollview = (PullToRefreshScrollView) mView.findViewById(R.id.shoppingorderalreadypaid_scrollview);
        // BOTH enables pull-down and pull-up, and OnRefreshListener2 gives each gesture its own
        // callback.
        mScrollview.setMode(PullToRefreshBase.Mode.BOTH);
        mScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                page = 1;
                getData(page);
                // This is called straight after issuing the request, not from the response
                // callback.
                mScrollview.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Asks for the next page without touching the field, which the callback advances
                // only if that page returns orders.
                getData(page + 1);
                mScrollview.onRefreshComplete();
            }
        });

    }
}
