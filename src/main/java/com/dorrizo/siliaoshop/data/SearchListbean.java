package com.dorrizo.siliaoshop.data;

/**
 * One QueryProduct row of the search results: the same row as GoodBean, read with these getter names.
 */
public class SearchListbean extends GoodBean {

    public SearchListbean(String goodsImg, String goodsID, String goodstName, String goodsPrice, String goodsIntegral) {
        super(goodsImg, goodsID, goodstName, goodsPrice, "", "", goodsIntegral);
    }

    public String getGoodsimg() {
        return getGoodsImg();
    }

    public String getGoodsid() {
        return getGoodsID();
    }

    public String getGoodsname() {
        return getGoodstName();
    }

    public String getGoodsprice() {
        return getGoodsPrice();
    }
}
