/*
 * Lists payment options that behave like radio buttons. Each row's map supplies "icon" (a drawable
 * resource ID), "title" and "content", and a parallel list of Boolean flags records which row is
 * selected. Checking a box sets that row's flag and clears all the others. It also writes the
 * row's title into the static OrderPayActivity.selectPay and redraws the list, so every checkbox
 * reflects the flags again.
 */
package com.dorrizo.siliaoshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.ui.activity.OrderPayActivity;

import java.util.List;
import java.util.Map;

public class OrderpayListAdapter extends BaseAdapter{

    private LayoutInflater mInflater;
    private Context mContext;
    private List<Map<String, Object>> mData;
    /**
     * Indexed by the same positions as mData and shared with the caller, so selections made here
     * are visible to it. The list must have an entry for every position in mData.
     */
    private List<Boolean> mIsChecked;

    public OrderpayListAdapter(Context context,List<Map<String,Object>> mData,List<Boolean> isChecked){
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mData = mData;
        mIsChecked = isChecked;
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
        OrderpayViewHolder holder;
        if (convertView == null) {
            holder = new OrderpayViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_orderpay_list_itme, null);

            holder.pay_layout = (LinearLayout) convertView.findViewById(R.id.orderpay_list_item_layout);
            holder.icon = (ImageView) convertView.findViewById(R.id.orderpay_list_item_img);
            holder.title = (TextView) convertView.findViewById(R.id.orderpay_list_item_title);
            holder.mContent = (TextView) convertView.findViewById(R.id.orderpay_list_item_content);
            holder.pay = (CheckBox) convertView.findViewById(R.id.orderpay_list_item_cb);
            convertView.setTag(holder);
        } else {
            holder = (OrderpayViewHolder) convertView.getTag();
        }
        Map<String,Object> data = mData.get(position);

        // The icon value is read through its string form, so it may be stored as an Integer or as
        // a numeric string. A missing key gives "null", and parseInt then throws
        // NumberFormatException.
        holder.icon.setImageResource(Integer.parseInt(String.valueOf(data.get("icon"))));
        // The "title" and "content" entries must be present, because toString is called on them.
        holder.title.setText(data.get("title").toString());
        holder.mContent.setText(data.get("content").toString());

        // The checked state is read from mIsChecked, not kept in the CheckBox, so a recycled row
        // shows the flag for its current position. The previous bind's listener is dropped first so
        // it does not fire for its old position.
        holder.pay.setOnCheckedChangeListener(null);
        holder.pay.setChecked(mIsChecked.get(position));
        // Copied to a final local so the anonymous click listener can capture it.
        final OrderpayViewHolder finalHolder = holder;
        holder.pay_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the row checks the box, which runs the change listener below.
                // If the box is already checked, setChecked(true) changes nothing and the listener
                // does not fire.
                finalHolder.pay.setChecked(true);
            }
        });
        holder.pay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Only a check changes the flags. For example, flags [false, true, false] become
                // [true, false, false] when row 0 is checked, and selectPay becomes row 0's title.
                // An uncheck leaves the flags alone, so the redraw below sets the box back to
                // checked.
                if (isChecked) {
                    for (int i = 0; i < mIsChecked.size(); i++) {
                        if (i == position) {
                            mIsChecked.set(i, true);
                            OrderPayActivity.selectPay = mData.get(position).get("title").toString();
                        } else {
                            mIsChecked.set(i, false);
                        }
                    }
                }
                // Runs on both check and uncheck and rebinds every visible row from the flags.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }


    class OrderpayViewHolder {
        ImageView icon;
        TextView title;
        TextView mContent;
        CheckBox pay;
        LinearLayout pay_layout;
    }

}
