/*
 * Shows the consumption-zone page: it requests the first page of news of type 1 and renders each
 * item's HTML content into a WebView. Parse errors and request failures are ignored without any
 * message. The back button finishes the screen.
 */
package com.dorrizo.siliaoshop.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.base.BaseActivity;
import com.dorrizo.siliaoshop.netutil.OkHttpClientManager;
import com.dorrizo.siliaoshop.utils.WebviewUtils;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 消费专区
* */
public class ConsumeActivity extends BaseActivity {

    private ImageView mBack;
    private WebView mConsume_web;
    /**
     * The starting page number; the request is made only for this value.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume);
        initview();
        getnews(page);
    }

    /**
     * Every item's content is loaded into the same WebView in list order, so with several items
     * the last load decides what is finally shown. Title and time are read but not displayed.
     */
    private void getnews(int page) {
        String url = "https://app.mall.example/api/Handler/GetNews?type=1&isIndex=false&page=" + page;
        OkHttpClientManager.getInstance().get(url, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                Log.e("news", data);
                try {
                    JSONObject json = new JSONObject(data);
                    String Result = String.valueOf(json.get("Result"));
                    if (Result.equals("true")) {
                        JSONArray list = json.getJSONArray("Data");
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject item = list.getJSONObject(i);
                            String title = String.valueOf(item.get("title"));
                            String content = String.valueOf(item.get("content"));
                            String time = String.valueOf(item.get("time"));
                            WebviewUtils.loadHtml(ConsumeActivity.this, mConsume_web, content);
                        }
                    }
                } catch (JSONException e) {
                }
            }
            @Override
            public void fail(Request request, Exception e) {
            }
        }, mLoading, false);
    }

    /**
     * Must run before getnews so that mConsume_web is set when the callback renders content.
     */
    private void initview() {
        mConsume_web = (WebView) findViewById(R.id.consume_web);
        mBack = (ImageView) findViewById(R.id.consume_back);
        mBack.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.consume_back:
                finish();
                break;
        }
    }
}
