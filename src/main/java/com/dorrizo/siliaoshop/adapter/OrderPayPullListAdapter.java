/*
 * Shows a user's orders from a list of UserOrderListBean, with each row giving the store name,
 * order ID, amount and time. Tapping a row's layout opens OrderInfoActivity with the order ID, the
 * total amount, the total integral and the page type given at construction. Rows are recycled
 * through MyOrderPayViewHolder kept in the view's tag.
 */
package com.dorrizo.siliaoshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.data.UserOrderListBean;
import com.dorrizo.siliaoshop.ui.activity.OrderInfoActivity;

import java.util.ArrayList;

public class OrderPayPullListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<UserOrderListBean> mResult;
    /**
     * Forwarded to the order screen as text, so a type of 2 is sent as "2" under the key "type".
     */
    private int type;

    public OrderPayPullListAdapter(Context mContext, ArrayList<UserOrderListBean> mResult,
                                   int type) {
        super();
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.mResult = mResult;
        this.type = type;// 定义区分是哪个页面支付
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

        MyOrderPayViewHolder holder;
        // Inflates and caches the row's views only when there is no view to recycle. Otherwise the
        // holder is taken from the tag.
        if (convertView == null) {
            holder = new MyOrderPayViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_orderpay, null);
            holder.mLayout = (LinearLayout) convertView
                    .findViewById(R.id.orderpay_layot);
            holder.storeName = (TextView) convertView
                    .findViewById(R.id.orderpay_item_storename);
            holder.orderId = (TextView) convertView
                    .findViewById(R.id.orderpay_item_orderId);
            holder.totalmount = (TextView) convertView
                    .findViewById(R.id.orderpay_item_totalmount);
            holder.time = (TextView) convertView
                    .findViewById(R.id.orderpay_item_time);
            convertView.setTag(holder);
        } else {
            holder = (MyOrderPayViewHolder) convertView.getTag();
        }
        // Captured by the click listener below. Because the listener is replaced on every bind, a
        // recycled row opens the order it currently shows.
        final UserOrderListBean data = mResult.get(position);
        holder.mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String orderId = data.getOrderId();
                Intent intent = new Intent(mContext, OrderInfoActivity.class);
                intent.putExtra("type", String.valueOf(type));
                // OrderInfoActivity must read the same keys: "type", "totalAmount",
                // "totalIntegral" and "orderID".
                intent.putExtra("totalAmount", data.getTotalAmount());
                intent.putExtra("totalIntegral", data.getTotalIntegral());
                intent.putExtra("orderID", orderId);
                mContext.startActivity(intent);
            }
        });
        holder.storeName.setText(data.getStoreName());
        holder.orderId.setText(data.getOrderId());
        //如果没有积分就不显示
        if (data.getTotalIntegral().equals("0.0")) {
            holder.totalmount.setText(data.getTotalAmount());
        } else {
            // The integral test above is an exact string match on "0.0". For example, amount
            // "30.00" with integral "5.0" shows "30.00+5.0" followed by the points label. An
            // integral written as "0" or "0.00" does not match and would still be appended.
            holder.totalmount.setText(data.getTotalAmount() + "+"
                    + data.getTotalIntegral() + "积分");
        }
        // The time string is shown exactly as the bean holds it.
        holder.time.setText(data.getTime());
        return convertView;
    }

    class MyOrderPayViewHolder {
        TextView storeName, orderId, totalmount, time;
        LinearLayout mLayout;
    }
}
