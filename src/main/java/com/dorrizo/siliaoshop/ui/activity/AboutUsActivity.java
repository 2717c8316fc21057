/*
 * Shows an about page built from the shop API's news feed. onCreate starts a request for news
 * entries of type 9, page 1, through the shared OkHttpClientManager, which shows the base
 * activity's loading indicator. The response callback parses the JSON and renders the entries'
 * HTML content in a WebView. The back button closes the activity.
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

public class AboutUsActivity extends BaseActivity {
    private ImageView mBack;
    private WebView mAbout;
    /**
     * Page number sent with the news query; nothing here changes it from 1.
     */
    private  int page=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);

        getnews(page);
        initview();
    }

    private void initview(){
        mBack= (ImageView) findViewById(R.id.aboutus_back);
        mAbout= (WebView) findViewById(R.id.aboutus_web);
        mBack.setOnClickListener(this);

    }

    /**
     * Builds the query from the page number. Data entries are walked only when the reply's Result
     * field, turned into a string, reads "true".
     */
    private void getnews(int page){
        String url="https://app.shop.example/api/Handler/GetNews?type=9&isIndex=false&page="+page;
        OkHttpClientManager.getInstance().get(url, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                Log.e("news",data);
                // A reply that is not valid JSON, or that lacks one of the read keys, is swallowed
                // by the empty catch, so the WebView keeps whatever it already showed.
                try {
                    JSONObject json= new JSONObject(data);
                    String res= String.valueOf(json.get("Result"));
                    if(res.equals("true")){
                        JSONArray list=json.getJSONArray("Data");
                        for(int i=0;i<list.length();i++){
                            JSONObject item=list.getJSONObject(i);
                            String title=String.valueOf(item.get("title"));
                            String content=String.valueOf(item.get("content"));
                            String time=String.valueOf(item.get("time"));
                            // Every entry is loaded into the same WebView, so with several entries
                            // the last one's content is what remains on screen.
                            WebviewUtils.loadHtml(AboutUsActivity.this,mAbout,content);
                        }
                    }
                } catch (JSONException e) {
                }

            }

            // A failed request is dropped without any message to the user.
            @Override
            public void fail(Request request, Exception e) {

            }
        }, mLoading, false);

    }
    /**
     * Only the back button is registered with this handler, and it finishes the activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.aboutus_back:
                AboutUsActivity.this.finish();
                break;
        }
    }
}
