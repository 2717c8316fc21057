/*
 * Describes one item line with twelve string fields: ids for supplier, row, goods and style, an
 * image, names, goodsNumber, and price and integral values in two forms each. The constructor sets
 * ten of them, while onePrice and integral arrive later through their setters, so readers must
 * treat those two as possibly null. Every field is a plain String with no parsing or range check,
 * so numeric ones such as goodsNumber or price must be parsed wherever arithmetic is done.
 */
package com.dorrizo.siliaoshop.data;

public class ShoppingGoodBean {
    /**
     * All twelve fields can be changed through public setters, so an instance handed around is
     * shared state rather than a snapshot.
     */
    private String supplierId,id,goodsImg,goodsID,styleID,styleName,goodstName,goodsNumber,price,onePrice,
            integral,oneintegral;

    /**
     * onePrice can only be filled through this setter. The constructor never sets it, so it stays
     * null until this is called.
     */
    public void setOnePrice(String onePrice) {
        this.onePrice = onePrice;
    }

    public String getOnePrice() {
        return onePrice;
    }

    /**
     * Leaves onePrice and integral null. price and oneintegral are the last two of ten string
     * arguments, so a swapped pair compiles and lands in the wrong fields.
     */
    public ShoppingGoodBean(String supplierId, String id, String goodsImg, String goodsID, String styleID, String styleName, String goodstName, String goodsNumber, String price, String oneintegral) {
        this.supplierId = supplierId;
        this.id = id;
        this.goodsImg = goodsImg;
        this.goodsID = goodsID;
        this.styleID = styleID;
        this.styleName = styleName;
        this.goodstName = goodstName;
        this.goodsNumber = goodsNumber;
        this.price = price;
        this.oneintegral = oneintegral;
    }

    /**
     * Replaces the value the constructor stored; like the other setters it accepts null.
     */
    public void setOneintegral(String oneintegral) {
        this.oneintegral = oneintegral;
    }

    public String getOneintegral() {
        return oneintegral;
    }

    /**
     * Like onePrice, integral is filled only here, never by the constructor.
     */
    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getIntegral() {
        return integral;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public void setStyleID(String styleID) {
        this.styleID = styleID;
    }

    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    public void setGoodstName(String goodstName) {
        this.goodstName = goodstName;
    }

    public void setGoodsNumber(String goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    /**
     * price comes from the constructor's ninth argument; this replaces it and leaves onePrice
     * untouched.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public String getId() {
        return id;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public String getGoodsID() {
        return goodsID;
    }

    public String getStyleID() {
        return styleID;
    }

    public String getStyleName() {
        return styleName;
    }

    public String getGoodstName() {
        return goodstName;
    }

    public String getGoodsNumber() {
        return goodsNumber;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        // Null fields print as the text null, so an instance whose onePrice and integral setters
        // were never called shows onePirce='null' and integral='null'.
        return "ShoppingGoodBean{" +
                "supplierId='" + supplierId + '\'' +
                ", id='" + id + '\'' +
                ", goodsImg='" + goodsImg + '\'' +
                ", goodsID='" + goodsID + '\'' +
                ", styleID='" + styleID + '\'' +
                ", styleName='" + styleName + '\'' +
                ", goodstName='" + goodstName + '\'' +
                ", goodsNumber='" + goodsNumber + '\'' +
                ", price='" + price + '\'' +
                ", onePirce='" + onePrice + '\'' +
                ", integral='" + integral + '\'' +
                ", oneintegral='" + oneintegral + '\'' +
                '}';
    }
}
