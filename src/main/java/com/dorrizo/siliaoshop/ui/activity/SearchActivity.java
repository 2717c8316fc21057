/*
 * Lets the user search products by keyword and shows the matches in a list inside a
 * pull-to-refresh scroll view. Typing only stores the keyword. A request is sent by the search
 * button or by pulling the scroll view, and getdata builds the query URL from the keyword and a
 * page number. Page 1 replaces the accumulated results and later pages append to them; each
 * response rebuilds the list adapter over the whole list. The page field is shared by the button,
 * both pull directions and the failure callback, which rolls it back so that a failed page is
 * requested again.
 */
package com.dorrizo.siliaoshop.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.adapter.SearchListAdapter;
import com.dorrizo.siliaoshop.base.BaseActivity;
import com.dorrizo.siliaoshop.data.SearchListbean;
import com.dorrizo.siliaoshop.netutil.OkHttpClientManager;
import com.dorrizo.siliaoshop.utils.Utils;

import java.util.ArrayList;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity 搜索
 * 
 */
public class SearchActivity extends BaseActivity {

	private ImageView mBack;
	private EditText mSearch_et;
	private ImageButton mSearch_imgbt;
	private PullToRefreshScrollView mScrollview;
	private ListView mShowGoods;
	private TextView mNothingShow_text;
	private RelativeLayout mNothingShow_layout;

	/**
	 * Trimmed text of the search box, kept current by the text watcher and read each time a
	 * request URL is built.
	 */
	private String keyword = "";

	/**
	 * Results accumulated across pages; null until the first successful response.
	 */
	private ArrayList<SearchListbean> listdata;

	/**
	 * Page number for the next request; starts at 1 and is reset to 1 by the search button and by
	 * pull-down.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initView();
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.search_back);
		mSearch_et = (EditText) findViewById(R.id.search_et);
		mSearch_imgbt = (ImageButton) findViewById(R.id.search_imgbt);
		mNothingShow_layout = (RelativeLayout) findViewById(R.id.search_nothingshow_layout);
		mNothingShow_layout.setVisibility(View.GONE);
		mNothingShow_text = (TextView) findViewById(R.id.search_nothingshow);
		mScrollview = (PullToRefreshScrollView) findViewById(R.id.search_scrollview);
		// BOTH enables pull-down, which restarts from page 1, and pull-up, which loads the next
		// page.
		mScrollview.setMode(PullToRefreshBase.Mode.BOTH);
		mShowGoods = (ListView) findViewById(R.id.search_showgoods);
		setListener();
	}

	private void setListener() {
		mBack.setOnClickListener(this);
		mSearch_imgbt.setOnClickListener(this);
		mScrollview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						page = 1;
						getdata(page);
						// Marks the gesture finished as soon as the request is sent; the response
						// is handled later in the callback.
						mScrollview.onRefreshComplete();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Increments before requesting, so after page 2 is shown a pull-up asks
						// for page 3; the fail callback rolls this back.
						page++;
						getdata(page);
						mScrollview.onRefreshComplete();
					}
				});

		mSearch_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Typing only updates the keyword; nothing is requested until the button is
				// pressed or a pull gesture is made.
				keyword = mSearch_et.getText().toString().trim();
				// Also copies the keyword into the empty-result message.
				mNothingShow_text.setText(keyword);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_back:
			finish();
			break;
		case R.id.search_imgbt:
			page = 1;
			getdata(page);
			break;
		}
	}

	/**
	 * 获取搜索数据
	 */
	private void getdata(final int requestedPage) {
		// Uri.encode percent-encodes the keyword so spaces or non-ASCII characters stay inside the
		// keyWord parameter. requestedPage is captured as final so the callback knows which page
		// it answers, even if the page field changes meanwhile.
		String url = "https://app.shop.example/api/Product/QueryProduct?keyWord="
				+ Uri.encode(this.keyword) + "&page=" + requestedPage + "&categoryCode=&type=0";

		OkHttpClientManager.getInstance().get(url,
				new OkHttpClientManager.RequestCallBack() {

					@Override
					public void success(String data) {
						Log.e("搜索", data);
						try {
							// Page 1 starts a fresh list, so a new search or a pull-down discards
							// earlier results; later pages append to the list.
							if (listdata == null || requestedPage == 1) {
								listdata = new ArrayList<SearchListbean>();
							}
							JSONObject json = new JSONObject(data);

							// String.valueOf lets Result match whether the JSON holds the boolean
							// true or the string "true".
							String result = String.valueOf(json.get("Result"));
							String message = String
									.valueOf(json.get("Message"));

							if (result.equals("true")) {
								JSONArray list = json.getJSONArray("Data");
								for (int i = 0; i < list.length(); i++) {
									JSONObject item = list.getJSONObject(i);
									String goodsImg = String.valueOf(item
											.get("goodsImg"));
									String goodsID = String.valueOf(item
											.get("goodsID"));
									// Reads the key "goodstName" exactly as the response spells
									// it.
									String goodsName = String.valueOf(item
											.get("goodstName"));
									String goodsprice = String.valueOf(item
											.get("goodsPrice"));
									String goodsintegral = String.valueOf(item
											.get("goodsIntegral"));
									SearchListbean bean = new SearchListbean(
											goodsImg, goodsID, goodsName,
											goodsprice, goodsintegral);
									Log.e("SearchListbean", "success: "
											+ bean.toString());
									listdata.add(bean);
									// The empty view is hidden only when at least one item
									// arrives; an empty Data array leaves it as it was.
									mNothingShow_layout
											.setVisibility(View.GONE);
								}
								// The adapter is rebuilt over the whole list, so appended pages
								// appear below the earlier ones.
								setadapter();
							} else {
								if (mNothingShow_layout.getVisibility() == View.GONE) {
									mNothingShow_layout
											.setVisibility(View.VISIBLE);
								}

							}
						} catch (JSONException e) {
							// A response that cannot be parsed shows the empty view; for page 1,
							// listdata may already have been reset.
							if (mNothingShow_layout.getVisibility() == View.GONE) {
								mNothingShow_layout.setVisibility(View.VISIBLE);
							}
						}

					}

					@Override
					public void fail(Request request, Exception e) {
						// Undoes the pull-up increment so the same page is retried: a failure on
						// page 3 sets page back to 2, and the next pull-up asks for page 3 again.
						if (requestedPage > 1) {
							page--;
						}
						if (mNothingShow_layout.getVisibility() == View.GONE) {
							mNothingShow_layout.setVisibility(View.VISIBLE);
						}
					}
				}, mLoading, false);
	}

	private void setadapter() {
		SearchListAdapter adapter = new SearchListAdapter(this, listdata);
		mShowGoods.setAdapter(adapter);
		// Resizes the ListView to fit all its rows through the shared Utils helper.
		Utils.setListViewHeightBasedOnChildren(mShowGoods);
	}

}
