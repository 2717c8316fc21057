/*
 * Shows a recommended-goods screen with a banner image, a hidden grid of four fixed categories,
 * and a paged product grid inside a pull-to-refresh scroll view. initView builds the category
 * data, starts the first product page request and loads the banner. Each product response clears
 * the shared goodsList for page 1 or appends to it otherwise, then setdata creates or refreshes
 * the grid adapter. The pages counter is shared between the pull callbacks and the failure
 * handler, which rolls it back after a failed page beyond the first.
 */
package com.dorrizo.siliaoshop.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendActivity extends BaseActivity implements View.OnClickListener{

	private static final String TAG = "RecommendActivity";
	private PullToRefreshScrollView mScrollView;
	private GridView mFast, mGoods;
	private ImageView mBack,mImg;
	/**
	 * Handed to RecommendGridAdapter when it is created.
	 */
	private String home_type = "1"; //添加商品组件的接口id 
	
	private List<Map<String, Object>> data_list;
	private SimpleAdapter sim_adapter;
	/**
	 * Created lazily by the first successful product response and reused afterwards, so pages
	 * accumulate in it.
	 */
	private ArrayList<HomeGoodsBean> goodsList;
	RecommendGridAdapter adapter =null;
	
	// 图片封装为一个数组
	private int[] icon = { R.drawable.home_1, R.drawable.home_2,
			R.drawable.home_3, R.drawable.home_4 };
	/**
	 * Paired with icon by index in getData, which loops over icon.length, so both arrays must stay
	 * the same length.
	 */
	private String[] name = { "饲料系列", "农具用品", "生活用品", "其他" };

	private int pages = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend);
		initView();
	}

	/**
	 * The adapter is built once; later calls only notify it, and an empty or null list leaves the
	 * grid untouched.
	 */
	private void setdata() {
		if(goodsList != null){
			if(goodsList.size() > 0){
				if (adapter == null) {
					adapter = new RecommendGridAdapter(RecommendActivity.this,
							goodsList, home_type);
					mGoods.setAdapter(adapter);
				}
				else
					adapter.notifyDataSetChanged();
				Utils.setGridViewHeightBasedOnChildren(mGoods);
			}
		}
	}
	
	private void initView() {
		mBack = (ImageView) findViewById(R.id.recommend_back);
		mImg = (ImageView) findViewById(R.id.recommend_img);
		
		mFast = (GridView) findViewById(R.id.recommend_fast);
		// The category grid is still filled and wired below, but stays hidden.
		mFast.setVisibility(View.GONE);
		data_list = new ArrayList<Map<String, Object>>();
		getHomeRecommend(pages);
		getData();
		String[] from = { "image", "text" };
		sim_adapter = new SimpleAdapter(this, data_list, R.layout.recommend_grid,
				from, new int[] { R.id.grid_img, R.id.grid_text });
		mFast.setAdapter(sim_adapter);
		Utils.setGridViewHeightBasedOnChildren(mFast);
		mFast.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each category map is a HashMap, so this cast holds and the tap shows the
				// category text.
				MyToast.showMsg(String.valueOf(((HashMap<String, Object>) parent
						.getItemAtPosition(position)).get("text")));

			}
		});

		mGoods = (GridView) findViewById(R.id.recommend_goods);

		mScrollView = (PullToRefreshScrollView) findViewById(R.id.recommend_scrollView);
		// BOTH enables pull-down (reload page 1) and pull-up (next page).
		mScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		mScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						pages = 1;
						getHomeRecommend(pages);
						// The refresh indicator closes right after the request starts, not when
						// its data arrives.
						mScrollView.onRefreshComplete();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Advanced before the request; if the request fails, the failure handler
						// steps it back so the next pull retries the same page.
						pages++;
						getHomeRecommend(pages);
						mScrollView.onRefreshComplete();
					}
				});
		mBack.setOnClickListener(this);
		getimg();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recommend_back:
			// Reports RESULT_CANCELED to the caller when closing via the back icon.
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * 添加数据
	 * @return
	 */
	public List<Map<String, Object>> getData() {
		for (int i = 0; i < icon.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", icon[i]);
			map.put("text", name[i]);
			data_list.add(map);
		}
		return data_list;
	}

	/**
	 * 猜你喜欢
	 */
	private void getHomeRecommend(final int page) {
		// Guests are treated as level 1; a logged-in user's userGrade must parse as an integer.
		int userLevel;
		if(!UserRelated.user_login)
			userLevel = 1;
		else
			userLevel = Integer.parseInt(UserRelated.userGrade);
		
		// For example, a logged-in grade 3 user on page 2 requests ...&UserLevel=3&PageIndex=2.
		String url = "https://app.feedshop.example/api/Product/GetHomeProudct?&IsIndex=0&Position=1&UserLevel="+userLevel+"&PageIndex=" + page ;//position 1 猜你喜欢
		OkHttpClientManager.getInstance().get(url, new OkHttpClientManager.RequestCallBack() {

			@Override
			public void success(String data) {
				Log.e(TAG, "homeRecommend : " + data);
				try {
					JSONObject obj = new JSONObject(data);
					String result = String.valueOf(obj.get("Result"));
					String msg = String.valueOf(obj.get("Message"));
					if (result.equals("true")) {
						if (goodsList == null) {
							goodsList = new ArrayList<HomeGoodsBean>();
						}
						// 第一页时重新加载列表
						if (page == 1) {
							goodsList.clear();
						}
						// A missing key in any item throws JSONException and shows the network
						// error, but items added before it stay in the list.
						JSONArray list = obj.getJSONArray("Data");
						for (int i = 0; i < list.length(); i++) {
							JSONObject listdata = list.getJSONObject(i);
							String goodsimg = String.valueOf(listdata
									.get("goodsImg"));
							String goodsid = String.valueOf(listdata
									.get("goodsID"));
							String goodsName = String.valueOf(listdata
									.get("goodstName"));
							String goodsIntegral = String.valueOf(listdata
									.get("goodsIntegral"));
							String goodsprice = String.valueOf(listdata
									.get("goodsPrice"));

							HomeGoodsBean bean = new HomeGoodsBean(
									goodsName, goodsimg, goodsid,goodsIntegral,goodsprice);
							goodsList.add(bean);
						}
					} else {
						MyToast.showMsg(msg);
					}
				} catch (JSONException e) {
					MyToast.showMsg(getResources().getString(
							R.string.network_error));
				}
				// Runs after both success and error paths. A later page with no items but a
				// non-empty list just refreshes the grid, so the "no more goods" prompt appears
				// only when the list is still empty.
				if(goodsList != null && goodsList.size() > 0)
					setdata();
				else
					MyToast.showMsg("暂无更多商品");
			}

			@Override
			public void fail(Request request, Exception e) {
				// Uses the page argument of this request, not the field, to decide the rollback,
				// so page 1 failures leave pages at 1.
				if (page > 1)
					pages--;
				MyToast.showMsg(getResources().getString(
						R.string.network_error));
			}
		}, mLoading, false);
	}
	
	//获取轮播图
	private void getimg(){
		// Loads every banner entry but shows only the one whose posterName equals the fixed label,
		// sized 800x400 into mImg; parse errors and failures are ignored.
		String url = "https://app.feedshop.example/api/Handler/GetFocusAd?TypeId=1";
		OkHttpClientManager.getInstance().get(url, new OkHttpClientManager.RequestCallBack() {
			
			@Override
			public void success(String data) {
				Log.e("getimg", data);
				try {
					JSONObject json = new JSONObject(data);
					if(String.valueOf(json.get("Result")).equals("true")){
						JSONArray list = json.getJSONArray("Data");
						for(int i = 0; i < list.length(); i++){
							JSONObject item = list.getJSONObject(i);
							String img = String.valueOf(item.get("posterImg"));
							if(String.valueOf(item.get("posterName")).equals("第二张"))
								Picasso.with(RecommendActivity.this).load(img).resize(800, 400).into(mImg);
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
}
