/*
 * Fills each record row of a ListView from a CarrayShowRecordListViewBean and recycles views
 * through the holder stored in the tag. Besides copying text fields, getView turns the paid flag
 * string into a status label and masks the middle of the bank number.
 */
package com.dorrizo.siliaoshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.data.CarrayShowRecordListViewBean;

import java.util.ArrayList;

public class CarrayShowRecordListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<CarrayShowRecordListViewBean> mData;
	public CarrayShowRecordListAdapter(Context context,ArrayList<CarrayShowRecordListViewBean> mData){
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mData = mData;
	}
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A null convertView means a new row is inflated and its eight text views are looked up once;
	 * otherwise the cached holder is reused.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CarrayShowViewHolder holder;
		if(convertView == null){
			holder = new CarrayShowViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_carrayshowrecordlistview, null);
			holder.userid = (TextView) convertView.findViewById(R.id.carryshowrecard_item_userid);
			holder.time = (TextView) convertView.findViewById(R.id.carryshowrecard_item_time);
			holder.cavedpay = (TextView) convertView.findViewById(R.id.carryshowrecard_item_cavedpay);
			holder.payMoeny = (TextView) convertView.findViewById(R.id.carryshowrecard_item_paymoeny);
			holder.moeny = (TextView) convertView.findViewById(R.id.carryshowrecard_item_moeny);
			holder.bankname = (TextView) convertView.findViewById(R.id.carryshowrecard_item_backname);
			holder.banknumber = (TextView) convertView.findViewById(R.id.carryshowrecard_item_banknumber);
			holder.userName = (TextView) convertView.findViewById(R.id.carryshowrecard_item_username);
			convertView.setTag(holder);
		}else {
			holder = (CarrayShowViewHolder) convertView.getTag();
		}
		CarrayShowRecordListViewBean bean = mData.get(position);
		holder.userid.setText(bean.getUserId());
		holder.time.setText(bean.getTime());
		// The flag is compared as the strings "true" and "false"; only the "true" branch sets a
		// text colour.
		if(bean.getCavedpay().equals("true")){
			holder.cavedpay.setText("已打款");
			holder.cavedpay.setTextColor(mContext.getResources().getColor(R.color.title));
		}else if(bean.getCavedpay().equals("false")){
			holder.cavedpay.setText("未打款");
		}
		holder.payMoeny.setText(bean.getCarrayshowmoeny());
		holder.moeny.setText(bean.getMoeny());
		holder.bankname.setText(bean.getBank());
		String bankNumber = bean.getBankNumber();
		// Numbers longer than 9 characters keep their first and last four characters and get one
		// asterisk per hidden character, e.g. 1234567890 has middle 56 and shows as (1234**7890).
		if(bankNumber.length()>9){
			String middle = bankNumber.substring(4, bankNumber.length()-4);
			StringBuilder sb = new StringBuilder();
			for(int i = 0;i<middle.length();i++){
				sb.append("*");
			}
			String masked = bankNumber.replace(middle, sb.toString());
			holder.banknumber.setText("("+masked+")");
		}else{
			// Numbers of 9 characters or fewer are shown whole, still wrapped in parentheses.
			holder.banknumber.setText("("+bankNumber+")");
		}
		holder.userName.setText(bean.getUserName());
		return convertView;
	}
	
	/**
	 * Caches the row's text views so recycled rows skip findViewById.
	 */
	class CarrayShowViewHolder{
		TextView userid;
		TextView time;
		TextView cavedpay;
		TextView payMoeny;
		TextView moeny;
		TextView bankname;
		TextView banknumber;
		TextView userName;
	}

}
