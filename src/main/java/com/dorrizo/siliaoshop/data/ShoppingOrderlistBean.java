package com.dorrizo.siliaoshop.data;

/**
 * Ten-string holder. Every field, including time and payDate, is kept as the raw string passed in;
 * nothing is parsed or checked.
 */
public class ShoppingOrderlistBean {

    private String storeUserid,userid,orderid,ordermeny,alrenymoeny,moeny,time,payDate,cavedpayment,moed;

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

    public void setMoed(String moed) {
        this.moed = moed;
    }

    public void setOrdermeny(String ordermeny) {
        this.ordermeny = ordermeny;
    }

    public void setAlrenymoeny(String alrenymoeny) {
        this.alrenymoeny = alrenymoeny;
    }

    public void setMoeny(String moeny) {
        this.moeny = moeny;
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

    public String getMoed() {
        return moed;
    }

    public String getOrdermeny() {
        return ordermeny;
    }

    public String getAlrenymoeny() {
        return alrenymoeny;
    }

    public String getMoeny() {
        return moeny;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getTime() {
        return time;
    }

    /**
     * Argument order matches the field declaration order above. All ten are strings, so a
     * reordered call still compiles and silently fills the wrong fields.
     */
    public ShoppingOrderlistBean(String storeUserid, String userid, String orderid, String ordermeny, String alrenymoeny, String moeny, String time, String payDate, String cavedpayment, String moed) {
        this.storeUserid = storeUserid;
        this.userid = userid;
        this.orderid = orderid;
        this.ordermeny = ordermeny;
        this.alrenymoeny = alrenymoeny;
        this.moeny = moeny;
        this.time = time;
        this.payDate = payDate;
        this.cavedpayment = cavedpayment;
        this.moed = moed;
    }

    /**
     * Prints every field in declaration order; a null field prints as null.
     */
    @Override
    public String toString() {
        return "ShoppingOrderlistBean{" +
                "storeUserid='" + storeUserid + '\'' +
                ", userid='" + userid + '\'' +
                ", orderid='" + orderid + '\'' +
                ", ordermeny='" + ordermeny + '\'' +
                ", alrenymoeny='" + alrenymoeny + '\'' +
                ", moeny='" + moeny + '\'' +
                ", time='" + time + '\'' +
                ", payDate='" + payDate + '\'' +
                ", cavedpayment='" + cavedpayment + '\'' +
                ", moed='" + moed + '\'' +
                '}';
    }
}
