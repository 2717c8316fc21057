/*
 * Shows the user's favourite goods, opens a goods detail screen on tap, and removes a favourite
 * after a long press and a confirmation. getCollectionList fetches page 1 of the favourites on
 * create and on every resume. handlerCollection stores them in goodList and switches between the
 * list and the empty-state button. A confirmed delete calls the delete endpoint for the item at
 * that position in goodList and, on success, fetches the list again, so goodList is the shared
 * source for display, taps and deletes.
 */
package com.dorrizo.siliaoshop.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.adapter.CollectionListAdapter;
import com.dorrizo.siliaoshop.base.BaseFragment;
import com.dorrizo.siliaoshop.data.HomeGoodsBean;
import com.dorrizo.siliaoshop.netutil.OkHttpClientManager;
import com.dorrizo.siliaoshop.ui.activity.GoodsInfoActivity;
import com.dorrizo.siliaoshop.utils.CustomDialog;
import com.dorrizo.siliaoshop.utils.DataParser;
import com.dorrizo.siliaoshop.utils.DialogWork;
import com.dorrizo.siliaoshop.utils.MyToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏夹
 */
public class Collection extends BaseFragment {
    private static final String TAG = "Collection";
    private ListView mListView;
    private Button mNoGood;
    /**
     * Replaced only when a response with Result "true" arrives; otherwise it keeps the previous
     * load, so the screen can keep showing old entries after a failed refresh.
     */
    private List<HomeGoodsBean> goodList;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.fragment_colection,container,false);
        mListView= (ListView) rootView.findViewById(R.id.collection_lv);
        mNoGood= (Button) rootView.findViewById(R.id.collection_no);
        mNoGood.setOnClickListener(this);
        getCollectionList();
        return rootView;
    }

    private void getCollectionList() {
        // Only page 1 is requested; this screen has no paging.
        String url="https://app.shop.example/api/Product/MyFav?&page=1";
        OkHttpClientManager.getInstance().get(url, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                if (!isAdded()) return;
                Log.e(TAG,data);
                handlerCollection(data);
            }

            @Override
            public void fail(Request request, Exception e) {
                if (!isAdded()) return;
                MyToast.showMsg(getResources().getString(R.string.network_error));
            }
        },mLoading,true);
    }

    private void handlerCollection(String data) {

        try {
            JSONObject obj=new JSONObject(data);
            String result=String.valueOf(obj.get("Result"));
            if(result.equals("true")){
                // Created before any item is parsed, so a parse error partway through leaves
                // goodList holding the items read so far, and those are still shown below.
                goodList=new ArrayList<>();
                JSONArray list=obj.getJSONArray("Data");
                for (int i=0;i<list.length();i++){
                    JSONObject items=list.getJSONObject(i);
                    String img=String.valueOf(items.get("goodsImg"));
                    String goodsID=String.valueOf(items.get("goodsID"));
                    String goodstName=String.valueOf(items.get("goodstName"));
                    String goodsIntegral=String.valueOf(items.get("goodsIntegral"));
                    String goodsprice=String.valueOf(items.get("goodsPrice"));
                    HomeGoodsBean bean=new HomeGoodsBean(goodstName,img,goodsID,goodsIntegral,goodsprice);
                    goodList.add(bean);
                }
            }
        } catch (Exception e) {
          MyToast.showMsg(getResources().getString(R.string.network_error));
        }
        // A null or empty list shows the empty-state button and hides the list, for example when
        // Result is not "true" on the first load.
        if(goodList!=null&&goodList.size()>0){
            mNoGood.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            setViewData();
        }else{
            mNoGood.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    private void setViewData() {
        CollectionListAdapter adapter=new CollectionListAdapter(getActivity(),goodList);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getActivity(), GoodsInfoActivity.class);
                intent.putExtra("goodsID",goodList.get(position).getId());
                getActivity().startActivity(intent);
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                openDelCollection(position);
                // Returning true consumes the long press, so it does not also fire the item click.
                return true;
            }

        });
    }

    private void openDelCollection(final int position) {
        // Deletion happens only from onClickOk; cancel and the third button do nothing.
        CustomDialog.getCustomDialog(getActivity(), "是否取消收藏此商品？", "", "删除", "取消", "", false, new DialogWork() {
            @Override
            public void onClickOk() {
                delCollection(position);
            }

            @Override
            public void onClickCancel() {
            }

            @Override
            public void onClickOther() {

            }
        });
    }

    private void delCollection(int position) {
        // The id is read from goodList when the delete is confirmed, using the position from the
        // long press.
        String url="https://app.shop.example/api/Product/DeleteFav?goodsId="+goodList.get(position).getId();
        OkHttpClientManager.getInstance().get(url, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                if (!isAdded()) return;
                Log.e(TAG,data);
                try {
                    JSONObject obj=new JSONObject(data);
                    String status=String.valueOf(obj.get("Result"));
                    String msg=String.valueOf(obj.get("Message"));
                    // With Result "true", only an empty Message counts as success and reloads the
                    // list; a non-empty Message is shown as a toast and the list is left
                    // unchanged.
                    if (status.equals("true")){
                        if(msg.equals("")){
                            MyToast.showMsg("已取消收藏!");
                            getCollectionList();
                        }else
                            MyToast.showMsg(msg);
                    }else{
                        if(msg.equals("")){
                            MyToast.showMsg(getResources().getString(R.string.network_error));
                        }else if(msg.equals("接口:登录认证失败,请重新登录,使用了默认用户请求了认证接口")){
                            DataParser.outlogin(getActivity());
                            MyToast.showMsg("账号在其他设备上登录，请重新登录");
                        }else if(msg.equals("接口:没有找到登录状态,请重新登录")){
                            DataParser.outlogin(getActivity());
                            MyToast.showMsg("账号在其他设备上登录，请重新登录");
                        }
                    }

                } catch (JSONException e) {
                    MyToast.showMsg(getResources().getString(R.string.network_error));
                }
            }

            @Override
            public void fail(Request request, Exception e) {
                if (!isAdded()) return;
                MyToast.showMsg(getResources().getString(R.string.network_error));
            }
        },mLoading,true);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.collection_no:
                // The empty-state button checks the home radio button in the host activity; if the
                // activity has no view with id main_homepage, findViewById returns null and the
                // next line throws.
                RadioButton homePage= (RadioButton) getActivity().findViewById(R.id.main_homepage);
                homePage.setChecked(true);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs right after onCreateView on first display, so that display requests the list
        // twice; later resumes refresh it when the user comes back from another screen.
        getCollectionList();
    }
}
