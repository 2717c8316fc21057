/*
 * Renders the address rows of a ListView and sends row actions to the server through
 * OkHttpClientManager. getView binds each row and attaches listeners that capture its position and
 * bean. A set-default click turns the bean into a JSON body that setaddressDefault posts, and
 * handleResult then rewrites isDefaults and redraws. A delete click sends the id with a GET and,
 * on success, removes the row from mData and shifts isDefaults to match. Each request creates a
 * new LoadingDialog in mLoading and hands it to the manager, so only the latest one is referenced.
 */
package com.dorrizo.siliaoshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.data.AddressBean;
import com.dorrizo.siliaoshop.netutil.OkHttpClientManager;
import com.dorrizo.siliaoshop.ui.activity.AddressEditActivity;
import com.dorrizo.siliaoshop.utils.MyToast;
import com.dorrizo.siliaoshop.view.LoadingDialog;

import java.util.ArrayList;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds the saved addresses to rows with edit, delete and set-as-default actions. isDefaults holds
 * the default flag for each mData index, kept in step with the rows when one is deleted.
 */
public class AddressListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<AddressBean> mData;
	/**
	 * getView reads this array by row position, so its length must stay equal to mData.size(); the
	 * constructor, the delete callback and handleResult are the only places that write it.
	 */
	private boolean[] isDefaults = null;
	private String json = "";
	private LoadingDialog mLoading;
	private ListView mListView;
	/**
	 * mData is kept by reference, so deletes here also shrink the caller's list; the default flags
	 * are copied once from each bean and are not read from the beans again.
	 */
	public AddressListAdapter(Context context,ArrayList<AddressBean> mData,ListView listview){
		this.mContext = context;
		this.mInflater =LayoutInflater.from(mContext);
		this.mData = mData;
		this.mListView =listview;
		isDefaults = new boolean[mData.size()];
		for(int i = 0;i<mData.size();i++){
			isDefaults[i] = mData.get(i).getDefault();
		}
		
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled through the holder stored in the view tag; listeners are set again on
		// every bind so they capture this row's position and bean rather than those of an earlier
		// row.
		addViewHolder holder;
		if(convertView == null){
			holder = new addViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_addresslist, null);
			holder.name = (TextView) convertView.findViewById(R.id.address_listview_item_name);
			holder.mobile = (TextView) convertView.findViewById(R.id.address_listview_item_mobile);
			holder.address = (TextView) convertView.findViewById(R.id.address_listview_item_address);
			holder.edit = (ImageButton) convertView.findViewById(R.id.address_listview_item_edit);
			holder.delete = (ImageButton) convertView.findViewById(R.id.address_listview_item_delete);
			holder.setDefault = (RadioButton) convertView.findViewById(R.id.address_listview_item_default);
			convertView.setTag(holder);
		}else{
			holder = (addViewHolder) convertView.getTag();
		}
		
		final AddressBean data = mData.get(position);
		holder.name.setText(data.getName());
		holder.mobile.setText(data.getReceivephone());
		String address = data.getAddress();
		String province = data.getProvince();
		String city = data.getCity();
		String county = data.getCounty();
		// Joins the parts with fixed suffixes after province and city, e.g. province A, city B,
		// county C and address D give A省B市CD.
		holder.address.setText(province+"省"+city+"市"+county+address);
		holder.setDefault.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The body repeats every field of the bean with isDefault forced to true, so the
				// server receives the whole address and not only the flag.
				JSONObject obj = new JSONObject();
				try {
					obj.put("Id", data.getId());
					obj.put("Province", data.getProvince());
					obj.put("City", data.getCity());
					obj.put("County",data.getCounty());
					obj.put("ReceiveName", data.getName());
					obj.put("ReceiveAddress", data.getAddress());
					obj.put("ReceivePhone", data.getReceivephone());
					obj.put("isDefault", true);
					json = obj.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("address",json);
				setaddressDefault(json,position);
			}
		});
		holder.edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,AddressEditActivity.class);
				Bundle bundle = new Bundle();
				// The edit screen gets the bean as a Serializable extra together with type "1".
				bundle.putSerializable("addressInfo",mData.get(position));
				intent.putExtras(bundle);
				intent.putExtra("type", "1");
				mContext.startActivity(intent);
			}
		});
		holder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the position captured at bind time; the success callback later removes
				// that index from mData.
				DeleteAddress(data.getId(),position);
			}
		});
		// The radio's text and check state come from isDefaults, so a click only shows its effect
		// after the request answers and the list redraws.
		boolean  isDefault = isDefaults[position];
		if(isDefault){
			holder.setDefault.setText("已设为默认地址");
		}else{
			holder.setDefault.setText("设为默认地址");
		}
		holder.setDefault.setChecked(isDefault);
		return convertView;
	}

	/*
	 *删除地址请求 
	 */
	private void DeleteAddress(String id, final int location) {
		mLoading = new LoadingDialog(mContext);
		mLoading.setCanceledOnTouchOutside(false);
		String url = "https://app.shop.example/api/ReceiveAddress/DeleteReceiveAddress?&id="+id;
		OkHttpClientManager.getInstance().get(url, new OkHttpClientManager.RequestCallBack() {
			@Override
			public void success(String data) {
				Log.e("Deleadd", "success: " + data);
				try {
					JSONObject obj = new JSONObject(data);
					// String.valueOf matches both a JSON boolean and the string "true"; any other
					// value leaves the list unchanged, and a missing key throws JSONException,
					// which is only printed.
					String result = String.valueOf(obj.get("Result"));
					if(result.equals("true")){
						mData.remove(location);
						// Copies the flags around the removed index, e.g. [F,T,F] with location 0
						// becomes [T,F]: once i reaches location, new index i reads old index i+1.
						boolean[] flags = new boolean[mData.size()];
						for(int i = 0;i<flags.length;i++){
							flags[i] = isDefaults[i<location?i:i+1];
						}
						isDefaults = flags;
						AddressListAdapter.this.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void fail(Request request, Exception e) {

			}
		}, mLoading, true);
	}
	/*
	 * 设为默认地址请求
	 */
	private void setaddressDefault(String json,final int location) {
		mLoading = new LoadingDialog(mContext);
		mLoading.setCanceledOnTouchOutside(false);
		String url = "https://app.shop.example/api/ReceiveAddress/UpdateReceiveAddress";
		OkHttpClientManager.getInstance().post(url,json,new OkHttpClientManager.RequestCallBack() {
			@Override
			public void success(String data) {
				Log.e("addressadapter", "success: " + data);
				handleResult(data,location);
				
			}

			@Override
			public void fail(Request request, Exception e) {
				// Redraws from isDefaults, so the clicked radio no longer shows as default.
				MyToast.showMsg(mContext.getResources().getString(R.string.network_error));
				AddressListAdapter.this.notifyDataSetChanged();
			}
		}, mLoading, true);
	}
	
	/**
	 * When Result is "true", only the flag at location is set; otherwise that row's flag is
	 * cleared, a fixed toast shows and the list redraws. A response that fails to parse is ignored
	 * with no redraw.
	 */
	protected void handleResult(String response,int location) {
		try {
			JSONObject obj = new JSONObject(response);
			String result = String.valueOf(obj.get("Result"));
			if(result.equals("true")){
				// E.g. three rows and location 2 give [false, false, true], which clears any
				// earlier default.
				for(int i = 0;i<isDefaults.length;i++){
					isDefaults[i] = i==location;
				}
				notifyDataSetChanged();
			}else{
				for(int i = 0;i<isDefaults.length;i++){
					if(i == location){
						isDefaults[i] = false;
					}
				}
				MyToast.showMsg("请稍后重试");
				notifyDataSetChanged();
			}
		} catch (JSONException e) {
		}
	}

	class 	addViewHolder{
		TextView name;
		TextView mobile;
		TextView address;
		ImageButton edit;
		ImageButton delete;
		RadioButton setDefault;
	}
}
