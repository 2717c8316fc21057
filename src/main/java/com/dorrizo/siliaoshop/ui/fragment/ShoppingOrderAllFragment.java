/*
 * Lists orders fetched page by page with a GET whose URL carries a fixed OrderStatus and the page
 * index, shown inside a pull-to-refresh scroll view. getData's success callback parses Data into
 * ShoppingOrderlistBean rows held in mData and rebuilds the adapter. Pull-down reloads page 1, and
 * pull-up asks for the page after the field page. That field moves forward only when a later page
 * actually returns orders.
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

/**
 * @des 购物订单全部参数
 */

public class ShoppingOrderAllFragment extends BaseFragment {
    private View mView;
    private ListView mAll_listview;
    private ShoppingOrderListViewAdapter mAdapter;
    /**
     * Rows from every page loaded since the last page-1 response; each response replaces it with a
     * fresh list.
     */
    private ArrayList<ShoppingOrderlistBean> mData;
    private PullToRefreshScrollView mScrollView;
    /**
     * Last page that returned orders. Example: after pages 1 to 3 load, page is 3 and pull-up asks
     * for 4. If page 4 is empty, page stays 3 and the next pull-up asks for 4 again.
     */
    private int page=1;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView=inflater.inflate(R.layout.fragment_shoppingorderall,null);
        initView();
        page=1;
        getData(page);
        return mView;
    }
    //获取数据
    private void getData(int page){
        String url="https://api.store.example/api/QuickOrder/GetConfirmQuickConsumeOrder?OrderStatus=2&PageIndex="+page;
        Log.e("shedata",url);
        OkHttpClientManager.getInstance().get(url, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                // The callback stops if the fragment is detached, since it uses getResources and
                // the views. Below, page is getData's captured argument; the field is reached as
                // ShoppingOrderAllFragment.this.page.
                if (!isAdded()) return;
                Log.e("shoppingorder",data);
                try {
                    JSONObject json=new JSONObject(data);
                    String result=String.valueOf(json.get("Result"));
                    String message=String.valueOf(json.get("Message"));
                    // Page 1 starts a new list before Result is checked, so a non-true Result shows
                    // an empty list; a later page is added to a copy of the rows shown.
                    mData=page==1||mData==null?new ArrayList<ShoppingOrderlistBean>():new ArrayList<ShoppingOrderlistBean>(mData);
                    if(result.equals("true")){
                        JSONArray orders=json.getJSONArray("Data");
                        for(int i=0;i<orders.length();i++){
                        JSONObject item=orders.getJSONObject(i);
                            // Each order must carry every key read below. A missing one throws
                            // JSONException, which skips setAdapter; mData may then hold part of
                            // the page, but the adapter keeps its earlier list, so the view does
                            // not change.
                            String ID=String.valueOf(item.get("Id"));
                            String storeUserid=String.valueOf(item.get("StoreUserid"));
                            String userid=String.valueOf(item.get("UserId"));
                            String orderid=String.valueOf(item.get("OrderSn"));
                            String orderMoney=String.valueOf(item.get("OrderMoney"));
                            String returnedBonus=String.valueOf(item.get("ReturnedBonus"));
                            String maxReturnBonus=String.valueOf(item.get("MaxReturnBonus"));
                            String time=String.valueOf(item.get("AddDate"));
                            String PayDate=String.valueOf(item.get("PayDate"));
                            String cavedpayment=String.valueOf(item.get("Status"));
                            String payMethod=String.valueOf(item.get("PayMethod"));
                          ShoppingOrderlistBean bean=new ShoppingOrderlistBean(storeUserid,userid,orderid,orderMoney,returnedBonus,maxReturnBonus,time,PayDate,cavedpayment,payMethod);
                         mData.add(bean);
                        }
                        // page holds the last page that brought orders, so pull-up asks for the one after it.
                        if(orders.length()>0)
                            ShoppingOrderAllFragment.this.page=page;
                    }
                } catch (JSONException e) {
                    MyToast.showMsg(getResources().getString(R.string.network_error));
                    return;
                }
                // Runs on every success response that parsed, so the adapter is rebuilt from mData.
                setAdapter();
            }
            // Failures do nothing: no toast is shown, and neither mData nor page changes.
            @Override
            public void fail(Request request, Exception e) {

            }
        }, mLoading,true);
    }

    private void setAdapter(){
        // A new adapter is built per response from the current mData list.
        mAdapter=new ShoppingOrderListViewAdapter(getActivity(),mData);
        mAll_listview.setAdapter(mAdapter);
        Utils.setListViewHeightBasedOnChildren(mAll_listview);
    }

    private void initView(){
        mAll_listview=(ListView)mView.findViewById(R.id.shoppingorderall_listview);
        mScrollView=(PullToRefreshScrollView)mView.findViewById(R.id.shoppingorderall_scrollview);
        mScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down sets the field back to 1 before the request, so the next pull-up asks
                // for page 2 whatever page 1 returns.
                page=1;
                getData(page);
                mScrollView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Asks for the page after the last one loaded; its orders are added to the shown
                // list, and page advances only when it brings some.
                getData(page+1);
                mScrollView.onRefreshComplete();
            }
        });
    }

}
