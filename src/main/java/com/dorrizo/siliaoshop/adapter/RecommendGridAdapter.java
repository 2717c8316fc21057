/*
 * Fills a grid with HomeGoodsBean goods. Each cell shows the image, loaded by Picasso at 400 by
 * 400 pixels, the name, and a price line whose form depends on home_type. Tapping a cell opens
 * GoodsInfoActivity with the goods ID and the same home_type as extras. Cells are recycled through
 * MyViewHolder kept in the view's tag.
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
import com.dorrizo.siliaoshop.data.HomeGoodsBean;
import com.dorrizo.siliaoshop.ui.activity.GoodsInfoActivity;

import java.util.List;

public class RecommendGridAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private Context mContext;
	private List<HomeGoodsBean> mResult = null;
	/**
	 * Compared with "2" on every bind and passed on to the detail screen. It must not be null,
	 * since equals is called on it.
	 */
	private String home_type = "";
	private int goodstype=1;
	public RecommendGridAdapter(Context mContext,List<HomeGoodsBean> mResult,String home_type) {
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		this.mResult = mResult;
		this.home_type = home_type;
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
		MyViewHolder holder;
		if (convertView == null) {
			holder = new MyViewHolder();
			// Passing the parent with attachToRoot false gives the cell layout parameters from the
			// grid without adding it to the grid here.
			convertView = mInflater.inflate(R.layout.adapter_homefastgrid, parent,false);
			
			holder.layout = (LinearLayout) convertView.findViewById(R.id.homefastgrid_layout);
			holder.image = (ImageView) convertView.findViewById(R.id.homefastgrid_img);
			holder.name=(TextView) convertView.findViewById(R.id.homefastgrid_text);
			holder.price=(TextView) convertView.findViewById(R.id.homefastgrid_moeny);
			convertView.setTag(holder);
			
		} else {
			holder = (MyViewHolder) convertView.getTag();
		}
		
		final HomeGoodsBean bean = mResult.get(position);
		Picasso.with(mContext).load(bean.getImg()).resize(400,400).into(holder.image);
		holder.name.setText(bean.getName());
        String goodsprice= bean.getGoodsPrice();
        // "-1.0" is shown as "0.0". For example, price "-1.0" with integral "5.0" under home_type
        // "2" shows "¥0.0", the coin label, "+5.0" and then the points label.
        if (goodsprice.equals("-1.0")){
            goodsprice="0.0";
        }
        String integral= bean.getIntegral();
        // Integral gets the same "-1.0" to "0.0" mapping as the price. Both strings must be
        // non-null.
        if (integral.equals("-1.0")){
            integral="0.0";
        }

        // home_type 为 2 时显示积分
        if(home_type.equals("2")){

            holder.price.setText("¥"+goodsprice+"金币+"+integral+"积分");
        }else{

            // Other home types show the price without points.
            holder.price.setVisibility(View.VISIBLE);
            holder.price.setText("¥" + goodsprice+"金币");
        }
        
        // Replaced on every bind so a recycled cell opens the goods it currently shows.
        holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

					Intent intent=new Intent(mContext, GoodsInfoActivity.class);
				    intent.putExtra("goodsID", bean.getId());
				    intent.putExtra("home_type", home_type);
					mContext.startActivity(intent);
				
				
			}
		});
		
		return convertView;
	}
	
	class MyViewHolder {
		LinearLayout layout;
		ImageView image;
		TextView name;
		TextView price;
	}

}
