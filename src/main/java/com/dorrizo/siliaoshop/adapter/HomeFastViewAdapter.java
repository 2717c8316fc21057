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

import java.util.List;
import java.util.Map;

/**
 * The home page's quick entries (map keys imgUrl, name, link): image and name. Item clicks are
 * handled by HomePage's OnItemClickListener, so the item views get no listeners here.
 */
public class HomeFastViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<Map<String, String>> mResult;

    public HomeFastViewAdapter(Context context, List<Map<String, String>> mResult) {
        this.mContext = context;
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_gridview_item, parent, false);
            holder = new ViewHolder();

            holder.img = (ImageView) convertView.findViewById(R.id.home_gridview_img);
            holder.tv = (TextView) convertView.findViewById(R.id.home_gridview_tv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, String> item = mResult.get(position);
        Picasso.with(mContext).load(item.get("imgUrl")).into(holder.img);
        holder.tv.setText(item.get("name"));
        return convertView;
    }

    private static class ViewHolder {
        ImageView img;
        TextView tv;
    }
}
