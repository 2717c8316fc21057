/*
 * Loads the shopping cart from the cart endpoint, parses it into stores (ShoppingBean) that each
 * hold their goods (ShoppingGoodBean), and switches between a filled layout and an empty-cart
 * layout. getShoppingList runs when the view is created and again on every resume. Its success
 * callback passes the raw text to handlerShoppingData, which builds shoppingBeanList and
 * goodBeanList. When goods exist, it calls setViewData to fill the bottom totals, compute per-line
 * amounts and install the list adapter. Button clicks either check the host activity's
 * main_homepage button or open ConfirmOrderActivity.
 */
package com.dorrizo.siliaoshop.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.adapter.ShoppingLiatViewAdapter;
import com.dorrizo.siliaoshop.base.BaseFragment;
import com.dorrizo.siliaoshop.data.ShoppingBean;
import com.dorrizo.siliaoshop.data.ShoppingGoodBean;
import com.dorrizo.siliaoshop.netutil.OkHttpClientManager;
import com.dorrizo.siliaoshop.ui.activity.ConfirmOrderActivity;
import com.dorrizo.siliaoshop.utils.DataParser;
import com.dorrizo.siliaoshop.utils.MyToast;
import com.dorrizo.siliaoshop.utils.Utils;
import com.dorrizo.siliaoshop.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @des 购物车
 */

public class Shopping extends BaseFragment {
    private View MyShopping;
    private static final  String TAG="Shopping";
    private ImageView mBack;
    /**
     * After each parse, exactly one of these two is made visible: the list layout when goods
     * exist, otherwise the empty-cart layout.
     */
    private View mShopping_have_layout, mShopping_nogoods_layout;
    //没有商品按钮
    private Button mShopping_nogoods_bt,mOk_bt;
    //商品数量文本
    private TextView mGoodsNumber, mGoodsMoeny, mJifenquan;
    private ListView mListView;
    /**
     * After parsing, number, moeny and integral hold the totals of the last store in Data.
     */
    private String orderId = "", number = "", moeny = "",
            integral = "";

    private RelativeLayout nodata_layout;//无数据布局
    /**
     * Rebuilt only when Result is "true"; any other response leaves the previous list in place.
     */
    private List<ShoppingBean> shoppingBeanList;//一个或者多个店铺信息
    private ShoppingGoodBean goodBean;
    /**
     * Holds the goods of the store parsed last; this is the list checked for emptiness and passed
     * to the adapter, while setViewData takes its totals from the first store.
     */
    private ArrayList<ShoppingGoodBean> goodBeanList;
    /**
     * Created only after the first fetch has started; the request itself is given mLoading.
     */
    private LoadingDialog mLoadingDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyShopping = inflater.inflate(R.layout.fragment_shopping, container, false);
        initView();
        getShoppingList();
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
        }
        return MyShopping;
    }

    private void initView() {
        mBack = (ImageView) MyShopping.findViewById(R.id.shopping_back_img);
        mShopping_nogoods_layout = MyShopping.findViewById(R.id.shopping_no_have);
        mShopping_have_layout = MyShopping.findViewById(R.id.shopping_have);
        mShopping_nogoods_bt = (Button) MyShopping.findViewById(R.id.shopping_no_goods_bt);

        mGoodsMoeny = (TextView) MyShopping.findViewById(R.id.shopping_buttom_top_moeny);
        mJifenquan = (TextView) MyShopping.findViewById(R.id.shopping_buttom_buttom_moeny);
        mGoodsNumber = (TextView) MyShopping.findViewById(R.id.shopping_buttom_goods_tx);
        mOk_bt=(Button) MyShopping.findViewById(R.id.shopping_buttom_ok_bt);

        mListView = (ListView) MyShopping.findViewById(R.id.shopping_listView);
        mBack.setOnClickListener(this);
        mShopping_nogoods_bt.setOnClickListener(this);
        mOk_bt.setOnClickListener(this);
    }


    /**
     * 获取店铺中的数据
     */
    private void getShoppingList() {
        String url = "https://api.store.example/api/Cart/GetCart";

        OkHttpClientManager.getInstance().get(url, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                // Both callbacks stop if the fragment is no longer attached, because the handlers
                // use getResources and the views.
                if (!isAdded()) return;
                Log.e(TAG+"123",data);
                handlerShoppingData(data);
            }

            @Override
            public void fail(Request request, Exception e) {
                if (!isAdded()) return;
                MyToast.showMsg(getResources().getString(R.string.network_error));
            }
        }, mLoading, true);

    }

    /**
     * 解析购物车的数据
     */
    private void handlerShoppingData(String data) {
        String msg="";
        try {
            JSONObject obj=new JSONObject(data);
            String status=String.valueOf(obj.get("Result"));
            // Result is compared as text, so a JSON boolean true and the string "true" both pass.
            if(status.equals("true")){
                shoppingBeanList=new ArrayList<>();
                JSONArray rootList=obj.getJSONArray("Data");//获取总数据
                msg=String.valueOf(obj.get("Message"));

                for(int i=0;i<rootList.length();i++){//逐个店铺解析
                    JSONObject oneItems=rootList.getJSONObject(i);
                    //店铺信息
                    String storeName=String.valueOf(oneItems.get("storeName"));
                    String storeId=String.valueOf(oneItems.get("storeId"));
                    String storeImg=String.valueOf(oneItems.get("storeImg"));
                    //总件数
                    String totalNum=String.valueOf(oneItems.get("totalNum"));
                    //总金额
                    String totalAmount=String.valueOf(oneItems.get("totalAmount"));
                    //总积分数
                    String totalIntegral=String.valueOf(oneItems.get("totalIntegral"));

                    // A JSON null becomes the text "null" through String.valueOf, so it is mapped
                    // to an empty string here.
                    if(storeImg.equals("null")){
                        storeImg="";
                    }
                    //店铺中商品列表
                    JSONArray twoList=oneItems.getJSONArray("goodsList");
                    // A new list is made for each store, so after the loop goodBeanList holds only
                    // the last store's goods.
                    goodBeanList=new ArrayList<>();
                    for(int j=0;j<twoList.length();j++){
                        JSONObject twoItems=twoList.getJSONObject(j);
                        //获取这个商品的信息
                        String supplierId=String.valueOf(twoItems.get("supplierId"));
                        String id=String.valueOf(twoItems.get("Id"));
                        String goodsImg=String.valueOf(twoItems.get("goodsImg"));
                        String goodsID=String.valueOf(twoItems.get("goodsID"));
                        String styleID=String.valueOf(twoItems.get("styleID"));
                        String styleName=String.valueOf(twoItems.get("styleName"));
                        String goodstName=String.valueOf(twoItems.get("goodstName"));
                        String goodsNumber=String.valueOf(twoItems.get("goodsNumber"));
                        String price=String.valueOf(twoItems.get("price"));
                        String shopIntegral=String.valueOf(twoItems.get("ShopIntegral"));
                        goodBean = new ShoppingGoodBean(supplierId, id, goodsImg, goodsID, styleID, styleName, goodstName, goodsNumber, price, shopIntegral);
                        //设置一个商品的金额和积分
                        goodBean.setOnePrice(price);
                        goodBean.setOneintegral(shopIntegral);
                        goodBeanList.add(goodBean);
                    }
                    //每个店铺总件数
                    number=totalNum;
                    moeny=totalAmount;
                    integral=totalIntegral;
                    ShoppingBean shoppingBean=new ShoppingBean(storeName,storeId,storeImg,totalNum,totalAmount,totalIntegral,goodBeanList);
                    shoppingBeanList.add(shoppingBean);
                }
            }else{
                // optString gives an empty string when Message is absent, which selects the
                // generic network-error toast. The two fixed login messages log the user out
                // through DataParser before their toast, and any other text shows nothing.
                msg=obj.optString("Message");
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
            // After a parse error, control still reaches the layout check below, which then works
            // on whatever lists were built before the error.
            MyToast.showMsg(getResources().getString(R.string.network_error));
        }
        //判断是否有数据图片
        if(shoppingBeanList!=null&&shoppingBeanList.size()>0){
            if(goodBeanList!=null&&goodBeanList.size()>0){
                mShopping_have_layout.setVisibility(View.VISIBLE);
                mShopping_nogoods_layout.setVisibility(View.GONE);
                setViewData();
            }else{
                mShopping_have_layout.setVisibility(View.GONE);
                mShopping_nogoods_layout.setVisibility(View.VISIBLE);
            }
        }else{
            mShopping_have_layout.setVisibility(View.GONE);
            mShopping_nogoods_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置视图数据
     */
    private void setViewData() {
            // The bottom-bar totals come from the first store only.
            mGoodsNumber.setText(shoppingBeanList.get(0).getTotalnum());
            mGoodsMoeny.setText(shoppingBeanList.get(0).getTotalAmount() + "金币");
            mJifenquan.setText(shoppingBeanList.get(0).getTotalintegral() + "积分");

            // Because the unit values are kept apart from the totals, running this again
            // recomputes the same totals instead of multiplying them twice.
            for(int i=0;i<shoppingBeanList.get(0).getGoodsList().size();i++){
                ShoppingGoodBean items=shoppingBeanList.get(0).getGoodsList().get(i);
                // Line total is unit value times quantity: onePrice "12.5" with goodsNumber "3"
                // gives 37.5, stored as "37.5". goodsNumber must be integer text and the unit
                // values decimal text, or the parse throws NumberFormatException, which is not
                // caught here.
                double itemPrice=Double.parseDouble(items.getOnePrice())*Integer.parseInt(items.getGoodsNumber());
                items.setPrice(String.valueOf(itemPrice));

                double itemIntegral=Double.parseDouble(items.getOneintegral())*Integer.parseInt(items.getGoodsNumber());
                items.setIntegral(String.valueOf(itemIntegral));
            }

            ShoppingLiatViewAdapter adapter=new ShoppingLiatViewAdapter(getActivity(),shoppingBeanList,goodBeanList,mGoodsNumber, mGoodsMoeny, mJifenquan,mShopping_have_layout,mShopping_nogoods_layout);
            mListView.setAdapter(adapter);
            Utils.setListViewHeightBasedOnChildren(mListView);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.shopping_back_img:
                // The back image and the empty-cart button do the same thing: both check the
                // main_homepage RadioButton found in the host activity.
                RadioButton button = (RadioButton) getActivity().findViewById(R.id.main_homepage);
                button.setChecked(true);
                break;
            case R.id.shopping_no_goods_bt:
                RadioButton radioButton = (RadioButton) getActivity().findViewById(R.id.main_homepage);
                radioButton.setChecked(true);
                break;
            case R.id.shopping_buttom_ok_bt://结算按钮
                // Opens ConfirmOrderActivity with no extras; nothing from this cart is put in the
                // Intent.
                Intent intent=new Intent(getActivity(), ConfirmOrderActivity.class);
                startActivity(intent);
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches the cart every time the fragment resumes, so the view reflects the server on
        // return. On first display this runs in addition to the fetch in onCreateView.
        getShoppingList();
    }
}
