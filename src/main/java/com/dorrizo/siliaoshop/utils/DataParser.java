/*
 * Turns the login response JSON into a DAtaLogin and clears login state on sign-out.
 * parserDataLogin reads Result and Message, and only when Result reads as true copies the fields
 * of the Data object into a new DAtaLogin; otherwise it returns null. outlogin resets the shared
 * static UserRelated fields and wipes the stored user record through SQLitUtils.
 */
package com.dorrizo.siliaoshop.utils;

import android.content.Context;

import com.dorrizo.siliaoshop.data.DAtaLogin;
import com.dorrizo.siliaoshop.data.UserRelated;
import com.dorrizo.siliaoshop.sql.SQLitUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DataParser {



    //登录   解析登录数据
    public DAtaLogin parserDataLogin(String login) {
        // Stays null unless every step below succeeds, so callers must handle a null result.
        DAtaLogin datalogin = null;
        String Result;//请求结果
        String Message;//请求错误原因
        try {
            JSONObject json_datalogin = new JSONObject(login);
            Result = String.valueOf(json_datalogin.get("Result"));
            // Message is read before Result is checked, so a response without Message throws and
            // yields null even when Result is true.
            Message = String.valueOf(json_datalogin.get("Message"));
            if (Result.equals("true")) {
                // Data and every key read from it must exist: one missing key throws
                // JSONException, which the empty catch swallows, so the whole login returns null.
                JSONObject Object_data = json_datalogin.getJSONObject("Data");
                //用户识别码
                String id = String.valueOf(Object_data.get("Id"));
                //用户手机号
                String phonenumber = String.valueOf(Object_data.get("userAccount"));
                if (phonenumber == null) {
                    phonenumber = "";
                }
                //用户名
                String UserName = String.valueOf(Object_data.get("username"));
                // An empty username becomes the fixed name "lulutong"; a JSON null is not empty
                // and arrives as the text "null".
                if (UserName.equals("")) {
                    UserName = "lulutong";
                }

                //用户头像地址
                String userImg = String.valueOf(Object_data.get("userImg"));

                //用户所在地区
                String address = String.valueOf(Object_data.get("address"));
                //用户经营类型
                String manageType = String.valueOf(Object_data.get("manageType"));
                //存栏数量
                String number = String.valueOf(Object_data.get("liveStockNumber"));
                //用户等级
                String userGrade = String.valueOf(Object_data.get("userGrade"));
                //用户余额
                String userMonery = String.valueOf(Object_data.get("userMonery"));
                //用户已返利余额
                String returnedBonus = String.valueOf(Object_data.get("returnedBonus"));
                //购买余额
                String buyerMonery = String.valueOf(Object_data.get("purchaseTotalAmount"));
                //出售余额
                String saleMoenery = String.valueOf(Object_data.get("availableSoldTotal"));
                //用户积分
                String userintegral = String.valueOf(Object_data.get("userIntegral"));
                //用户总共返利余额
                String alReturnedBonus = String.valueOf(Object_data.get("allReturnedBonus"));
                //用户总共消费
                String consumptionTotalAmount = String.valueOf(Object_data.get("consumptionTotalAmount"));
                String OwnerSupplier = String.valueOf(Object_data.get("OwnerSupplier"));
                String Voucher = String.valueOf(Object_data.get("Voucher"));
                String BankName = String.valueOf(Object_data.get("BankName"));
                String BranchName = String.valueOf(Object_data.get("BranchName"));
                String BankCardNo = String.valueOf(Object_data.get("BankCardNo"));
                datalogin = new DAtaLogin(Result,
                        id,//用户唯一标志
                        phonenumber,//用户手机号
                        UserName,//用户名
                        userImg,//用户头像
                        address,//用户所在地区
                        manageType,//用户经营类型
                        number,//存栏数量
                        userGrade,//用户等级
                        userMonery,//用户余额
                        userintegral,//用户积分
                        returnedBonus,//用户已返利余额
                        buyerMonery,//购买余额
                        saleMoenery,//出售余额
                        alReturnedBonus,//用户总共返利余额
                        consumptionTotalAmount,//用户总共消费
                        OwnerSupplier,
                        Voucher,
                        BankName,
                        BranchName,
                        BankCardNo
                );
            } else {
                // On failure a generic busy toast is shown unless Message is exactly the one text
                // in this condition, in which case the failure is silent.
                if (!Message.equals("接口:登录认证失败,请重新登录,使用了默认用户请求了认证接口")) {
                    MyToast.showMsg("网络繁忙,请稍后重试!");
                }
            }
        } catch (JSONException e) {
        }
        return datalogin;
    }


    //退出登录，清除登录信息
    public static void outlogin(Context context) {
        // UserRelated fields are static, so this logout is seen by every caller that reads them.
        UserRelated.user_login = false;
        // The voucher is set back to a fixed constant rather than cleared.
        UserRelated.voucher = "TOURIST_VOUCHER_PLACEHOLDER";
        new SQLitUtils(context).clearUserInfo();
    }
}
