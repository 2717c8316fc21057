package com.dorrizo.siliaoshop.data;

/**
 * A goods summary (goodsImg, goodsID, goodstName, goodsIntegral, goodsPrice) of the home, favourite
 * and product lists: the same row as GoodBean, with the names and argument order these callers use.
 */
public class HomeGoodsBean extends GoodBean {

    public HomeGoodsBean(String name, String img, String id, String integral, String goodsPrice) {
        super(img, id, name, goodsPrice, "", "", integral);
    }

    public String getName() {
        return getGoodstName();
    }

    public String getImg() {
        return getGoodsImg();
    }

    public String getId() {
        return getGoodsID();
    }

    public String getIntegral() {
        return getGoodsIntegral();
    }
}
