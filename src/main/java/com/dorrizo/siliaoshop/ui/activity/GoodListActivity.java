/*
 * Shows the products of one category in a list. onCreate reads the "classCode" extra and requests
 * page 1. Each entry of the reply's Data array becomes a GoodBean appended to goodList, then a new
 * adapter is attached and the list height helper runs. A failed request or parse shows the
 * network-error string.
 */
package com.dorrizo.siliaoshop.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.adapter.GoodListAdapter;
import com.dorrizo.siliaoshop.base.BaseActivity;
import com.dorrizo.siliaoshop.data.GoodBean;
import com.dorrizo.siliaoshop.netutil.OkHttpClientManager;
import com.dorrizo.siliaoshop.utils.MyToast;
import com.dorrizo.siliaoshop.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品列表界面
 */
public class GoodListActivity extends BaseActivity {
    private ImageView mBack;

    private ListView mGoodList;
    /**
     * Only page 1 is requested in this class; the value goes straight into the page query
     * parameter.
     */
    private int currentPage = 1;
    /**
     * Created on the first reply with Result true and only appended to here, so a second load
     * would add rows after the earlier ones.
     */
    private List<GoodBean> goodList;
    private String classCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        classCode = getIntent().getStringExtra("classCode");
        setContentView(R.layout.activity_goodlist);
        initView();
        getGoodList(currentPage);
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.goodList_back);
        mGoodList = (ListView) findViewById(R.id.goodList_lv);
        mBack.setOnClickListener(this);
    }

    private void getGoodList(int page) {
        // Page and category are joined into the query string without encoding.
        String url = "https://app.shop.example/api/Product/QueryProduct?page=" + page + "&categoryCode=" + classCode;
        OkHttpClientManager.getInstance().get(url, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                handlerGoodListData(data);
            }

            @Override
            public void fail(Request request, Exception e) {
                MyToast.showMsg(getResources().getString(R.string.network_error));
            }
        }, mLoading, false);
    }

    /**
     * 处理商品数据
     */
    private void handlerGoodListData(String data) {
        Log.e("class", data);
        // Any exception, including a missing key, shows the network error; beans added before the
        // failure stay, and setViewData still runs after the catch.
        try {
            JSONObject obj = new JSONObject(data);
            String Result = String.valueOf(obj.get("Result"));
            if (Result.equals("true")) {
                JSONArray list = obj.getJSONArray("Data");
                if (list != null) {
                    if (goodList == null) {
                        goodList = new ArrayList<>();
                    }
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject items = list.getJSONObject(i);
                        String goodsImg = String.valueOf(items.get("goodsImg"));
                        String goodsID = String.valueOf(items.get("goodsID"));
                        String goodstName = String.valueOf(items.get("goodstName"));
                        String goodsPrice = String.valueOf(items.get("goodsPrice"));
                        String comments = String.valueOf(items.get("comments"));
                        String content = String.valueOf(items.get("content"));
                        // The last constructor argument is always empty for items from this list.
                        GoodBean bean = new GoodBean(goodsImg, goodsID, goodstName, goodsPrice, comments, content, "");
                        goodList.add(bean);
                    }
                }

            }
        } catch (Exception e) {
            MyToast.showMsg(getResources().getString(R.string.network_error));
        }
        setViewData();
    }

    /**
     * 设置相关数据
     */
    private void setViewData() {
        // With no items the ListView is left without an adapter.
        if (goodList != null && goodList.size()>0) {
            GoodListAdapter adapter = new GoodListAdapter(goodList, this);
            mGoodList.setAdapter(adapter);
            Utils.setListViewHeightBasedOnChildren(mGoodList);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; then the back image closes this screen.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.goodList_back:
                finish();
                break;
        }
    }


}
