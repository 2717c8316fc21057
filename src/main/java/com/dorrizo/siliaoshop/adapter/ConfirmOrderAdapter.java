/*
 * Lists the goods of an order being confirmed, one row per ConfirmOrderBean with image, name,
 * number text, style and price, recycling rows through a ViewHolder in the view tag.
 */
package com.dorrizo.siliaoshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.data.ConfirmOrderBean;

import java.util.ArrayList;

public class ConfirmOrderAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ConfirmOrderBean> mResult;
	private LayoutInflater mInflater;
	public ConfirmOrderAdapter(Context context,ArrayList<ConfirmOrderBean> data){
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mResult = data;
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
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_orderlist, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.orderlist_img);
			holder.name = (TextView) convertView.findViewById(R.id.orderlist_name);
			holder.number = (TextView) convertView.findViewById(R.id.orderlist_number);
			holder.styleName = (TextView) convertView.findViewById(R.id.orderlist_styleName);
			holder.price = (TextView) convertView.findViewById(R.id.orderlist_price);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		ConfirmOrderBean bean = mResult.get(position);
		// No resize or error drawable is set here, unlike the collection list.
		Picasso.with(mContext).load(bean.getGoodsImg()).into(holder.icon);
		holder.name.setText(bean.getGoodsname());
		holder.number.setText(bean.getGoodsnumber());
		holder.styleName.setText(bean.getStyleName());
		// Only the exact string "0" counts as no points; any other value adds a suffix, e.g. price
		// "12.00" with integral "50" shows 12.00+50积分.
		if(bean.getIntegral().equals("0")){
			holder.price.setText(bean.getPrice());
		}else{
			holder.price.setText(bean.getPrice()+"+"+bean.getIntegral()+"积分");
		}
		return convertView;
	}
	
	/**
	 * Holds the five row views so getView looks them up only when it inflates a row.
	 */
	class ViewHolder{
		ImageView icon;
		TextView name;
		TextView number;
		TextView styleName;
		TextView price;
	}

}
