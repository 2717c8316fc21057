/*
 * Displays search results from a list of SearchListbean. Each row shows the image, loaded by
 * Picasso at 200 by 200 pixels, the name, and the price with a "¥" prefix. Tapping a row opens
 * GoodsInfoActivity with the goods ID and a home_type of "0". Rows keep their views in a
 * searchlistviewholder stored in the view's tag.
 */
package com.dorrizo.siliaoshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.data.SearchListbean;
import com.dorrizo.siliaoshop.ui.activity.GoodsInfoActivity;

import java.util.ArrayList;

public class SearchListAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private Context mContext;
	private ArrayList<SearchListbean> mResult;
	
	public SearchListAdapter(Context mContext,ArrayList<SearchListbean> mResult) {
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		this.mResult = mResult;
		
	}

	@Override
	public int getCount() {
		return mResult.size();
	}

	@Override
	public Object getItem(int position) {
		return mResult.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// On a recycled row this new holder is replaced by the one read from the tag, so the bind
		// always uses the views cached when the row was first inflated.
		searchlistviewholder holder = new searchlistviewholder();
		if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_searchlistview, null);
            
            holder.layout = (LinearLayout) convertView.findViewById(R.id.searchlistview);
            holder.search_img = (ImageView) convertView.findViewById(R.id.searchlistview_img);
            holder.search_name = (TextView) convertView.findViewById(R.id.searchlistview_text);
            holder.search_price = (TextView) convertView.findViewById(R.id.searchlistview_moeny);
            convertView.setTag(holder);
        }else{
            holder =(searchlistviewholder) convertView.getTag();
        }
		// Captured by the click listener, which is replaced on every bind so a recycled row opens
		// its current result.
		final SearchListbean bean = mResult.get(position);
		Picasso.with(mContext).load(bean.getGoodsimg()).resize(200,200).into(holder.search_img);
		holder.search_name.setText(bean.getGoodsname());
		// The price string is only prefixed, so "12.5" is shown as "¥12.5".
		holder.search_price.setText("¥"+bean.getGoodsprice());
		
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					Intent intent=new Intent(mContext, GoodsInfoActivity.class);
				    intent.putExtra("goodsID", bean.getGoodsid());
				    // Every search result sends the same home_type, "0", whichever item was
				    // tapped.
				    intent.putExtra("home_type", "0");
					mContext.startActivity(intent);
				
			}
		});
		
		return convertView;
	}

	
	class searchlistviewholder {
		LinearLayout layout;
		ImageView search_img;
        TextView search_name;
        TextView search_price;
        
	}


}
