/*
 * Shows a pageable grid of featured products under a banner image, inside a pull-to-refresh scroll
 * view. Pulling down resets the page to 1 and pulling up moves to the next page. Each response is
 * appended to goodsList, which is cleared on page 1. After each response the grid adapter is
 * rebuilt from the whole list. A failed page request steps page back, so the next pull asks for it
 * again. The banner is fetched once, when the views are bound.
 */
package com.dorrizo.siliaoshop.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.picasso.Picasso;
import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.adapter.RecommendGridAdapter;
import com.dorrizo.siliaoshop.base.BaseActivity;
import com.dorrizo.siliaoshop.data.HomeGoodsBean;
import com.dorrizo.siliaoshop.data.UserRelated;
import com.dorrizo.siliaoshop.netutil.OkHttpClientManager;
import com.dorrizo.siliaoshop.utils.MyToast;
import com.dorrizo.siliaoshop.utils.Utils;

import java.util.ArrayList;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoutiqueActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG="BoutiqueActivity";
    private ImageView mBack;
    private GridView mBoutique;
    /**
     * Passed unchanged to RecommendGridAdapter with every rebuild.
     */
    private  String home_type="0";
    /**
     * Page to request next. Pull gestures change it, and fail() rolls a failed increment back.
     */
    private int page=1;
    /**
     * All products loaded so far across pages. It is set to null when page 1 answers, so a
     * pull-down replaces the list instead of growing it.
     */
    private ArrayList<HomeGoodsBean> goodsList;
    private PullToRefreshScrollView mScrollView;
    private ImageView mImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boutique);
            initview();
            getHomeRecommend(page);
    }

    /**
     * Requests the focus ads of type 1. Only the entry whose posterName matches the literal is
     * loaded into the banner, resized to 800 by 400; the other entries are skipped.
     */
    private void getimg(){
        String url="https://app.shop.example/api/Handler/GetFocusAd?TypeId=1";
        OkHttpClientManager.getInstance().get(url, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                Log.e("getimg",data);

                try {
                    JSONObject json=new JSONObject(data);
                    String res=String.valueOf(json.get("Result"));
                    if(res.equals("true")){
                        JSONArray list=json.getJSONArray("Data");
                        for(int i=0;i<list.length();i++){
                            JSONObject item=list.getJSONObject(i);
                            String img=String.valueOf(item.get("posterImg"));
                            String name=String.valueOf(item.get("posterName"));
                            if(name.equals("第一张")){
                                Picasso.with(BoutiqueActivity.this).load(img).resize(800,400).into(mImage);
                            }



                        }
                    }

                } catch (JSONException e) {
                }

            }

            @Override
            public void fail(Request request, Exception e) {

            }
        }, mLoading, true);
    }



   private void initview(){
       mBack= (ImageView) findViewById(R.id.boutique_back);
       mImage= (ImageView) findViewById(R.id.boutique_img);
       mBoutique= (GridView) findViewById(R.id.boutique_goods);
       mScrollView= (PullToRefreshScrollView) findViewById(R.id.boutique_scrollView);
       // BOTH allows pull-down refresh and pull-up loading in the same view.
       mScrollView.setMode(PullToRefreshBase.Mode.BOTH);
       mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
           @Override
           public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                 page=1;
               getHomeRecommend(page);
               // The refresh indicator is closed right after the request starts, not when the
               // response arrives.
               mScrollView.onRefreshComplete();
           }

           @Override
           public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // For example, page 2 becomes 3 and page 3 is requested; if that request fails,
                // fail() sets page back to 2.
                page++;
               getHomeRecommend(page);
               mScrollView.onRefreshComplete();
           }
       });
       mBack.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               BoutiqueActivity.this.finish();
           }
       });
       // The banner request is started only after mImage is bound, so its callback has a view to
       // load into.
       getimg();
    }

    /**
     * Handles the back id by returning RESULT_CANCELED and finishing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.boutique_back:
                BoutiqueActivity.this.setResult(RESULT_CANCELED);
                BoutiqueActivity.this.finish();
                break;
        }
    }
    /**
     * The user level sent to the server is 1 when nobody is logged in. Otherwise it is
     * UserRelated.userGrade parsed as an int, which throws if the grade is not numeric.
     */
    private void getHomeRecommend(final int page){
        int userLevel;
        if(!UserRelated.user_login){
            userLevel=1;
        }else{
            userLevel= Integer.parseInt(UserRelated.userGrade);
        }
        String url="https://app.shop.example/api/Product/GetHomeProudct?&IsIndex=0&Position=0&UserLevel="+userLevel+"&PageIndex="+page;
        Log.e("bnoutique",url);
        OkHttpClientManager.getInstance().get(url, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                Log.e(TAG,"homeRecommend : "+data);
                // Clearing happens before parsing. If page 1 then fails to parse or returns Result
                // other than "true", the list stays empty.
                if(page==1){
                    goodsList=null;
                }
                try {
                    JSONObject obj=new JSONObject(data);
                    String result=String.valueOf(obj.get("Result"));
                    String msg=String.valueOf(obj.get("Message"));

                    if(result.equals("true")){
                        // Rows are appended in server order to the list built up by earlier pages.
                        if(goodsList==null){
                            goodsList=new ArrayList<>();
                        }
                        JSONArray list=obj.getJSONArray("Data");
                        for(int i=0;i<list.length();i++){
                            JSONObject listdata=list.getJSONObject(i);
                            String goodsimg=String.valueOf(listdata.get("goodsImg"));
                            String goodsid=String.valueOf(listdata.get("goodsID"));
                            String goodstname=String.valueOf(listdata.get("goodstName"));
                            String goodsIntegral=String.valueOf(listdata.get("goodsIntegral"));
                            String goodsPrice=String.valueOf(listdata.get("goodsPrice"));
                            HomeGoodsBean bean=new HomeGoodsBean(goodstname,goodsimg,goodsid,goodsIntegral,goodsPrice);
                            goodsList.add(bean);
                        }

                    }else{
                        MyToast.showMsg(msg);
                    }
                } catch (JSONException e) {
                    MyToast.showMsg(getResources().getString(R.string.network_error));
                }
                // The fallback toast shows only when no product is loaded at all. An empty later
                // page keeps the earlier products and simply rebuilds the grid.
                if(goodsList!=null&&goodsList.size()>0){
                    setdata();
                }else{
                    MyToast.showMsg("暂无更多商品");
                }

            }

            @Override
            public void fail(Request request, Exception e) {
                // Page 1 is never decremented, so a failed refresh keeps page at 1.
                if(page>1){
                    BoutiqueActivity.this.page--;
                }
                MyToast.showMsg(getResources().getString(R.string.network_error));
            }
        }, mLoading, false);

    }
    /**
     * Builds a new adapter over the full list each time, not only the new page.
     */
    private void setdata(){
        if(goodsList!=null&&goodsList.size()>0) {
            RecommendGridAdapter adapter = new RecommendGridAdapter(BoutiqueActivity.this, goodsList, home_type);
            mBoutique.setAdapter(adapter);
            // The grid sits inside a scroll view, so its height is recomputed from its children
            // after every rebuild.
            Utils.setGridViewHeightBasedOnChildren(mBoutique);
        }
    }
}
