/*
 * Holds the server endpoint addresses and one local database path as compile-time string
 * constants; Java inlines such constants into each class that reads them, so a changed value takes
 * effect there only after that class is rebuilt.
 */
package com.dorrizo.siliaoshop.constants;

public class Api {


    /**
     * These favorite-list addresses are written out in full rather than built from LULUTONG, so
     * changing LULUTONG does not move them.
     */
    public final static String COLLECTION_ADD_URL = "https://app.shop.example/api/Product/AddToFav";


    public final static String COLLECTION_DEL_URL = "https://app.shop.example/api/Product/DeleteFav";

    /**
     * Addresses ending in '?' are ready for name=value query parameters to be appended directly.
     */
    public final static String COLLECTION_USER_LIST_URL = "https://app.shop.example/api/Product/MyFav?";





    public final static String  SHOPPING_LIST_URL    ="https://app.shop.example/api/Cart/GetCart";


    public final static String  SHOPPING_ADDRESS_ADD_URL    ="https://app.shop.example/api/ReceiveAddress/AddReceiveAddress";



    public final static String ADD_SHOPPING_CART_URL = "https://app.shop.example/api/Cart/AddToCart";
    /**
     * Base prefix for the concatenated constants below; it ends with '/', so CATEGORY becomes this
     * prefix followed by Product/GetCategory with no extra separator.
     */
    public final static String LULUTONG = "https://app.shop.example/api/";
    //数据库的地址
    public static final String DATABASE_DIR = "/LuLuTong/Database/";

    /**
     * Same path as QUERYPRODUCT and GOODS_QUERY but without the trailing '?'.
     */
    public final static String GOODSINFO_CLASS_URL = "https://app.shop.example/api/Product/QueryProduct";

    public final static String GOODSINFO_ID_URL = "https://app.shop.example/api/Product/GetProductDetail?";
    public final static String SHOPPING_ADDRESS_LIST_URL = "https://app.shop.example/api/ReceiveAddress/GetReceiveAddress";
    /**
     * The query value is fixed inside the string: TypeId=2 here, while RETURNIMG uses TypeId=1 on
     * a different handler.
     */
    public final static String HOME_FASTVIEW_URL = "https://app.shop.example/api/Handler/GetHomeFastImg?TypeId=2";





    public static final String CATEGORY					= LULUTONG + "Product/GetCategory";
    public static final String QUERYPRODUCT				= LULUTONG + "Product/QueryProduct?";
    /**
     * Equal in value to QUERYPRODUCT; the two are separate constants, so editing one leaves the
     * other unchanged.
     */
    public final static String GOODS_QUERY = LULUTONG +"Product/QueryProduct?";
    public static final String GOODS_STYLE_URL                 = LULUTONG+"Product/GetProductStyle";
    public final static String USER_ORDER = LULUTONG +"Order/MyOrder?";
    /**
     * Holds the same address as USER_UPDATA; each is a separate constant.
     */
    public final static String USER_INFO_SUBMIT_URL = LULUTONG +"User/UpdateUser";
    public final static String POST_ICON = LULUTONG +"User/UpdateHead";
    public final static String USER_LOGOUT_URL = LULUTONG +"Account/LogOff";//登出
    public static final String HOMESTORE				= LULUTONG + "Product/GetHomeProudct?";
    //找回密码
    public static final String FORGOTPWD				= LULUTONG + "Account/FindPass";
    //登录的url
    public static final String LOGIN					= LULUTONG + "Account/Login";
    public static final String VERIFYCODE				= LULUTONG + "Account/SendVerifyCode?";
    /**
     * Written out in full, like the payment and withdrawal addresses further down, so it does not
     * follow LULUTONG.
     */
    public static final String MEMBER_NUMBER                    = "https://app.shop.example/api/Handler/GetSiteInfo?";


    //注册的url
    public static final String REGISTER					= LULUTONG + "Account/Register";
    //获取首页头部图片
    public static final String RETURNIMG				= "https://app.shop.example/api/Handler/GetFocusAd?TypeId=1";
    public final static String GET_VERSION					= "https://app.shop.example/api/handler/GetVersion?";

    //立即充值
    public final static String INTEGRAL					= "https://app.shop.example/api/User/BeginCharge?";
    //立即充值
    public final static String VIPRECHARGE			    = "https://app.shop.example/api/User/BeginChargeMoney";
    /**
     * These two end in '?', unlike VIPRECHARGE above and WITHDRAWALS below.
     */
    public final static String ALIPAYBEGINCHARGE			    = "https://app.shop.example/api/User/AlipayBeginCharge?";
    public final static String WEIXINPAY           			    = "https://app.shop.example/api/User/WeixinBeginCharge?";
    public final static String WITHDRAWALS        			    = "https://app.shop.example/api/User/Withdrawals";
    public final static String WITHDRAWALSRECORD        			    = "https://app.shop.example/api/User/GetWithdrawalsRecord?";
    public static final String DELETE_STORE					= LULUTONG + "Cart/Delete?";
    public static final String DELETE_ADDRESS					= LULUTONG + "ReceiveAddress/DeleteReceiveAddress?";
    public static final String FAVORITE 					= LULUTONG + "Product/CheckFavorite?";

    /**
     * Built on LULUTONG like the other relative constants, so it moves with that prefix.
     */
    public static final String CHANGECARNUM					= LULUTONG + "Cart/ChangeCartNum";

    public static final String USER_UPDATA					= LULUTONG + "User/UpdateUser";
    public static final String USER_ADDRESS					= LULUTONG + "ReceiveAddress/UpdateReceiveAddress";
    /**
     * Same address as USER_ADDRESS; both names point at the one update endpoint.
     */
    public static final String ADDRESS_ISDEFAULT= LULUTONG + "ReceiveAddress/UpdateReceiveAddress";

    public static final String USER_SHOPPINGORDER					= LULUTONG + "QuickOrder/GetConfirmQuickConsumeOrder?";
    public static final String PAY_ORDER_BYBALANACE					= LULUTONG + "Order/PayOrderByBalanace?";
    public static final String ORDER_DATA                    = LULUTONG + "Order/OrderDetail?";
    public static final String RECORD_URL					= LULUTONG + "User/TransactionRecord";
    public static final String CANCEL_ORDER					= LULUTONG + "Order/CancelOrder?";


    public static final String USER_INFO_URL					= LULUTONG + "User/GetUserInfo?";

    public static final String GETNEWS				= LULUTONG + "Handler/GetNews?";
    public static final String SUBMIT_FROM_CART				= LULUTONG + "Cart/SubmitFromCart";
}
