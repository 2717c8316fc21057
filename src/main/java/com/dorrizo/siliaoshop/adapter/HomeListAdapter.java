package com.dorrizo.siliaoshop.adapter;

import android.content.Context;

import com.dorrizo.siliaoshop.data.HomeGoodsBean;

import java.util.List;

/**
 * The home page's "we recommend" goods list: the goods cards of RecommendGridAdapter with
 * home_type "0" (the Position=0 feed, as in BoutiqueActivity). A tap opens GoodsInfoActivity.
 */
public class HomeListAdapter extends RecommendGridAdapter {

    public HomeListAdapter(Context mContext, List<HomeGoodsBean> mResult) {
        super(mContext, mResult, "0");
    }
}
