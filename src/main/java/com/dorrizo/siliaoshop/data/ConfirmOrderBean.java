/*
 * Holds one line of an order being confirmed: supplier, line id, goods image and id, style id and
 * name, goods name, Goodsnumber, price and integral, all as strings. A ten-argument constructor
 * fills every field, and setters and getters then read or replace them one by one with no parsing
 * or checks.
 */
package com.dorrizo.siliaoshop.data;

public class ConfirmOrderBean {

    private  String supplierId;

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getIntegral() {
        return integral;
    }

    private  String id;
    private  String GoodsImg;
    private  String Goodsid;

    private  String styleID;
    private  String styleName;
    private  String Goodsname;
    private  String Goodsnumber;
    private  String Price;
    /**
     * integral's accessors are declared near the top of the class, apart from the others.
     */
    private  String integral;


    /**
     * All ten parameters are Strings taken by position; swapping Price and integral, for instance,
     * compiles and silently stores each in the other's field.
     */
    public ConfirmOrderBean(String SupplierId,String id,String GoodsImg,String Goodsid,String styleID,String styleName,String Goodsname,String Goodsnumber,String Price,String integral){

        this.supplierId = SupplierId;
        this.id = id;
        this.GoodsImg = GoodsImg;
        this.Goodsid = Goodsid;
        this.styleID = styleID;
        this.styleName = styleName;
        this.Goodsname = Goodsname;
        this.Goodsnumber = Goodsnumber;
        this.Price = Price;
        this.integral = integral;

    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * goodsImg and GoodsImg are different names in Java, so the bare assignment reaches the field
     * without needing this.
     */
    public void setGoodsImg(String goodsImg) {
        GoodsImg = goodsImg;
    }

    public void setGoodsid(String goodsid) {
        Goodsid = goodsid;
    }

    public void setStyleID(String styleID) {
        this.styleID = styleID;
    }

    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    public void setGoodsname(String goodsname) {
        Goodsname = goodsname;
    }

    public void setGoodsnumber(String goodsnumber) {
        Goodsnumber = goodsnumber;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public String getId() {
        return id;
    }

    public String getGoodsImg() {
        return GoodsImg;
    }

    public String getGoodsid() {
        return Goodsid;
    }

    public String getStyleID() {
        return styleID;
    }

    public String getStyleName() {
        return styleName;
    }

    public String getGoodsname() {
        return Goodsname;
    }

    public String getGoodsnumber() {
        return Goodsnumber;
    }

    public String getPrice() {
        return Price;
    }

    /**
     * Values are quoted, so a price of 12.5 prints as Price='12.5'.
     */
    @Override
    public String toString() {
        return "ConfirmOrderBean{" +
                "supplierId='" + supplierId + '\'' +
                ", id='" + id + '\'' +
                ", GoodsImg='" + GoodsImg + '\'' +
                ", Goodsid='" + Goodsid + '\'' +
                ", styleID='" + styleID + '\'' +
                ", styleMame='" + styleName + '\'' +
                ", Goodsname='" + Goodsname + '\'' +
                ", Goodsnumber='" + Goodsnumber + '\'' +
                ", Price='" + Price + '\'' +
                '}';
    }
}
