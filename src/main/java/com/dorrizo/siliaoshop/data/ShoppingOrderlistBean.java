/*
 * Holds one order record as ten strings: storeUserid, userid, orderid, orderMoney, returnedBonus,
 * maxReturnBonus, time, payDate, cavedpayment and payMethod. The constructor fills all ten, each
 * field has its own setter and getter, and toString lists them for logging. Money and date values
 * stay as text, so comparing or summing them means parsing first, and no field is validated.
 */
package com.dorrizo.siliaoshop.data;

public class ShoppingOrderlistBean {

    /**
     * Declaration order matches the constructor's parameter order, which is the order to follow
     * when passing values in.
     */
    private String storeUserid,userid,orderid,orderMoney,returnedBonus,maxReturnBonus,time,payDate,cavedpayment,payMethod;

    /**
     * Setters may be called in any order; none reads or depends on another field.
     */
    public void setStoreUserid(String storeUserid) {
        this.storeUserid = storeUserid;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    public String getStoreUserid() {
        return storeUserid;
    }

    public String getPayDate() {
        return payDate;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setCavedpayment(String cavedpayment) {
        this.cavedpayment = cavedpayment;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public void setOrderMoney(String orderMoney) {
        this.orderMoney = orderMoney;
    }

    public void setReturnedBonus(String returnedBonus) {
        this.returnedBonus = returnedBonus;
    }

    public void setMaxReturnBonus(String maxReturnBonus) {
        this.maxReturnBonus = maxReturnBonus;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUserid() {
        return userid;
    }

    public String getCavedpayment() {
        return cavedpayment;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    public String getReturnedBonus() {
        return returnedBonus;
    }

    public String getMaxReturnBonus() {
        return maxReturnBonus;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getTime() {
        return time;
    }

    /**
     * Ten String parameters in a row mean the compiler cannot catch a swap; for example, passing
     * payDate before time stores each value in the other's field.
     */
    public ShoppingOrderlistBean(String storeUserid, String userid, String orderid, String orderMoney, String returnedBonus, String maxReturnBonus, String time, String payDate, String cavedpayment, String payMethod) {
        this.storeUserid = storeUserid;
        this.userid = userid;
        this.orderid = orderid;
        this.orderMoney = orderMoney;
        this.returnedBonus = returnedBonus;
        this.maxReturnBonus = maxReturnBonus;
        this.time = time;
        this.payDate = payDate;
        this.cavedpayment = cavedpayment;
        this.payMethod = payMethod;
    }

    @Override
    public String toString() {
        // Values are concatenated raw, so a null prints as null and an empty string prints as ''.
        return "ShoppingOrderlistBean{" +
                "storeUserid='" + storeUserid + '\'' +
                ", userid='" + userid + '\'' +
                ", orderid='" + orderid + '\'' +
                ", ordermeny='" + orderMoney + '\'' +
                ", alrenymoeny='" + returnedBonus + '\'' +
                ", moeny='" + maxReturnBonus + '\'' +
                ", time='" + time + '\'' +
                ", payDate='" + payDate + '\'' +
                ", cavedpayment='" + cavedpayment + '\'' +
                ", moed='" + payMethod + '\'' +
                '}';
    }
}
