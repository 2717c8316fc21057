/*
 * Builds the shop's home screen from four GET requests inside a pull-to-refresh scroll view.
 * Loading runs as a chain. The banner request starts the quick-entry request whether it succeeds
 * or fails, and that request then starts the recommended-goods request, unless the fragment has
 * been detached. So each section fills in order, and an earlier failure only empties its own
 * section. The member count is fetched separately, alongside the chain. Creating the view and
 * pulling down both start the chain and the count request; pulling up loads nothing, and either
 * search control opens the search screen.
 */
package com.dorrizo.siliaoshop.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.adapter.HomeFastViewAdapter;
import com.dorrizo.siliaoshop.adapter.HomeListAdapter;
import com.dorrizo.siliaoshop.base.BaseFragment;
import com.dorrizo.siliaoshop.data.HomeGoodsBean;
import com.dorrizo.siliaoshop.data.UserRelated;
import com.dorrizo.siliaoshop.netutil.OkHttpClientManager;
import com.dorrizo.siliaoshop.ui.activity.BoutiqueActivity;
import com.dorrizo.siliaoshop.ui.activity.ChangerActivity;
import com.dorrizo.siliaoshop.ui.activity.ConsumeActivity;
import com.dorrizo.siliaoshop.ui.activity.RecommendActivity;
import com.dorrizo.siliaoshop.ui.activity.SearchActivity;
import com.dorrizo.siliaoshop.utils.MyToast;
import com.dorrizo.siliaoshop.utils.Utils;
import com.dorrizo.siliaoshop.view.ReturnView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePage extends BaseFragment {
    private static final String TAG = "HomePage";
    private View MyHomePage;

    private ListView mGoods;
    private PullToRefreshScrollView mScrollView;
    private TextView mMember;
    private ReturnView mReturnView;
    private GridView mFast;
    private EditText mSearchtext;
    private LinearLayout mSearchLayout;
    /**
     * Quick-entry rows, each a map with imgUrl, name and link keys. The same list backs the grid
     * adapter and the item-click lookup, so a clicked position indexes the row that was drawn.
     */
    private List<Map<String,String>> fastDatas;
    private String mSearch_str;
    private ImageButton mSearch_bt;
    /**
     * Recommended goods from the latest response. It is set back to null when each response
     * arrives and is rebuilt only when Result is "true".
     */
    private ArrayList<HomeGoodsBean> goodsList;
    private String memberCount;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyHomePage = inflater.inflate(R.layout.fragment_homepage,container,false);
        initView();
        // initView must run before these calls, because their callbacks use the views it looks up.
        getReturnImg();
        getmember();

        return MyHomePage;
    }

    /**
     * Shows Data.MemberCount from the site info in the member label, but only when Result is
     * "true". A JSON error or a failed request leaves the label as it was.
     */
    private void getmember() {
        //get会员总数
        String url = "https://app.feedshop.example/api/Handler/GetSiteInfo?";
        OkHttpClientManager.getInstance().get(url, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                Log.e("member",data );
            try {
                JSONObject json = new JSONObject(data);
                // String.valueOf makes a JSON boolean true and the string "true" compare alike.
                String result = String.valueOf(json.get("Result"));
                if (result.equals("true")){
                    JSONObject item = json.getJSONObject("Data");
                    memberCount = String.valueOf(item.get("MemberCount"));
                    mMember.setText(memberCount);
                }
            } catch (JSONException e) {
            }
            }
            @Override
            public void fail(Request request, Exception e) {

            }
        },mLoading,false);
    }

    /** 初始化控件 */
    private void initView(){
        mMember = (TextView) MyHomePage.findViewById(R.id.homepage_member);
        mReturnView = (ReturnView) MyHomePage.findViewById(R.id.homepage_return);
        mFast = (GridView)MyHomePage.findViewById(R.id.homepage_fast);
        mScrollView = (PullToRefreshScrollView)MyHomePage.findViewById(R.id.homepage_scrollView);
        // BOTH enables the pull-down and the pull-up gestures.
        mScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getReturnImg();
                getmember();
                // This runs right after the requests are started, so the indicator closes without
                // waiting for them. handlerReturnViewData calls onRefreshComplete again once the
                // banner data arrives.
                mScrollView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

                // Pull-up has nothing to load on this screen, so it only closes the indicator.
                mScrollView.onRefreshComplete();
            }
        });
        mSearchtext = (EditText) MyHomePage.findViewById(R.id.homepage_searchtext);
        // The fragment itself is the click listener, and onClick tells the two search controls
        // apart by view id. Both of them open SearchActivity.
        mSearchtext.setOnClickListener(this);
        mSearchLayout = (LinearLayout) MyHomePage.findViewById(R.id.homepage_search_layout);
        mSearch_bt = (ImageButton) MyHomePage.findViewById(R.id.homepage_search);
        mSearch_bt.setOnClickListener(this);
        mGoods = (ListView) MyHomePage.findViewById(R.id.homepage_goods);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.homepage_searchtext:
                Intent searchTextIntent = new Intent(getActivity(),SearchActivity.class);
                startActivity(searchTextIntent);

                break;
            case R.id.homepage_search:
                Intent searchIntent = new Intent(getActivity(),SearchActivity.class);
                startActivity(searchIntent);
                break;

            default:
                break;
        }
    }

    /**
     * Requests the banner ads (TypeId=1). Both outcomes continue to setFastView, so a banner
     * failure still loads the quick entries. The isAdded checks stop the work once the fragment is
     * detached, where getResources would throw.
     */
    private void getReturnImg() {
        //get请求顶部banner图
        String url = "https://app.feedshop.example/api/Handler/GetFocusAd?TypeId=1";
        OkHttpClientManager.getInstance().get(url, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                if (!isAdded()) return;
                Log.e(TAG,"returnView : " +data );
                handlerReturnViewData(data);
                setFastView();
            }

            @Override
            public void fail(Request request, Exception e) {
                if (!isAdded()) return;
                MyToast.showMsg(getResources().getString(R.string.network_error));
                setFastView();
            }
        },mLoading,false);
    }

    /**
     * Parses Data into matching arrays of poster image URLs and links, sizes the banner and starts
     * it playing. Both stay null when Result is not "true", and a JSON error sets them back to
     * null. Either case falls through to the four built-in images.
     */
    private void handlerReturnViewData(String json) {
        String[] imageUrls = null;
        List<String> imageLinks = null;
        try {
            JSONObject obj = new JSONObject(json);
            String result = String.valueOf(obj.get("Result"));
            if (result.equals("true")) {
                JSONArray data = obj.getJSONArray("Data");
                // The array and the list are filled at the same index i, so image i pairs with
                // link i.
                imageUrls = new String[data.length()];
                imageLinks = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    String imgUrl = String.valueOf(item.get("posterImg"));
                    String imgLink = String.valueOf(item.get("posterLink"));
                    imageLinks.add(imgLink);
                    imageUrls[i] = imgUrl;
                }
            }
        } catch (JSONException e) {
            imageUrls = null;
            imageLinks = null;
        }
        DisplayMetrics currentDisplay = getResources().getDisplayMetrics();
        int currentWidth = currentDisplay.widthPixels;
        // The banner keeps a 2:1 ratio at full screen width; for example, 1080 px wide gives 540
        // px high.
        int currentHeight = currentWidth/2;
        ViewGroup.LayoutParams layoutParams = mReturnView.getLayoutParams();
        layoutParams.width=currentWidth;
        layoutParams.height=currentHeight;
        mReturnView.setLayoutParams(layoutParams);
        if (imageUrls == null || imageLinks == null){
            // The fallback pairs each built-in image with a placeholder link at the same position,
            // so both sides hold four entries.
            imageUrls = new String[]{
                    "http://img.feedshop.example/UpLoadProductImg/2016/big5449132619559841.jpg",
                    "http://img.feedshop.example/UpLoadProductImg/2016/big485956959456501.jpg",
                    "http://img.feedshop.example/UpLoadProductImg/2016/big4925335870101091.jpg",
                    "http://img.feedshop.example/UpLoadProductImg/2016/big504647976477701.jpg"};
            imageLinks = new ArrayList<>();
            imageLinks.add("one");
            imageLinks.add("two");
            imageLinks.add("three");
            imageLinks.add("four");
        }
        mReturnView.setDataAndPlay(imageUrls,imageLinks);
        mReturnView.setOnClick(new ReturnView.onItemClick() {
            @Override
            public void click(String url) {

            }
        });
        Log.e("aaaa",imageUrls.length + "");
        // Ends any pull-down indicator once the banner has been set, on both the parsed path and
        // the fallback path.
        mScrollView.onRefreshComplete();
    }

    /** 快速入口 */
    private void setFastView(){
        //快速入口
        String url =  "https://app.feedshop.example/api/Handler/GetHomeFastImg?TypeId=2";
        // Quick entries use TypeId=2. Success and failure both continue to getHomeRecommend, so
        // the goods list loads even when this section fails.
        OkHttpClientManager.getInstance().get(url, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                if (!isAdded()) return;
                Log.e(TAG,"快速入口 : " + data);
                handlerFastViewData(data);
                getHomeRecommend();
            }
            @Override
            public void fail(Request request, Exception e) {
                if (!isAdded()) return;
                MyToast.showMsg(getResources().getString(R.string.network_error));
                Log.e(TAG,"setFastVeiw : 快速入口：数据获取错误" );
                getHomeRecommend();
            }
        },mLoading,false);
    }
    /**
     * Rebuilds fastDatas from each Data item's posterImg, posterName and posterLink. When nothing
     * is parsed, it returns before touching the grid, so any earlier adapter stays in place. That
     * happens when Result is not "true", when the array is empty, or when an error comes before
     * the first item.
     */
    private void handlerFastViewData(String data) {
        fastDatas = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(data);
            String result = String.valueOf(obj.get("Result"));
            if (result.equals("true")){
                JSONArray list = obj.getJSONArray("Data");
                if(list!=null){
                    for(int i=0;i<list.length();i++){
                        JSONObject items = list.getJSONObject(i);
                        String imgUrl = String.valueOf(items.get("posterImg"));
                        String name = String.valueOf(items.get("posterName"));
                        String link = String.valueOf(items.get("posterLink"));
                        Map<String,String> map = new HashMap<>();
                        map.put("imgUrl",imgUrl);
                        map.put("name",name);
                        map.put("link",link);
                        fastDatas.add(map);
                    }
                }
            }

        } catch (Exception e) {
            // Catches any exception, not only JSON ones. Entries parsed before the error are still
            // shown by the code below.
            MyToast.showMsg(getResources().getString(R.string.network_error));
        }
        if(fastDatas != null){
            if (fastDatas.size()<=0){
                return;
            }
        }else {
            return;
        }
        HomeFastViewAdapter mFastAdapter = new HomeFastViewAdapter(getActivity(),fastDatas);
        mFast.setAdapter(mFastAdapter);
        Utils.setGridViewHeightBasedOnChildren(mFast);
        mFast.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Routing goes by the entry's display name, not its link. The name is compared
                // against four fixed labels, each of which opens its own activity. Any other name
                // does nothing.
                String name = fastDatas.get(position).get("name");
                if (name.equals("强烈推荐")){
                    Intent recommendIntent = new Intent(getActivity(), RecommendActivity.class);
                    startActivity(recommendIntent);
                } else if (name.equals("饲料精品")){
                    Intent boutiqueIntent = new Intent(getActivity(), BoutiqueActivity.class);
                    startActivity(boutiqueIntent);
                } else if (name.equals("积分商城")){
                    Intent changerIntent = new Intent(getActivity(), ChangerActivity.class);
                    startActivity(changerIntent);
                } else if (name.equals("招贤纳士")){
                    Intent consumeIntent = new Intent(getActivity(), ConsumeActivity.class);
                    startActivity(consumeIntent);
                }
            }
        });

    }
    /** 我们推荐 */
    private void getHomeRecommend(){
        int userLevel;
        // Guests are requested as level 1. A logged-in user's grade string is parsed as an int,
        // and a non-numeric grade throws NumberFormatException before any request is sent.
        if (!UserRelated.user_login){
            userLevel=1;
        }else {
            userLevel = Integer.parseInt(UserRelated.userGrade);
        }
        // Only page 1 is requested; userLevel is the one part of the query that changes.
        String url = "https://app.feedshop.example/api/Product/GetHomeProudct?&IsIndex=1&Position=0&UserLevel="+userLevel+"&PageIndex=1";
        OkHttpClientManager.getInstance().get(url, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                if (!isAdded()) return;
                // When Result is not "true", goodsList stays null and the ListView keeps its
                // previous adapter.
                goodsList = null;
                try {
                    JSONObject obj = new JSONObject(data);
                    String result = String.valueOf(obj.get("Result"));
                    String message = String.valueOf(obj.get("Message"));
                    if (result.equals("true")){
                        if(goodsList == null) {
                            goodsList = new ArrayList<HomeGoodsBean>();
                        }
                        JSONArray dataArray = obj.getJSONArray("Data");
                        for(int i=0;i<dataArray.length();i++){
                            JSONObject listdata = dataArray.getJSONObject(i);
                            String goodsimg = String.valueOf(listdata.get("goodsImg"));
                            String goodsid = String.valueOf(listdata.get("goodsID"));
                            String goodstname = String.valueOf(listdata.get("goodstName"));
                            String goodsIntegral = String.valueOf(listdata.get("goodsIntegral"));
                            String goodsprice = String.valueOf(listdata.get("goodsPrice"));
                            HomeGoodsBean bean = new HomeGoodsBean(goodstname,goodsimg,goodsid,goodsIntegral,goodsprice);
                            goodsList.add(bean);
                        }
                    }
                } catch (JSONException e) {
                    MyToast.showMsg(getResources().getString(R.string.network_error));
                }
                // A JSON error part-way keeps the beans already added. For example, an error on
                // the third item still shows the first two. An empty Data array leaves the old
                // adapter in place.
                if (goodsList != null){
                    if (goodsList.size() > 0){
                        setGoodsListAdapter();
                    }
            }
            }
            @Override
            public void fail(Request request, Exception e) {
                if (!isAdded()) return;
                MyToast.showMsg(getResources().getString(R.string.network_error));
            }
        },mLoading,false);
    }
    /**
     * Builds a new adapter over goodsList on every load instead of updating the old one.
     */
    private void setGoodsListAdapter() {
        HomeListAdapter mListAdapter = new HomeListAdapter(getActivity(),goodsList);
        mGoods.setAdapter(mListAdapter);
        Utils.setListViewHeightBasedOnChildren(mGoods);
    }

}
