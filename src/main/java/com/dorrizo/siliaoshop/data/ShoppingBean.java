/*
 * Groups storeName, storeId, storeImg, three totals kept as strings, and an ArrayList of
 * ShoppingGoodBean items. The constructor fills every field at once, and each field also has its
 * own getter and setter. Nothing here derives totalnum, totalAmount or totalintegral from
 * goodsList, so they hold whatever the caller passed and can drift from the list if items change.
 */
package com.dorrizo.siliaoshop.data;

import java.util.ArrayList;

public class ShoppingBean {
    private String storeName;
    private String storeId;
    private String storeImg;
    private String totalnum,totalAmount,totalintegral;

    public void setTotalintegral(String totalintegral) {
        this.totalintegral = totalintegral;
    }

    public String getTotalintegral() {
        return totalintegral;
    }

    public String getTotalnum() {
        return totalnum;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalnum(String totalnum) {
        this.totalnum = totalnum;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * Holds the reference it was given; getGoodsList returns that same list, so edits made through
     * it change this bean.
     */
    private ArrayList<ShoppingGoodBean> goodsList;

    public String getStoreName() {
        return storeName;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreImg() {
        return storeImg;
    }

    public ArrayList<ShoppingGoodBean> getGoodsList() {
        return goodsList;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setStoreImg(String storeImg) {
        this.storeImg = storeImg;
    }

    public void setGoodsList(ArrayList<ShoppingGoodBean> goodsList) {
        this.goodsList = goodsList;
    }

    /**
     * Parameters run totalnum, totalAmount, totalintegral, all strings, so their order is the only
     * thing keeping them apart.
     */
    public ShoppingBean(String storeName, String storeId, String storeImg,String totalnum,String totalAmount, String totalintegral, ArrayList<ShoppingGoodBean> goodsList) {
        this.storeName = storeName;
        this.storeId = storeId;
        this.storeImg = storeImg;
        this.totalAmount = totalAmount;
        this.totalnum = totalnum;
        this.totalintegral = totalintegral;
        this.goodsList = goodsList;
    }

    @Override
    public String toString() {
        // goodsList prints through ArrayList.toString, which calls toString on each
        // ShoppingGoodBean; a null list prints as null.
        return "ShoppingBean{" +
                "storeName='" + storeName + '\'' +
                ", storeId='" + storeId + '\'' +
                ", storeImg='" + storeImg + '\'' +
                ", totalnum='" + totalnum + '\'' +
                ", totalAmount='" + totalAmount + '\'' +
                ", goodsList=" + goodsList +
                '}';
    }
}
