/*
 * A background intent service that logs the user in on its own with the first saved name and
 * password from the local userInfo table. It returns early when no intent arrives, when
 * UserRelated.user_login is already true, or when no usable credentials are stored. Otherwise it
 * builds a JSON login body with the phone number, password, device type and the device id from
 * ShopApplication.telInfo, and posts it through OkHttpClientManager. The callback parses the reply
 * with DataParser and copies the account fields into the static UserRelated state, or sets the
 * login flag to false.
 */
package com.dorrizo.siliaoshop.server;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.dorrizo.siliaoshop.ShopApplication;
import com.dorrizo.siliaoshop.data.DAtaLogin;
import com.dorrizo.siliaoshop.data.UserInfo;
import com.dorrizo.siliaoshop.data.UserRelated;
import com.dorrizo.siliaoshop.netutil.OkHttpClientManager;
import com.dorrizo.siliaoshop.sql.SQLitUtils;
import com.dorrizo.siliaoshop.utils.DataParser;

import java.util.ArrayList;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台自己登录
 */
public class AutoLoginServer extends IntentService {
    private static final String TAG = "AutoLoginServer";

    /**
     * Passes the given name to IntentService, which uses it to name its worker thread.
     */
    public AutoLoginServer(String name) {
        super(name);
    }

    /**
     * The platform creates the service through this no-argument constructor, so the worker thread
     * is named after the class.
     */
    public AutoLoginServer() {
        super(AutoLoginServer.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (null == intent) {
            return;
        }
        // An existing session is left as it is, so starting the service again does not send a
        // second login.
        if (UserRelated.user_login) {
            return;
        }
        SQLitUtils sqLitUtils = new SQLitUtils(this);
        ArrayList<UserInfo> userInfo = sqLitUtils.selectUserInfo();
        Log.e(TAG, "autoLogin : " + userInfo.toString());
        if (userInfo == null || userInfo.size() <= 0) {
            return;
        }
        // Only the first row is used, and the no-argument selectUserInfo returns at most one row.
        String name = userInfo.get(0).getName();
        String pwd = userInfo.get(0).getPassword();
        // An empty name or password means no login is attempted.
        if (name.equals("") || pwd.equals("")) {
            return;
        }
        String url = "https://app.shop.example/api/Account/Login";
        String json;
        try {
            JSONObject obj = new JSONObject();
            obj.put("phoneNumber", name);
            obj.put("userPwd", pwd);
            obj.put("deviceType", "Android");
            obj.put("deviceMac", ShopApplication.telInfo.getDeviceId());
            json = obj.toString();
        } catch (JSONException e) {
            return;
        }
        OkHttpClientManager.getInstance().post(url, json, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                DataParser dataParser = new DataParser();
                DAtaLogin datalogin = dataParser.parserDataLogin(data);
                // A null parse result is treated the same as a failed request: the login flag is
                // set to false.
                if (datalogin != null) {
                    UserRelated.user_login = true;
                    // 用户ID
                    UserRelated.userId = datalogin.getId();
                    // 用户姓名
                    UserRelated.userName = datalogin.getUserName();
                    // 用户头像
                    UserRelated.userImg = datalogin.getUserImg();
                    // 用户金额
                    UserRelated.userMonery = datalogin.getUserMonery();
                    // 用户地址
                    UserRelated.address = datalogin.getAddress();
                    // 管理类别
                    UserRelated.manageType = datalogin.getManageType();
                    // 数字
                    UserRelated.liveNumber = datalogin.getNumber();
                    // 积分
                    UserRelated.userIntegral = datalogin.getUserintegral();
                    // 等级
                    UserRelated.userGrade = datalogin.getUserGrade();
                    // 买家帐户余额
                    UserRelated.buyerMonery = datalogin.getBuyerMonery();
                    // 卖家帐户余额
                    UserRelated.saleMonery = datalogin.getSaleMoenery();
                    // 福利券
                    UserRelated.voucher = datalogin.getVoucher();
                    // 提现银行名称
                    UserRelated.BankName = datalogin.getBankName();
                    // Copies the remaining withdrawal details and the phone number from the reply.
                    UserRelated.BranchName = datalogin.getBranchName();
                    UserRelated.BankNumber = datalogin.getBankNumber();
                    UserRelated.phonenumber = datalogin.getPhonenumber();
                } else {
                    UserRelated.user_login = false;
                }
            }

            @Override
            public void fail(Request request, Exception e) {
                UserRelated.user_login = false;
            }
        }, null, true);
    }
}
