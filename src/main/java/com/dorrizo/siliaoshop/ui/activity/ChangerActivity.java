/*
 * Lists goods fetched page by page from the server in a grid inside a pull-to-refresh scroll view,
 * under a banner image loaded by a separate request. Pulling down resets the page counter to 1 and
 * reloads, while pulling up increments it and fetches the next page. getHomeRecommend parses the
 * JSON reply into goodsList and clears the list only for page 1, so later pages append to it.
 * setdata then builds the grid adapter once and afterwards only notifies it. The shared pages
 * field is stepped back when a later page fails, so the next pull-up asks for the same page again.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangerActivity extends BaseActivity {
	private static final String TAG="ChangerActivity";
	private ImageView mBack,mImage;
	private GridView mGrid;
	private PullToRefreshScrollView mScrollview;
	private ArrayList<HomeGoodsBean> goodsList;
	private String home_type = "2";
	RecommendGridAdapter adapter = null;
	/**
	 * Number of the page last requested; starts at 1 and is kept in step by the refresh callbacks
	 * and the failure handler.
	 */
	private int pages = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changer);
		initView();
		getHomeRecommend(pages);
	}

	private void initView(){
		mBack = (ImageView) findViewById(R.id.changer_back);
		mImage= (ImageView) findViewById(R.id.changer_img);
		mScrollview= (PullToRefreshScrollView) findViewById(R.id.changer_scrollView);
		// BOTH enables pull-down and pull-up, driving the two callbacks below.
		mScrollview.setMode(PullToRefreshBase.Mode.BOTH);
		mScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				pages = 1;
				getHomeRecommend(pages);
				mScrollview.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Example: after pages 1 and 2 have loaded, this requests page 3; if that request
				// fails, fail() sets pages back to 2.
				pages++;
				getHomeRecommend(pages);
				mScrollview.onRefreshComplete();
			}
		});
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mGrid = (GridView) findViewById(R.id.changer_goods);
		getimg();
	}

	/**
	 * 获取推荐的商品
	 */
	private void getHomeRecommend(final int page){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss", Locale.getDefault());
		Date now = new Date(System.currentTimeMillis());
		df.format(now);
		int userLevel ;
		// Logged-out users query as level 1; logged-in users send userGrade parsed as an integer.
		if (!UserRelated.user_login) {
			userLevel = 1;
		} else {
			userLevel = Integer.parseInt(UserRelated.userGrade);
		}
		String address = "https://app.shop.example/api/Product/GetHomeProudct?"+"&IsIndex=0&Position=2&UserLevel=" +userLevel +"&PageIndex="+page;
		Log.e("兑换中心",address);
		OkHttpClientManager.getInstance().get(address, new OkHttpClientManager.RequestCallBack() {
			@Override
			public void success(String data) {
				Log.e(TAG,"homeRecommend : " + data);
				try{
					JSONObject obj = new JSONObject(data);
					// String.valueOf turns either a JSON boolean or the string "true" into "true";
					// a missing key throws JSONException and ends in the network-error toast.
					String result = String.valueOf(obj.get("Result"));
					String msg = String.valueOf(obj.get("Message"));
					if(result.equals("true")){
						if(goodsList == null){
							goodsList = new ArrayList<HomeGoodsBean>();
						}
						// 第一页时重新加载列表
						if (page == 1) {
							goodsList.clear();
						}
						JSONArray list = obj.getJSONArray("Data");
						// A missing field throws partway through, leaving the items added before
						// it in the list.
						for(int i = 0;i < list.length(); i++){
							JSONObject listdata = list.getJSONObject(i);
							String goodsimg = String.valueOf(listdata.get("goodsImg"));
							String goodsid = String.valueOf(listdata.get("goodsID"));
							String goodstname = String.valueOf(listdata.get("goodstName"));
							String goodsIntegral = String.valueOf(listdata.get("goodsIntegral"));
							String goodsPrice = String.valueOf(listdata.get("goodsPrice"));
							HomeGoodsBean bean = new HomeGoodsBean(goodstname,goodsimg,goodsid,goodsIntegral,goodsPrice);
							goodsList.add(bean);
						}
					} else {
						MyToast.showMsg(msg);
					}
				}catch (JSONException e){
					MyToast.showMsg(getResources().getString(R.string.network_error));
				}
				// Runs after parse errors and failed results too, so the grid shows whatever the
				// list already holds; a null or empty list leaves the grid untouched.
				if(goodsList != null && goodsList.size() > 0){
					setdata();
				}
			}

			@Override
			public void fail(Request request, Exception e) {
				// page is this request's own number, so a failed page 1 leaves the counter at 1.
				if (page > 1) {
					pages--;
				}
				MyToast.showMsg(getResources().getString(R.string.network_error));
			}
		},mLoading,false);
	}

	private void setdata(){
		if(goodsList != null && goodsList.size() > 0){
			// The adapter keeps the goodsList reference, and the list is only cleared and appended
			// to, never replaced, so notifyDataSetChanged sees each new page.
			if(adapter ==null){
				adapter = new RecommendGridAdapter(ChangerActivity.this,goodsList,home_type);
				mGrid.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
			// Called after every data change, whether the adapter was just created or only
			// notified.
			Utils.setGridViewHeightBasedOnChildren(mGrid);
		}
	}
	private void getimg(){
		String url="https://app.shop.example/api/Handler/GetFocusAd?TypeId=1";
		OkHttpClientManager.getInstance().get(url, new OkHttpClientManager.RequestCallBack() {
			@Override
			public void success(String data) {
				Log.e("getimg",data);
				try {
					JSONObject json=new JSONObject(data);
					// Every ad entry is scanned, and each one whose posterName equals the fixed
					// label has its image loaded into mImage at 800 by 400.
					if (String.valueOf(json.get("Result")).equals("true")) {
						JSONArray list = json.getJSONArray("Data");
						for (int i = 0; i < list.length(); i++) {
							JSONObject item = list.getJSONObject(i);
							String img = String.valueOf(item.get("posterImg"));
							if(String.valueOf(item.get("posterName")).equals("第三张")){
								Picasso.with(ChangerActivity.this).load(img).resize(800,400).into(mImage);
							}
						}
					}
				} catch (JSONException e) {
				}


			}

			@Override
			public void fail(Request request, Exception e) {

			}
		},mLoading,true);
	}
}
