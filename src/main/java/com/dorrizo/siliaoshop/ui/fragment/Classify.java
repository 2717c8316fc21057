/*
 * Loads the product category tree and shows it as an always-expanded two-level list, with a search
 * field and a search button that both open SearchActivity. onCreateView binds the views and calls
 * getcategory, which starts the request and registers this fragment as the click listener for both
 * search views. On success setCategory turns the JSON into ClassifyOneBean groups holding
 * ClassifyTwoBean children in classifyDatas. setClassifyView then builds the adapter from that
 * field.
 */
package com.dorrizo.siliaoshop.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.adapter.ClassifyAdapter;
import com.dorrizo.siliaoshop.base.BaseFragment;
import com.dorrizo.siliaoshop.data.ClassifyOneBean;
import com.dorrizo.siliaoshop.data.ClassifyTwoBean;
import com.dorrizo.siliaoshop.netutil.OkHttpClientManager;
import com.dorrizo.siliaoshop.ui.activity.SearchActivity;
import com.dorrizo.siliaoshop.utils.MyToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类
 */
public class Classify extends BaseFragment {
    private static final String TAG = "Classify";
    private ExpandableListView mListView;//分类列表
    private LinearLayout mSearch_layout;
    private ImageButton mSearch_ImgBt;
    private EditText mSearch_et;

    /**
     * Null until a response with Result "true" is parsed, and reset to null on a parse error so no
     * list is built from partial data.
     */
    private List<ClassifyOneBean> classifyDatas;//分类父类列表
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_classify,container,false);

        mListView= (ExpandableListView) rootView.findViewById(R.id.classigy_list);
        mSearch_layout= (LinearLayout) rootView.findViewById(R.id.classigy_search_layout);
        mSearch_et= (EditText) rootView.findViewById(R.id.classigy_searchtext);
        mSearch_ImgBt= (ImageButton) rootView.findViewById(R.id.classigy_search);
        getcategory();
        return rootView;
    }

    private void getcategory() {
        String url="https://app.shop.example/api/Product/GetCategory";
        OkHttpClientManager.getInstance().get(url, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                // Skips a response that arrives after the fragment is detached, since setCategory
                // reads resources and views.
                if (!isAdded()) return;
                setCategory(data);
            }

            @Override
            public void fail(Request request, Exception e) {
                if (!isAdded()) return;
                MyToast.showMsg(getResources().getString(R.string.network_error));
            }
        },mLoading,false);

        // The listeners are set as soon as the request is started, not when it completes, so
        // search works even if loading fails.
        mSearch_ImgBt.setOnClickListener(this);
        mSearch_et.setOnClickListener(this);
    }

    private void setCategory(String data) {
        Log.e("classify",data);
        try {
            JSONObject obj=new JSONObject(data);
            String result=String.valueOf(obj.get("Result"));
            String message=String.valueOf(obj.get("Message"));
            // Result is compared as a string, so a JSON true and a "true" string both match; any
            // other value leaves classifyDatas as it was.
            if(result.equals("true")){
                JSONArray list=obj.getJSONArray("Data");
                ClassifyOneBean oneBean;

                if(list!=null){
                    classifyDatas=new ArrayList<>();
                for (int i=0;i<list.length();i++){
                    JSONObject oneItems=list.getJSONObject(i);
                    String itemImg=String.valueOf(oneItems.get("itemImg"));
                    String code=String.valueOf(oneItems.get("code"));
                    String itemName=String.valueOf(oneItems.get("itemName"));
                    // Each group's children come from its child array, and each child uses the
                    // same itemImg, code and itemName keys as a group.
                    JSONArray child=oneItems.getJSONArray("child");
                    List<ClassifyTwoBean> twoBeanList=null;
                    if(child!=null){
                        twoBeanList=new ArrayList<>();
                        for (int j=0;j<child.length();j++){
                            JSONObject twoItems=child.getJSONObject(j);
                            String itemImg_t=String.valueOf(twoItems.get("itemImg"));
                            String code_t=String.valueOf(twoItems.get("code"));
                            String itemName_t=String.valueOf(twoItems.get("itemName"));
                            ClassifyTwoBean twoBean=new ClassifyTwoBean(itemImg_t,code_t,itemName_t);
                            twoBeanList.add(twoBean);
                        }
                    }
                    oneBean=new ClassifyOneBean(itemImg,code,itemName,twoBeanList);
                    classifyDatas.add(oneBean);
                }
                }
            }
        } catch (JSONException e) {
            MyToast.showMsg(getResources().getString(R.string.network_error));
            // Discards groups parsed before the failing item, so the check below leaves the list
            // untouched.
            classifyDatas=null;
        }
        if(classifyDatas!=null)
            setClassifyView();
    }

    private void setClassifyView() {
        ClassifyAdapter classifyAdapter=new ClassifyAdapter(getActivity(),classifyDatas);
        mListView.setAdapter(classifyAdapter);
        // Every position up to the list's count is expanded, so all children show without a tap.
        int groupcount=mListView.getCount();
        for(int i=0;i<groupcount;i++)
            mListView.expandGroup(i);
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                  // Returning true marks the click as handled, so ExpandableListView never
                  // collapses or expands a group on tap and the tree stays open.
                  return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Tapping the search text field or the search button opens SearchActivity.
            case R.id.classigy_searchtext:
            case R.id.classigy_search:
                Intent intent=new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;
        }
    }
}
