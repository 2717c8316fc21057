/*
 * Shows the signed-in user's profile screen inside a host activity that switches tabs with radio
 * buttons. It inflates a layout, binds its widgets, fetches the user record from a web API and
 * fills the widgets from it. Data goes from getUserData's JSON reply into a DAtaLogin object and
 * some static UserRelated fields. setViewData then renders both, choosing between two panels by
 * user grade. Clicks on the rows open other activities, switch the host's tab, open a share dialog
 * or call the log-off endpoint. initView must run before getUserData, because the reply handler
 * writes into the views that initView binds.
 */
package com.dorrizo.siliaoshop.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.picasso.Picasso;
import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.base.BaseFragment;
import com.dorrizo.siliaoshop.data.DAtaLogin;
import com.dorrizo.siliaoshop.data.UserRelated;
import com.dorrizo.siliaoshop.netutil.OkHttpClientManager;
import com.dorrizo.siliaoshop.ui.activity.AboutUsActivity;
import com.dorrizo.siliaoshop.ui.activity.CarryShowRecordActivity;
import com.dorrizo.siliaoshop.ui.activity.ForgotPwdActivity;
import com.dorrizo.siliaoshop.ui.activity.LoginActivity;
import com.dorrizo.siliaoshop.ui.activity.MyQRCode;
import com.dorrizo.siliaoshop.ui.activity.PersonalDataActivity;
import com.dorrizo.siliaoshop.ui.activity.RecordsActivity;
import com.dorrizo.siliaoshop.ui.activity.ShoppingOrderActivity;
import com.dorrizo.siliaoshop.ui.activity.UserAddressActivity;
import com.dorrizo.siliaoshop.ui.activity.UserOrderActivity;
import com.dorrizo.siliaoshop.ui.activity.VIPRecharge;
import com.dorrizo.siliaoshop.ui.activity.WithdrawalsActivity;
import com.dorrizo.siliaoshop.utils.CircleTransform;
import com.dorrizo.siliaoshop.utils.DataParser;
import com.dorrizo.siliaoshop.utils.MyToast;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every row it binds, so a single onClick dispatches on view ids.
 */
public class Me extends BaseFragment implements View.OnClickListener {
    /**
     * Root of the inflated layout; every findViewById in initView searches under it, so it must be
     * assigned before initView runs.
     */
    private View MyMe;
    private ImageView mIcon;
    private TextView mName, mLocation, mType;
    private TextView mAmount_moeny, mAmount, mBalance_moeny, mBalance, mSalsebalance_moeny, mSalsebalance;
    private TextView mJifenbanlance_moeny, mJifenbalance, mRecharge;
    private RelativeLayout mMycollection, mMyorder, mMyrecord, mMepage, mResetpwd, mMyqrcode, mAboutUs;
    private RelativeLayout mJifenrecord, mMemder, mAddress, mCarryshow, mShoppingorder;
    private RelativeLayout mIcon_layout;
    private LinearLayout mAmount_Layout, mBalance_Layout, mSalseBalance_Layout, mJifenBalance_Layout, vip, distr;
    /**
     * Parsed user record. It is null until a reply with Result true is parsed; setViewData and the
     * withdrawal row fall back to "0" or empty text while it is null.
     */
    private DAtaLogin datalogin;


    private static final String TAG = "Me";


    private Button mLogout;
    private PullToRefreshScrollView mScrollview;
    private ImageView mLocation_img, mShare;
    private View we_view, mjinbi_view;
    /**
     * Request code checked in onActivityResult; a RESULT_OK result with this code rebinds the
     * views.
     */
    private static final int LOGIN = 1;


    private TextView vip_moeny, vip_jifen;
    private LinearLayout vip_jifenbalance;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // view itself.
        MyMe = inflater.inflate(R.layout.fragment_me, container, false);
        initView();
        // Comes after initView because the reply callback writes into the fields that initView
        // assigns.
        getUserData();
        return MyMe;
    }

    private void getUserData() {
        String url = "https://app.shop.example/api/User/GetUserInfo?&userId=0";
        OkHttpClientManager.getInstance().get(url, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                // Replies can arrive after the fragment has been detached; getResources and
                // getActivity need an attached fragment, so the handler stops here instead.
                if (!isAdded()) return;
                datalogin = new DataParser().parserDataLogin(data);
                // Cleared right after parsing, so a non-null record can only come from the manual
                // parse below; if Result is not true or parsing throws, setViewData sees null and
                // shows zeros.
                datalogin = null;
                try {
                    JSONObject json = new JSONObject(data);
                    // String.valueOf turns a JSON boolean true and the string "true" into the same
                    // text, so either form passes the check below; a missing key makes get throw
                    // JSONException instead.
                    String result = String.valueOf(json.get("Result"));
                    String msg = String.valueOf(json.get("Message"));
                    if (result.equals("true")) {
                        // Each field is read with get, which throws when the key is absent, so one
                        // missing key jumps to the catch with datalogin still null; a JSON null
                        // value becomes the text "null".
                        JSONObject userData = json.getJSONObject("Data");
                        String id = String.valueOf(userData.get("Id"));
                        String phonenumber = String.valueOf(userData.get("userAccount"));
                        String UserName = String.valueOf(userData.get("username"));
                        // Fall back to the account number when no real user name is set
                        if (UserName.equals("") || UserName.equals("lulutong")) {
                            UserName = phonenumber;
                        }
                        String userImg = String.valueOf(userData.get("userImg"));
                        String address = String.valueOf(userData.get("address"));
                        String manageType = String.valueOf(userData.get("manageType"));
                        String number = String.valueOf(userData.get("liveStockNumber"));
                        String userGrade = String.valueOf(userData.get("userGrade"));
                        String userMonery = String.valueOf(userData.get("userMonery"));
                        String returnedBonus = String.valueOf(userData.get("returnedBonus"));
                        String buyerMonery = String.valueOf(userData.get("purchaseTotalAmount"));
                        String saleMoenery = String.valueOf(userData.get("availableSoldTotal"));
                        String userintegral = String.valueOf(userData.get("userIntegral"));
                        String alReturnedBonus = String.valueOf(userData.get("allReturnedBonus"));
                        String consumptionTotalAmount = String.valueOf(userData.get("consumptionTotalAmount"));
                        String OwnerSupplier = String.valueOf(userData.get("OwnerSupplier"));
                        String Voucher = String.valueOf(userData.get("Voucher"));
                        String BankName = String.valueOf(userData.get("BankName"));
                        String BranchName = String.valueOf(userData.get("BranchName"));
                        String BankCardNo = String.valueOf(userData.get("BankCardNo"));
                        // All arguments are Strings, so the order must match the DAtaLogin
                        // constructor exactly; a swapped pair still compiles and only shows up as
                        // wrong values on screen.
                        datalogin = new DAtaLogin(result, id, phonenumber, UserName, userImg, address, manageType, number,
                                userGrade, userMonery, userintegral, returnedBonus, buyerMonery, saleMoenery, alReturnedBonus, consumptionTotalAmount, OwnerSupplier,
                                Voucher, BankName, BranchName, BankCardNo);
                        // Copies eight values into static UserRelated fields that outlive this
                        // fragment; setViewData reads userImg from there for the avatar rather
                        // than from datalogin.
                        UserRelated.BankName = datalogin.getBankName();
                        UserRelated.BranchName = datalogin.getBranchName();
                        UserRelated.BankNumber = datalogin.getBankNumber();
                        UserRelated.phonenumber = datalogin.getPhonenumber();
                        UserRelated.userImg = datalogin.getUserImg();
                        UserRelated.address = datalogin.getAddress();
                        UserRelated.manageType = datalogin.getManageType();
                        UserRelated.liveNumber = datalogin.getNumber();
                    } else if (!msg.equals("")) {
                        // Session missing or rejected by the server: log the user out
                        if (msg.equals("接口:没有找到登录状态,请重新登录")) {
                            DataParser.outlogin(getActivity());
                        } else if (msg.equals("接口:登录认证失败,请重新登录,使用了默认用户请求了认证接口")) {
                            DataParser.outlogin(getActivity());
                        }
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON shows the network-error toast, but control
                    // still reaches setViewData below.
                    MyToast.showMsg(getResources().getString(R.string.network_error));
                }
                // Runs whether or not parsing succeeded, so the screen matches the current
                // datalogin and is zero-filled when it is null.
                setViewData();
            }

            @Override
            public void fail(Request request, Exception e) {
                if (!isAdded()) return;
                // On a transport failure setViewData is not called, so the views keep whatever
                // they showed before.
                MyToast.showMsg(getResources().getString(R.string.network_error));
            }
        }, mLoading, true);
    }

    /**
     * Looks up every widget under MyMe and registers the listeners. It runs again from onResume
     * and onActivityResult; setOnClickListener and setOnRefreshListener replace any earlier
     * listener rather than adding a second one.
     */
    private void initView() {
        distr = (LinearLayout) MyMe.findViewById(R.id.me_icon_distributor_layout);
        vip = (LinearLayout) MyMe.findViewById(R.id.me_icon_vip_layout);

        mScrollview = (PullToRefreshScrollView) MyMe.findViewById(R.id.me_scrollview);

        mIcon_layout = (RelativeLayout) MyMe.findViewById(R.id.me_icon_layout);
        mIcon = (ImageView) MyMe.findViewById(R.id.me_icon_img);
        mName = (TextView) MyMe.findViewById(R.id.me_icon_name);
        mLocation_img = (ImageView) MyMe.findViewById(R.id.me_icon_location_img);
        mLocation = (TextView) MyMe.findViewById(R.id.me_icon_location);
        mType = (TextView) MyMe.findViewById(R.id.me_icon_taye);

        mAmount_Layout = (LinearLayout) MyMe.findViewById(R.id.me_icon_amount_layout);
        mAmount_moeny = (TextView) MyMe.findViewById(R.id.me_icon_amount_moeny);
        mAmount = (TextView) MyMe.findViewById(R.id.me_icon_amount);

        mBalance_Layout = (LinearLayout) MyMe.findViewById(R.id.me_icon_balance_layout);
        mBalance_moeny = (TextView) MyMe.findViewById(R.id.me_icon_balance_moeny);
        mBalance = (TextView) MyMe.findViewById(R.id.me_icon_balance);

        mSalseBalance_Layout = (LinearLayout) MyMe.findViewById(R.id.me_icon_salsebalance_layout);
        mSalsebalance_moeny = (TextView) MyMe.findViewById(R.id.me_icon_salsebalance_moeny);
        mSalsebalance = (TextView) MyMe.findViewById(R.id.me_icon_salsebalance);

        mJifenBalance_Layout = (LinearLayout) MyMe.findViewById(R.id.me_icon_jifenbalance_layout);
        mJifenbanlance_moeny = (TextView) MyMe.findViewById(R.id.me_icon_jifenbalance_moeny);
        mJifenbalance = (TextView) MyMe.findViewById(R.id.me_icon_jifenbalance);

        mMycollection = (RelativeLayout) MyMe.findViewById(R.id.me_icon_mycollention_layout);
        mMyorder = (RelativeLayout) MyMe.findViewById(R.id.me_icon_myorder);
        mMyrecord = (RelativeLayout) MyMe.findViewById(R.id.me_icon_record_layout);

        mJifenrecord = (RelativeLayout) MyMe.findViewById(R.id.me_icon_jifenrecord);
        mjinbi_view = MyMe.findViewById(R.id.me_icon_view_jinbi);
        mMemder = (RelativeLayout) MyMe.findViewById(R.id.me_icon_memder_layout);
        mAddress = (RelativeLayout) MyMe.findViewById(R.id.me_icon_address_layout);

        mMepage = (RelativeLayout) MyMe.findViewById(R.id.me_icon_mypage_layot);
        mResetpwd = (RelativeLayout) MyMe.findViewById(R.id.me_icon_resetpwd);
        mMyqrcode = (RelativeLayout) MyMe.findViewById(R.id.me_icon_myqrcode);
        mCarryshow = (RelativeLayout) MyMe.findViewById(R.id.me_icon_carryshow);
        mShoppingorder = (RelativeLayout) MyMe.findViewById(R.id.me_icon_shoppingorder);

        mAboutUs = (RelativeLayout) MyMe.findViewById(R.id.me_icon_aboutus);
        we_view = MyMe.findViewById(R.id.me_aboutus_view);
        // The about-us row and its divider are hidden again on every initView call.
        we_view.setVisibility(View.GONE);
        mAboutUs.setVisibility(View.GONE);
        mLogout = (Button) MyMe.findViewById(R.id.me_logout);

        vip_moeny = (TextView) MyMe.findViewById(R.id.me_icon_vip_amount_moeny);
        vip_jifen = (TextView) MyMe.findViewById(R.id.me_icon_vip_jifen);
        vip_jifenbalance = (LinearLayout) MyMe.findViewById(R.id.me_icon_vip_jifenbalance_layout);

        mRecharge = (TextView) MyMe.findViewById(R.id.me_icon_vip_Recharge);

        mShare = (ImageView) MyMe.findViewById(R.id.me_share);


        mIcon_layout.setOnClickListener(this);
        mName.setOnClickListener(this);
        mAmount_Layout.setOnClickListener(this);
        mBalance_Layout.setOnClickListener(this);
        mSalseBalance_Layout.setOnClickListener(this);
        mJifenBalance_Layout.setOnClickListener(this);

        mMycollection.setOnClickListener(this);
        mMyorder.setOnClickListener(this);
        mMyrecord.setOnClickListener(this);
        mJifenrecord.setOnClickListener(this);
        mMemder.setOnClickListener(this);
        mAddress.setOnClickListener(this);
        mMepage.setOnClickListener(this);
        mResetpwd.setOnClickListener(this);
        mLogout.setOnClickListener(this);
        vip_jifenbalance.setOnClickListener(this);
        mMyqrcode.setOnClickListener(this);
        mShoppingorder.setOnClickListener(this);
        mCarryshow.setOnClickListener(this);
        mAboutUs.setOnClickListener(this);
        // Pulling down fetches the profile again; pulling up does nothing.
        mScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getUserData();
                mScrollview.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
        mShare.setOnClickListener(this);
    }


    /**
     * Renders the avatar from UserRelated.userImg and the text fields from datalogin, then picks
     * the VIP or service-provider panel from UserRelated.userGrade.
     */
    private void setViewData() {
        if (UserRelated.userImg == null) {
            Picasso.with(getActivity()).load(R.mipmap.ic_launcher).transform(new CircleTransform()).into(mIcon);
        } else if (!UserRelated.userImg.equals("") && UserRelated.userImg.contains("http")) {
            Picasso.with(getActivity()).load(UserRelated.userImg).transform(new CircleTransform()).into(mIcon);
        } else {
            Picasso.with(getActivity()).load(R.mipmap.ic_launcher).transform(new CircleTransform()).into(mIcon);
        }
        mLocation_img.setVisibility(View.VISIBLE);
        // Grade "1" shows the VIP panel and relabels the amount and sales fields. Any other value,
        // including an empty string, shows the distributor panel and the withdrawal row. userGrade
        // must be non-null here, or equals throws.
        if (UserRelated.userGrade.equals("1")) {
            mType.setText("VIP会员");
            mAmount.setText("已返总额");
            mSalsebalance.setText("消费总额");
            if (distr.getVisibility() == View.VISIBLE) {
                distr.setVisibility(View.GONE);
            }
            if (vip.getVisibility() == View.GONE) {
                vip.setVisibility(View.VISIBLE);
            }

        } else {
            mType.setText("VIP服务商");
            mAmount.setText("红利");
            mSalsebalance.setText("可销售余额");
            if (vip.getVisibility() == View.VISIBLE) {
                vip.setVisibility(View.GONE);
            }
            if (distr.getVisibility() == View.GONE) {
                distr.setVisibility(View.VISIBLE);
            }
            // The withdrawal row is only ever made visible here; the VIP branch leaves its
            // visibility unchanged.
            if (mMemder.getVisibility() == View.GONE) {
                mMemder.setVisibility(View.VISIBLE);
            }
        }
        // Zero-filling stops values from an earlier successful load from staying on screen after a
        // later reply fails to parse.
        if (datalogin == null) {
            vip_moeny.setText("0");
            vip_jifen.setText("0");
            mLocation.setText("");
            mName.setText("");
            mAmount_moeny.setText("0");
            mBalance_moeny.setText("0");
            mSalsebalance_moeny.setText("0");
            mJifenbanlance_moeny.setText("0");
            mRecharge.setText("0");
        } else {
            // Some values feed two widgets: userMonery fills both the VIP amount and the balance,
            // userIntegral both integral fields, and returnedBonus both the amount and the
            // recharge field.
            vip_moeny.setText(datalogin.getUserMonery());
            vip_jifen.setText(datalogin.getUserintegral());
            mLocation.setText(datalogin.getAddress());
            mName.setText(datalogin.getUserName());
            mAmount_moeny.setText(datalogin.getReturnedBonus());
            mBalance_moeny.setText(datalogin.getUserMonery());
            mSalsebalance_moeny.setText(datalogin.getSaleMoenery());
            mJifenbanlance_moeny.setText(datalogin.getUserintegral());
            mRecharge.setText(datalogin.getReturnedBonus());
        }
    }

    @Override
    public void onClick(View v) {
        // Several rows registered in initView have no case here: the amount, balance,
        // sales-balance, integral-balance and VIP integral layouts. Clicks on them do nothing.
        switch (v.getId()) {
            case R.id.me_share:
                showShare();
                break;
            case R.id.me_icon_layout:
                Intent personalDataIntent = new Intent(getActivity(), PersonalDataActivity.class);
                startActivity(personalDataIntent);
                break;
            case R.id.me_icon_name:
                // Opens login only when UserRelated.user_login is false; a tap while logged in
                // does nothing.
                if (!UserRelated.user_login) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.me_icon_mycollention_layout:
                ((RadioButton) getActivity().findViewById(R.id.main_collection)).setChecked(true);
                break;
            case R.id.me_icon_myorder:
                Intent userOrderIntent = new Intent(getActivity(), UserOrderActivity.class);
                startActivity(userOrderIntent);
                break;
            case R.id.me_icon_record_layout:
                Intent recordsIntent = new Intent(getActivity(), RecordsActivity.class);
                startActivity(recordsIntent);
                break;
            case R.id.me_icon_jifenrecord:
                // The integral-record row opens the VIP recharge screen.
                Intent vipRechargeIntent = new Intent(getActivity(), VIPRecharge.class);
                startActivity(vipRechargeIntent);
                break;
            case R.id.me_icon_memder_layout:
                Intent withdrawalsIntent = new Intent(getActivity(), WithdrawalsActivity.class);
                // Passes the bonus as a String extra, which is "0" when no record has been loaded
                // yet.
                withdrawalsIntent.putExtra("returnedBonus", datalogin == null ? "0" : datalogin.getReturnedBonus());
                startActivity(withdrawalsIntent);
                break;
            case R.id.me_icon_carryshow:
                Intent carryShowRecordIntent = new Intent(getActivity(), CarryShowRecordActivity.class);
                startActivity(carryShowRecordIntent);
                break;
            case R.id.me_icon_shoppingorder:
                Intent shoppingOrderIntent = new Intent(getActivity(), ShoppingOrderActivity.class);
                startActivity(shoppingOrderIntent);
                break;
            case R.id.me_icon_myqrcode:
                Intent qrCodeIntent = new Intent(getActivity(), MyQRCode.class);
                startActivity(qrCodeIntent);
                break;
            case R.id.me_icon_aboutus:
                Intent aboutUsIntent = new Intent(getActivity(), AboutUsActivity.class);
                startActivity(aboutUsIntent);
                break;
            case R.id.me_icon_mypage_layot:
                Intent myPageIntent = new Intent(getActivity(), PersonalDataActivity.class);
                startActivity(myPageIntent);
                break;
            case R.id.me_icon_resetpwd:
                Intent forgotPwdIntent = new Intent(getActivity(), ForgotPwdActivity.class);
                forgotPwdIntent.putExtra("code", "2");
                startActivity(forgotPwdIntent);
                break;
            case R.id.me_icon_address_layout:
                Intent intent = new Intent(getActivity(), UserAddressActivity.class);
                startActivity(intent);
                break;
            case R.id.me_logout:
                logout();
                break;
        }
    }

    /**
     * Calls the log-off endpoint. Only a Result of true clears the local login through
     * DataParser.outlogin and returns the host to its home tab; any other result or an unparsable
     * body changes nothing on this screen.
     */
    private void logout() {
        String url = "https://app.shop.example/api/Account/LogOff";
        OkHttpClientManager.getInstance().get(url, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                if (!isAdded()) return;
                try {
                    JSONObject json = new JSONObject(data);
                    String result = String.valueOf(json.get("Result"));
                    if (result.equals("true")) {
                        // outlogin runs before the tab switch; both need a non-null getActivity,
                        // which the isAdded check above ensures.
                        DataParser.outlogin(getActivity());
                        ((RadioButton) getActivity().findViewById(R.id.main_homepage)).setChecked(true);
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void fail(Request request, Exception e) {
                if (!isAdded()) return;
                MyToast.showMsg(getResources().getString(R.string.network_error));
            }
        }, mLoading, true);
    }

    /**
     * Builds a classic-theme share dialog with a fixed title, text, image and link. Single sign-on
     * is turned off when a platform asks for authorization.
     */
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setDialogMode();
        oks.disableSSOWhenAuthorize();
        oks.setTitle("畜牧通");
        oks.setTitleUrl("http://share.shop.example/APP/index.html");
        oks.setText("点击下载应用");
        oks.setImageUrl("http://share.shop.example/images/logo.png");
        oks.setUrl("http://share.shop.example/APP/index.html");
        // 启动分享
        oks.show(getActivity());
    }

    /**
     * Any result other than OK, for any request code, switches the host to its home tab. An OK
     * result with LOGIN only rebinds the views and does not fetch the data again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case LOGIN:
                    initView();
                    break;
                default:
                    break;
            }
        } else {
            ((RadioButton) getActivity().findViewById(R.id.main_homepage)).setChecked(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initView();
        getUserData();
    }
}
