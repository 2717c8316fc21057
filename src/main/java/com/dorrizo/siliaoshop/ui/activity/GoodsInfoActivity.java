/*
 * Shows one product's detail page and lets the user favorite it, buy it now or add it to the cart.
 * The product comes either as a serialized bean in the launching intent or, when that is absent,
 * is fetched by ID and parsed in handlerGoodInfo. Both routes end in initView, which binds the
 * views, checks the favorite state and wires listeners, and setListener then requests the
 * product's styles. The quantity field and the +/- buttons share buyNum. The two purchase buttons
 * share goodsPrice and set cartAction, which the cart request's callback reads to choose between
 * opening the cart and showing a toast.
 */
package com.dorrizo.siliaoshop.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.ShopApplication;
import com.dorrizo.siliaoshop.base.BaseActivity;
import com.dorrizo.siliaoshop.data.GoodBean;
import com.dorrizo.siliaoshop.data.GoodStyleBean;
import com.dorrizo.siliaoshop.data.UserRelated;
import com.dorrizo.siliaoshop.netutil.OkHttpClientManager;
import com.dorrizo.siliaoshop.utils.MyToast;
import com.dorrizo.siliaoshop.utils.WebviewUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsInfoActivity extends BaseActivity {

    private ImageView mBack;
    private Button mAdd;
    private Button mCut;
    private EditText mNum;
    private ImageView mInfoImg;
    private RadioButton mCollection;
    private TextView mPrice;
    private TextView mName;
    private Button mOk;
    private Button mAddShoppings;
    private WebView mWebView;
    private ImageView mShopping;
    private LinearLayout button_layout;
    /**
     * Styles filled by getGoodStyle; null until that request succeeds, and addShoppingCart sends
     * only the first entry's style ID.
     */
    private List<GoodStyleBean> goodInfoStyles;

    private OnTextChangeListener editListener;
    private OnButtonClickListener numberChangeListener;
    /**
     * Quantity to buy, starting at 1; written by both the text watcher and the +/- buttons, and
     * set to 0 when the field is cleared, which addShoppingCart then rejects.
     */
    int buyNum = 1;
    private GoodBean goodsInfo;
    /**
     * 1 means buy now and 2 means add to cart; it is set just before addShoppingCart so the
     * success callback knows whether to open the cart page or show a toast.
     */
    private int cartAction;
    private static final String TAG = "GoodsInfoActivity";
    /**
     * Both purchase buttons treat the value "0.0" as sold out, and a server price of -1 is
     * rewritten to "0.0" so that such an item cannot be ordered.
     */
    private String goodsPrice = "";
    /**
     * Display mode taken from the intent; only "2" shows the buy bar and adds the points part to
     * the price label.
     */
    private String home_type = "0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        setContentView(R.layout.activity_goodsinfo);
        // The serialized bean takes priority, and the goodsID extra is used only when the bean is
        // missing.
        goodsInfo = (GoodBean) bundle.getSerializable("data");
        Log.d(TAG, "onCreate: "+goodsInfo);
        goodsid = getIntent().getStringExtra("goodsID");
        if(goodsInfo!=null)
        {
            goodsPrice = goodsInfo.getGoodsPrice();
            // Both spellings of -1 map to "0.0", so the purchase buttons show the sold-out toast
            // for this item.
            if(goodsPrice.equals("-1") || goodsPrice.equals("-1.0")){
                goodsPrice = "0.0";
            }
            initView();
        }else{
            // Without a bean the views are bound only after the detail request returns, so none of
            // the listeners are active until then.
            getGoodInfo(goodsid);
            Log.e("ingtint",getIntent().getStringExtra("goodsID"));
        }
    }

    /**
     * Set to 1 or 0 from UserRelated.user_login and sent as LoginStatus with the detail request.
     */
    private int login;
    private String goodsid="";
    
    // 判断是否收藏
    private void checkFavorite(String goodsid)
    {
        String favoriteUrl = "https://app.shop.example/api/Product/CheckFavorite?goodsId=" + goodsid;


        Log.e("Favorite_url", favoriteUrl);
        OkHttpClientManager.getInstance().get(favoriteUrl, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                Log.e("Favorite", data);
                try {
                    // A Result of "true" checks the favorite button and any other value unchecks
                    // it; a reply that is not valid JSON leaves the button as it was.
                    JSONObject resultJson = new JSONObject(data);
                    String result = String.valueOf(resultJson.get("Result"));
                    if(result.equals("true"))
                    {
                        mCollection.setChecked(true);
                    }else
                    {
                        mCollection.setChecked(false);
                    }
                }catch (JSONException e){
                }

            }

            @Override
            public void fail(Request request, Exception e) {

            }
        },mLoading,true);
    }

    /**
     * Fetches the product detail by ID together with the current login state, and passes the raw
     * reply to handlerGoodInfo; a network failure only shows the error toast.
     */
    private void getGoodInfo(String goodsID) {
        if (UserRelated.user_login) {
            login = 1;
        } else {
            login = 0;
        }
        String url = "https://app.shop.example/api/Product/GetProductDetail?&goodsID=" + goodsID + "&LoginStatus=" + login;
        Log.e(TAG, "getGoodInfo:" + url);


        OkHttpClientManager.getInstance().get(url, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                Log.e(TAG, "getGoodInfo:" + data);
                handlerGoodInfo(data);
            }

            @Override
            public void fail(Request request, Exception e) {
                MyToast.showMsg(getResources().getString(R.string.network_error));
            }
        }, mLoading, true);
    }

    /**
     * Builds a GoodBean from the Data object when Result is "true"; a false result or any parse
     * error only shows the network error toast. Because initView runs only once a bean exists, a
     * failed load leaves the page unbound.
     */
    private void handlerGoodInfo(String data) {
        JSONObject goodInfoJson = null;
        try {
            goodInfoJson = new JSONObject(data);
            String goodInfoResult = String.valueOf(goodInfoJson.get("Result"));
            if (goodInfoResult.equals("true")) {
                JSONObject dataJson = goodInfoJson.getJSONObject("Data");
                String goodsImg = String.valueOf(dataJson.get("goodsImg"));
                String goodsID = String.valueOf(dataJson.get("goodsID"));
                String goodstName = String.valueOf(dataJson.get("goodstName"));
                goodsPrice = String.valueOf(dataJson.get("goodsPrice"));
                // Here only the exact string "-1" is mapped to "0.0", whereas the intent path in
                // onCreate also maps "-1.0".
                if(goodsPrice.equals("-1")){
                    goodsPrice = "0.0";
                }

                String comments = String.valueOf(dataJson.get("comments"));
                String content = String.valueOf(dataJson.get("content"));
                String goodsIntegral = String.valueOf(dataJson.get("goodsIntegral"));
                goodsInfo = new GoodBean(goodsImg, goodsID, goodstName, goodsPrice, comments, content,goodsIntegral);
            }else
            {
                MyToast.showMsg(getResources().getString(R.string.network_error));
            }
        }catch (Exception e){
            MyToast.showMsg(getResources().getString(R.string.network_error));
        }
        if (goodsInfo != null) {
            initView();
        }
    }



    /**
     * Requires goodsInfo to be set. home_type defaults to "0" when the intent has no such extra.
     */
    private void initView() {
        home_type = getIntent().getStringExtra("home_type");
        if(home_type == null){
            home_type = "0";
        }
        Log.e(TAG, "initView: "+home_type);
        mBack = (ImageView) findViewById(R.id.goodsinfo_back);
        mAdd = (Button) findViewById(R.id.goodsinfo_add);
        mCut = (Button) findViewById(R.id.goodsinfo_cut);
        mNum = (EditText) findViewById(R.id.goodsinfo_num);
        mInfoImg = (ImageView) findViewById(R.id.goodsinfo_goodsimg);
        mCollection = (RadioButton) findViewById(R.id.goodsinfo_collection);
        mPrice = (TextView) findViewById(R.id.goodsinfo_price);
        mName = (TextView) findViewById(R.id.goodsinfo_name);
        mOk = (Button) findViewById(R.id.goodsinfo_now_shopping);
        button_layout = (LinearLayout) findViewById(R.id.linear2);
        // The bar is made visible first and then hidden unless home_type is "2", so its final
        // state depends only on home_type.
        button_layout.setVisibility(View.VISIBLE);
        if (home_type.equals("2")){
            // 只有 home_type 为 2 时显示购买按钮栏
            if(button_layout.getVisibility()==View.GONE){
                button_layout.setVisibility(View.VISIBLE);
            }
        }else{
            if(button_layout.getVisibility()==View.VISIBLE){
                button_layout.setVisibility(View.GONE);
            }
        }
        mAddShoppings = (Button) findViewById(R.id.goodsinfo_addshopping);
        mWebView = (WebView) findViewById(R.id.goodsinfo_webview);
        mShopping = (ImageView) findViewById(R.id.goodsinfo_shopping);


        // The image is resized to the screen width by half that width, e.g. 1080×540 on a display
        // 1080 pixels wide.
        Picasso.with(this).load(goodsInfo.getGoodsImg()).resize(ShopApplication.currentDisplay.widthPixels, ShopApplication.currentDisplay.widthPixels/2).into(mInfoImg);
        String price = goodsInfo.getGoodsPrice();
        String integral = goodsInfo.getGoodsIntegral();
        // Only the exact string "0.00" is shortened to "0"; any other price format is shown as
        // received.
        if (price.equals("0.00")){
            price = "0";
        }
        // With price "10" and integral "5", mode "2" shows the currency string followed by
        // "10金币+5积分", while other modes show only "10金币".
        if (home_type.equals("2")){
            mPrice.setText(getResources().getString(R.string.monery) + price+"金币"+"+"+integral+"积分");
        }else
        {
            mPrice.setText(getResources().getString(R.string.monery) + price+"金币");
        }

        mName.setText(goodsInfo.getGoodstName());
        mNum.setText(String.valueOf(buyNum));

        WebviewUtils.loadHtml(this, mWebView, goodsInfo.getContent());

        // These steps run last because the favorite check and the listeners use the views bound
        // above. setListener also starts the style request, so styles load only after the page is
        // built.
        checkFavorite(goodsInfo.getGoodsID());
        setListener();

    }

    /**
     * The +/- buttons use their own listener, and every other clickable view routes to this
     * activity's onClick.
     */
    private void setListener() {
        numberChangeListener = new OnButtonClickListener();
        editListener = new OnTextChangeListener();
        mAdd.setOnClickListener(numberChangeListener);
        mNum.addTextChangedListener(editListener);
        mCut.setOnClickListener(numberChangeListener);
        mOk.setOnClickListener(this);
        mAddShoppings.setOnClickListener(this);
        mCollection.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mShopping.setOnClickListener(this);
        getGoodStyle();
    }

    /**
     * Each successful reply replaces goodInfoStyles with a new list in server order. If an entry
     * fails to parse, the list keeps the entries added before it.
     */
    private void getGoodStyle() {
       String goodInfoStyleurl = "https://app.shop.example/api/Product/GetProductStyle?goodsId="+goodsInfo.getGoodsID();

        OkHttpClientManager.getInstance().get(goodInfoStyleurl,new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                Log.e(TAG, "goodInfoStyles: "+data);
                JSONObject json = null;
                try {
                    json = new JSONObject(data);
                    String result = String.valueOf(json.get("Result"));
                    if(result.equals("true")){
                        goodInfoStyles = new ArrayList<>();
                        JSONArray list = json.getJSONArray("Data");
                        for(int i=0;i<list.length();i++){

                            JSONObject items = list.getJSONObject(i);
                            String name =  String.valueOf(items.get("name"));
                            String stock =  String.valueOf(items.get("stock"));
                            String styleId =  String.valueOf(items.get("styleId"));
                            GoodStyleBean bean = new GoodStyleBean(name,stock,styleId);
                            goodInfoStyles.add(bean);

                        }


                    }


                }catch (Exception e){
                }

            }

            @Override
            public void fail(Request request, Exception e) {
                MyToast.showMsg(getResources().getString(R.string.network_error));
            }
        },mLoading,true);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.goodsinfo_collection:
                collection();
                break;
            case R.id.goodsinfo_now_shopping:
                if (UserRelated.user_login) {
                    if (!goodsPrice.equals("0.0")) {
                        cartAction=1;
                        addShoppingCart();
                    } else {
                        MyToast.showMsg("该商品已卖完");
                    }
                } else {
                    MyToast.showMsg(getResources().getString(R.string.login_false));
                }

                break;
            case R.id.goodsinfo_addshopping:
                if (UserRelated.user_login) {
                    if (!goodsPrice.equals("0.0")) {
                        cartAction=2;
                        addShoppingCart();
                    } else {
                        MyToast.showMsg("该商品已卖完");
                    }
                } else {
                    Intent intent = new Intent(GoodsInfoActivity.this,LoginActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.goodsinfo_back:
                finish();
                break;
            case R.id.goodsinfo_shopping:
                shopping();
                break;
        }
    }

    /**
     * Stores showLocation = 3 in the main_intoType preferences and then starts MainActivity. apply
     * updates the in-memory preferences at once, so the value is readable before the new activity
     * starts.
     */
    private void shopping() {
        SharedPreferences sp = getSharedPreferences("main_intoType", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("showLocation", 3);
        edit.apply();
        Intent intent = new Intent(GoodsInfoActivity.this,MainActivity.class);
        startActivity(intent);
    }

    /**
     * Sends an add-to-favorites request and does not toggle. On success the button is checked and
     * the server's Message is shown, or a fixed text if the message is empty; on a false result an
     * empty message falls back to the network error text.
     */
    private void collection() {
        String url = "https://app.shop.example/api/Product/AddToFav?goodsId="+goodsInfo.getGoodsID();
        OkHttpClientManager.getInstance().get(url, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {

                try {
                    JSONObject shopping_json = new JSONObject(data);
                    String result = String.valueOf(shopping_json.get("Result"));
                    String Message = String.valueOf(shopping_json.get("Message"));

                    if(result.equals("true")){
                        mCollection.setChecked(true);
                        if(Message.equals("")){
                            MyToast.showMsg("已收藏!");
                        }else{
                            MyToast.showMsg(Message);
                        }

                    }
                    else{
                        if(Message.equals("")){
                            MyToast.showMsg(getResources().getString(R.string.network_error));
                        }else{
                            MyToast.showMsg(Message);
                        }

                    }
                }catch (Exception e){
                    MyToast.showMsg(getResources().getString(R.string.network_error));
                }

            }

            @Override
            public void fail(Request request, Exception e) {
                MyToast.showMsg(getResources().getString(R.string.network_error));
            }
        },mLoading,true);
    }

    private void addShoppingCart() {
        // buyNum is 0 when the quantity field has been cleared, so this check rejects an empty
        // quantity before any request is built.
        if (buyNum < 1) {
            MyToast.showMsg("购买数量不能小于1");
            return;
        }
        String goodsInfoParams = "";
        try {
            String url = "https://app.shop.example/api/Cart/AddToCart";
            JSONObject params = new JSONObject();
            // The body is JSON with goodsId, goodsNumber and styleId, posted as a string.
            params.put("goodsId", goodsInfo.getGoodsID());
            params.put("goodsNumber", buyNum);
            // Uses the first loaded style, or an empty styleId when the style request has not
            // succeeded or returned no entries.
            if(goodInfoStyles != null && goodInfoStyles.size()!=0){
                params.put("styleId", goodInfoStyles.get(0).getStyleId());
            }else{
                params.put("styleId", "");
            }
            goodsInfoParams = params.toString();
            Log.e(TAG, "goodsInfoParams: "+goodsInfoParams );
            OkHttpClientManager.getInstance().post(url, goodsInfoParams, new OkHttpClientManager.RequestCallBack() {
                @Override
                public void success(String data) {
                    try {
                        JSONObject shopping_json = new JSONObject(data);
                        String result = String.valueOf(shopping_json.get("Result"));
                        String Message = String.valueOf(shopping_json.get("Message"));

                        if(result.equals("true")){
                            // cartAction 1 goes straight to the cart page through shopping(), and
                            // 2 stays on this page and confirms with a toast.
                            switch (cartAction)
                            {
                                case 1:
                                    shopping();
                                    break;
                                case 2:
                                    if(Message.equals("")){
                                        MyToast.showMsg("已成功加入购物车!");
                                    }else{
                                        MyToast.showMsg(Message);
                                    }
                                    break;
                            }

                        }else{
                            // On a false result the server's Message is shown, and an empty
                            // message falls back to the network error text.
                            if(Message.equals("")){
                                MyToast.showMsg(getResources().getString(R.string.network_error));
                            }else{
                                MyToast.showMsg(Message);
                            }

                        }
                    }catch (Exception e){
                        MyToast.showMsg(getResources().getString(R.string.network_error));
                    }

                }

                @Override
                public void fail(Request request, Exception e) {
                    MyToast.showMsg(getResources().getString(R.string.network_error));
                }
            },mLoading,true);
        } catch (JSONException e) {
        }
    }

    private void buy() {

    }

    /**
     * Drops this activity's references to both listeners; the views they were registered on still
     * hold them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (numberChangeListener != null)
            numberChangeListener = null;
        if (editListener != null)
            editListener = null;
    }

    /**
     * Copies the typed quantity into buyNum after each edit, and empty text sets buyNum to 0.
     */
    class OnTextChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String num_str = s.toString();
            if (num_str != null && !num_str.equals("")) {
                // The text is trimmed before parsing. A negative number only shows a toast and
                // leaves buyNum at its previous value.
                int num_int = Integer.parseInt(num_str.trim());
                if (num_int < 0) {
                    MyToast.showMsg("购买数量不能小于1");
                } else {
                    mNum.setSelection(mNum.getText()
                            .toString().length());
                    GoodsInfoActivity.this.buyNum = num_int;
                }
            } else {
                GoodsInfoActivity.this.buyNum = 0;
            }
        }

    }

    /**
     * Tells + from - by the button label. Each change calls setText, which fires the text watcher,
     * and the watcher writes the same value back to buyNum.
     */
    private class OnButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (((Button) v).getText().toString().equals("-")) {
                // The decrement is undone when it would go below 1: from buyNum 1, pressing -
                // gives 0, which is restored to 1, and the field is not rewritten.
                if (--buyNum < 1) {
                    buyNum++;
                } else {
                    mNum.setText(String.valueOf(buyNum));
                }
            } else if (((Button) v).getText().toString().equals("+")) {
                // From a cleared field (buyNum 0), pressing + gives 1, which passes the check and
                // writes "1" back into the field.
                if (++buyNum < 1) {
                    buyNum--;
                } else {
                    mNum.setText(String.valueOf(buyNum));
                }
            } else {
                MyToast.showMsg("123");
            }
        }

    }
}
