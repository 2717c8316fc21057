/*
 * Keeps user, balance, bank and receiver values as public static fields, so every reader in the
 * process sees the last value written anywhere. Strings start empty and user_login starts false;
 * there is no reset method, so returning to the starting state means writing each field back by
 * hand.
 */
package com.dorrizo.siliaoshop.data;

public class UserRelated {
    /**
     * Set independently of sid and userId, so a true flag does not by itself show that those are
     * filled.
     */
    public static boolean user_login = false;
    public static String sid = "";
    public static String userId = "";
    public static String phonenumber = "";
    public static String userName = "";
    public static String userImg = "";
    public static String address = "";
    //个人厂房类型
    public static String manageType = "";
    //个人存栏量
    public static String liveNumber = "";
    //会员等级
    public static String userGrade = "";
    //现金赠送
    public static String userMonery = "";
    //会员积分
    public static String userIntegral = "";
    //会员卡返微利
    public static String returnedBonus = "";
    //买家货款
    public static String buyerMonery = "";
    //卖家货款
    public static String saleMonery = "";
    //已返微利
    public static String alReturnedBonus = "";
    //累计消费
    public static String consumptionTotalAmount = "";
    //验证码
    public static String voucher = "00000000-0000-0000-0000-000000000000";
    //OwnerSupplier是否有店
    public static String OwnerSupplier = "";
    //银行信息

    public static String BankName = "";
    public static String BranchName = "";
    public static String BankNumber = "";

    public static String province = "";
    public static String city = "";
    public static String county = "";

    public static String receivername = "";
    public static String receiverphone = "";
    public static String receiveraddress = "";

}
