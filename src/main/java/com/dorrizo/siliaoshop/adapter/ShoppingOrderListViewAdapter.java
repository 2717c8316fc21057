/*
 * Fills each row of an order list from one ShoppingOrderlistBean in the given list. What a row
 * shows depends on the global UserRelated.userGrade: grade "1" shows the user id with a user icon
 * and both bonus amounts, and any other grade shows the store user id with a store icon and hides
 * the bonus views. Rows are recycled through a holder kept in the view tag, so each view that a
 * branch changes has to be set again on every bind.
 */
package com.dorrizo.siliaoshop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.data.ShoppingOrderlistBean;
import com.dorrizo.siliaoshop.data.UserRelated;

import java.util.ArrayList;

public class ShoppingOrderListViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Held by reference, so the caller's changes show once notifyDataSetChanged is called.
     */
    private ArrayList<ShoppingOrderlistBean> mdata;
    private Context mContext;

    public ShoppingOrderListViewAdapter(Context mContext, ArrayList<ShoppingOrderlistBean> mdata) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.mdata = mdata;
    }

    @Override
    public int getCount() {
        return mdata.size();
    }

    @Override
    public Object getItem(int position) {
        return mdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply list positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        shoppingorderViewHolder holder = null;
        // Only a new row is inflated and looked up; a recycled row reuses the holder from its tag.
        if (convertView == null) {
            holder = new shoppingorderViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_shoppingorderlistview, null);
            holder.title_img = (ImageView) convertView.findViewById(R.id.shoppingorder_item_img);
            holder.title = (TextView) convertView.findViewById(R.id.shoppingorder_item_title);
            holder.title_text = (TextView) convertView.findViewById(R.id.shoppingorder_item_text);
            holder.mode = (TextView) convertView.findViewById(R.id.shoppingorder_item_mode);
            holder.ordermoeny = (TextView) convertView.findViewById(R.id.shoppingorder_item_allmoeny);
            holder.alreaymoeny = (TextView) convertView.findViewById(R.id.shoppingorder_item_alreaymoeny);
            holder.moeny = (TextView) convertView.findViewById(R.id.shoppingorder_item_moeny);
            holder.orderid = (TextView) convertView.findViewById(R.id.shoppingorder_item_orderid);
            holder.time = (TextView) convertView.findViewById(R.id.shoppingorder_item_time);
            holder.alreaymoeny_text = (TextView) convertView.findViewById(R.id.shoppingorder_item_alreaymoeny_text);
            holder.moeny_text = (TextView) convertView.findViewById(R.id.shoppingorder_item_moeny_text);
            convertView.setTag(holder);
        } else {
            holder = (shoppingorderViewHolder) convertView.getTag();
        }
        ShoppingOrderlistBean bean = mdata.get(position);
        // Each branch below then loads its own icon, without resizing, into the same view.
        Picasso.with(mContext).load(R.drawable.shoppingorder_store).resize(20, 20).into(holder.title_img);
        // userGrade is read on every bind and must not be null.
        if (UserRelated.userGrade.equals("1")) {
            Picasso.with(mContext).load(R.drawable.shoppingorder_user).into(holder.title_img);
            // The already-returned amount view serves as the marker for all four bonus views,
            // which are switched only when they differ, since a recycled row may come from the
            // other branch.
            if (holder.alreaymoeny.getVisibility() == View.GONE) {
                holder.alreaymoeny.setVisibility(View.VISIBLE);
                holder.moeny.setVisibility(View.VISIBLE);
                holder.alreaymoeny_text.setVisibility(View.VISIBLE);
                holder.moeny_text.setVisibility(View.VISIBLE);
            }
            // Both amounts get a ¥ prefix, e.g. a bean value of "12.00" shows as ¥12.00.
            holder.alreaymoeny.setText("¥" + bean.getReturnedBonus());
            holder.moeny.setText("¥" + bean.getMaxReturnBonus());
            holder.title.setText(bean.getUserid());
        } else {
            Picasso.with(mContext).load(R.drawable.shoppingorder_store).into(holder.title_img);
            if (holder.alreaymoeny.getVisibility() == View.VISIBLE) {
                holder.alreaymoeny.setVisibility(View.GONE);
                holder.moeny.setVisibility(View.GONE);
                holder.alreaymoeny_text.setVisibility(View.GONE);
                holder.moeny_text.setVisibility(View.GONE);
            }
            holder.title.setText(bean.getStoreUserid());
        }
        // "true" sets the title color and "false" the row layout's own. Values other than "true"
        // and "false" leave the previous row's text.
        if (bean.getCavedpayment().equals("true")) {
            holder.title_text.setTextColor(mContext.getResources().getColor(R.color.title));
            holder.title_text.setText("已付款");
        } else if (bean.getCavedpayment().equals("false")) {
            holder.title_text.setTextColor(Color.parseColor("#666666"));
            holder.title_text.setText("未付款");
        }
        // null shows online payment, and the codes "1", "2" and "3" each set a provider name. Any
        // other code leaves the text from the recycled row.
        String mode_str = bean.getPayMethod();
        if (mode_str == null) {
            holder.mode.setText("在线支付");
        } else if (mode_str.equals("1")) {
            holder.mode.setText("支付宝");
        } else if (mode_str.equals("2")) {
            holder.mode.setText("微信");
        } else if (mode_str.equals("3")) {
            holder.mode.setText("拉卡拉");
        }
        // Order amount, id and time are set on every bind, so recycled rows never keep old values
        // here.
        holder.ordermoeny.setText("¥" + bean.getOrderMoney());
        holder.orderid.setText(bean.getOrderid());
        holder.time.setText(bean.getTime());
        return convertView;
    }

    /**
     * Caches one row's view lookups; one is created for each inflated row.
     */
    class shoppingorderViewHolder {
        ImageView title_img;
        TextView title_text;
        TextView mode;
        TextView ordermoeny;
        TextView orderid;
        TextView time;
        TextView title;
        TextView alreaymoeny;
        TextView moeny;
        TextView alreaymoeny_text;
        TextView moeny_text;
    }
}
