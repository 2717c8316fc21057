/*
 * Feeds a grid of HomeFastViewBean entries, and each cell's text is the entry's fast name. The
 * count and items come only from mResult. A tap first checks the network through
 * Utils.getNetState. When online, it compares the entry's fast ID against fixed values. When
 * offline, it shows ErrorMsg in a toast through MyToast. Cells are recycled through a ViewHolder
 * kept in the view's tag.
 */
package com.dorrizo.siliaoshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.data.HomeFastViewBean;
import com.dorrizo.siliaoshop.utils.MyToast;
import com.dorrizo.siliaoshop.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeGridViewAdapter extends BaseAdapter {
    private Context context;
    private String[] names = {"强烈推荐", "饲料精品", "兑换中心", "我要消费"};
    private int imgs[] = {R.drawable.home_1, R.drawable.home_2, R.drawable.home_3, R.drawable.home_4};
    private List<Map<String, Object>> list = null;
    private List<HomeFastViewBean> mResult;
    /**
     * Message shown in a toast when Utils.getNetState reports no connection.
     */
    private String ErrorMsg = "网络断开链接";

    public HomeGridViewAdapter(Context context, List<HomeFastViewBean> mResult) {
        this.context = context;
        list = new ArrayList<Map<String, Object>>();
        // names and imgs are paired by index, so imgs must be at least as long as names or the
        // loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < names.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("name", names[i]);
            map.put("img", imgs[i]);
            list.add(map);
        }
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
        View view;
        ViewHolder holder;

        // With no view to recycle, the cell layout is inflated and its views are cached in a new
        // holder. Otherwise the holder saved on the recycled view is reused.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.home_gridview_item, null);
            holder = new ViewHolder();

            holder.img = (ImageView) view.findViewById(R.id.home_gridview_img);
            holder.tv = (TextView) view.findViewById(R.id.home_gridview_tv);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // The label is read from the bean at this position on every bind, so a recycled cell shows
        // its current entry.
        holder.tv.setText(mResult.get(position).getFastName());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check runs before any ID comparison, so an offline tap always ends
                // at the toast.
                if (Utils.getNetState(context)) {
                    // IDs are compared as strings with equals, so "51" matches but "051" does not.
                    // A null fast ID would throw here.
                    if (mResult.get(position).getFastID().equals("51")) {

                    } else if (mResult.get(position).getFastID().equals("53")) {

                    } else if (mResult.get(position).getFastID().equals("54")) {

                    } else if (mResult.get(position).getFastID().equals("57")) {

                    } else {
                    }
                } else {
                    MyToast.showMsg(ErrorMsg);
                }
            }
        });

        // Returning false reports the long press as unhandled rather than consuming it.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        return view;
    }

    private class ViewHolder {
        ImageView img;
        TextView tv;
    }
}
