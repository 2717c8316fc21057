/*
 * Shows account records from a list of RecrodsListBean. Each row's amount, current balance, remark
 * and time are set directly from the bean. Rows have no click handling and are recycled through
 * recordlistVeiwHolder kept in the view's tag. The count and the items follow the caller's list
 * whenever each call is made.
 */
package com.dorrizo.siliaoshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.data.RecrodsListBean;

import java.util.ArrayList;

/**
 * 记录列表适配器
 */
public class RecordListAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<RecrodsListBean> mResult;

	public RecordListAdapter(Context mContext, ArrayList<RecrodsListBean> mResult) {
		super();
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
		recordlistVeiwHolder holder;
		// Inflates and caches the four text views only when there is no view to recycle. Otherwise
		// the holder stored in the tag is used.
		if (convertView == null) {
			holder = new recordlistVeiwHolder();
			convertView = mInflater.inflate(R.layout.adapter_record_list, null);
			
			holder.amount=(TextView) convertView.findViewById(R.id.record_list_amout);
			holder.current=(TextView) convertView.findViewById(R.id.record_list_current);
			holder.remark=(TextView) convertView.findViewById(R.id.record_list_remark);
			holder.time=(TextView) convertView.findViewById(R.id.record_list_time);
			convertView.setTag(holder);
		} else {
			holder = (recordlistVeiwHolder) convertView.getTag();
		}
		
		final RecrodsListBean data = mResult.get(position);
		
		// Each value goes to setText unchanged, so any number formatting has to come from the
		// bean's strings.
		holder.amount.setText(data.getAmount());
		holder.current.setText(data.getCurrentBalance());
		holder.remark.setText(data.getRemark());
		holder.time.setText(data.getTime());
		
		return convertView;
	}
	
	class  recordlistVeiwHolder{
		TextView amount,current,remark,time;
		
	}

}
