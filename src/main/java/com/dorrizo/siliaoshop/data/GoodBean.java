/*
 * Describes one product: image, id, name, price, comments, content and integral, all strings set
 * together by the constructor and changed one at a time through setters. Implementing Serializable
 * lets the object go through Java serialization, which works here because every field is a String.
 */
package com.dorrizo.siliaoshop.data;

import java.io.Serializable;

public class GoodBean implements Serializable {

    /**
     * Seven String parameters taken by position, with goodsIntegral last; a swapped pair, such as
     * price and integral, compiles and lands in the wrong fields.
     */
    public GoodBean(String goodsImg, String goodsID, String goodstName, String goodsPrice, String comments, String content,String goodsIntegral) {
        this.goodsImg = goodsImg;
        this.goodsID = goodsID;
        this.goodstName = goodstName;
        this.goodsPrice = goodsPrice;
        this.comments = comments;
        this.content = content;
        this.goodsIntegral = goodsIntegral;
    }

    public String getGoodsIntegral() {
        return goodsIntegral;
    }

    public void setGoodsIntegral(String goodsIntegral) {
        this.goodsIntegral = goodsIntegral;
    }

    /**
     * Fields come after the constructor and the integral accessors but are all assigned by that
     * constructor.
     */
    private String goodsImg;
    private String goodsID;
    private String goodstName;
    private String goodsPrice;
    private String comments;
    private String content;
    private String goodsIntegral;

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public void setGoodstName(String goodstName) {
        this.goodstName = goodstName;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public String getGoodsID() {
        return goodsID;
    }

    public String getGoodstName() {
        return goodstName;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public String getComments() {
        return comments;
    }

    public String getContent() {
        return content;
    }

    /**
     * Each value is quoted, so a goodsPrice of 9.9 prints as goodsPrice='9.9'.
     */
    @Override
    public String toString() {
        return "GoodBean{" +
                "goodsImg='" + goodsImg + '\'' +
                ", goodsID='" + goodsID + '\'' +
                ", goodstName='" + goodstName + '\'' +
                ", goodsPrice='" + goodsPrice + '\'' +
                ", comments='" + comments + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
