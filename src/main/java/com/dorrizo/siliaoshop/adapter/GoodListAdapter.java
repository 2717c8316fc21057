/*
 * Binds a list of GoodBean items to list rows. Each row shows the item's image, loaded by Picasso
 * at 200 by 200 pixels, along with its name and its price. Tapping a row opens GoodsInfoActivity
 * with the whole bean passed as a serializable extra under "data". The adapter keeps the caller's
 * list itself, so the count and the rows follow whatever that list holds when each call is made.
 * Rows are recycled through a ViewHolder stored in the row's tag.
 */
package com.dorrizo.siliaoshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.data.GoodBean;
import com.dorrizo.siliaoshop.ui.activity.GoodsInfoActivity;

import java.util.List;

public class GoodListAdapter extends BaseAdapter {
    /**
     * Created once in the constructor from the given context and reused for every inflated row.
     */
    private LayoutInflater mInflater;
    private List<GoodBean> goodList;
    private Context mContext;

    public GoodListAdapter(List<GoodBean> goodList, Context context) {
        this.goodList = goodList;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // child views are looked up once. A recycled row instead takes the holder saved in its
        // tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_goodlist_layout, null);
            holder = new ViewHolder();

            holder.img = (ImageView) convertView.findViewById(R.id.adapter_goodList_img);
            holder.name = (TextView) convertView.findViewById(R.id.adapter_goodList_name);
            holder.price = (TextView) convertView.findViewById(R.id.adapter_goodList_price);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the click listener below can capture the bean for this position.
        final GoodBean item = goodList.get(position);
        Picasso.with(mContext).load(item.getGoodsImg()).resize(200,200).into(holder.img);
        holder.name.setText(item.getGoodstName());
        String price = item.getGoodsPrice();
        // Only the exact string "0.00" becomes "0"; any other value, such as "12.50", is shown
        // unchanged after the currency prefix from the string resources. The price must not be
        // null, since equals is called on it.
        if(price.equals("0.00")){
            price = "0";
        }
        holder.price.setText(mContext.getResources().getString(R.string.monery)+price);
        // A new listener is set on every bind and replaces the one from the row's earlier
        // position, so a recycled row opens the item it shows now.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GoodsInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", item);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        ImageView img;
        TextView name;
        TextView price;
    }
}
