/*
 * Shows each HomeGoodsBean in the list as an image and a name, reusing row views through a
 * ViewHolder kept in the view tag; images are loaded asynchronously by Picasso.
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
import com.dorrizo.siliaoshop.data.HomeGoodsBean;

import java.util.List;

public class CollectionListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<HomeGoodsBean> goodList;
	public CollectionListAdapter(Context context,List<HomeGoodsBean> dataList ){
		this.mContext = context;
		this.goodList = dataList;
		this.mInflater = LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		return goodList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView =mInflater.inflate(R.layout.adapter_collection_list, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.adapter_collection_img);
			holder.name = (TextView) convertView.findViewById(R.id.adapter_collection_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		HomeGoodsBean item = goodList.get(position);
		// Picasso scales the image to 300 by 300 pixels and shows the launcher icon if the load
		// fails; calling into() on a recycled ImageView replaces that view's earlier request.
		Picasso.with(mContext)
			.load(item.getImg())
			.resize(300, 300)
			.error(mContext.getResources().getDrawable(R.mipmap.ic_launcher))
			.into(holder.img);
		holder.name.setText(item.getName());
		return convertView;
	}
	
	/**
	 * Static, so it holds no reference to the adapter.
	 */
	private static class ViewHolder{
		ImageView img;
		TextView name;
}

}
