package com.dorrizo.siliaoshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.data.ClassifyOneBean;
import com.dorrizo.siliaoshop.data.ClassifyTwoBean;
import com.dorrizo.siliaoshop.ui.activity.GoodListActivity;

import java.util.List;

/**
 * Categories: each ClassifyOneBean is a group header, its child list the sub-categories. A tap on
 * a sub-category opens GoodListActivity with its code as "classCode".
 */
public class ClassifyAdapter extends BaseExpandableListAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<ClassifyOneBean> mResult;

    public ClassifyAdapter(Context context, List<ClassifyOneBean> mResult) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.mResult = mResult;
    }

    @Override
    public int getGroupCount() {
        return mResult.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mResult.get(groupPosition).getChildList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mResult.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mResult.get(groupPosition).getChildList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_classify_group, parent, false);
            holder = new GroupHolder();
            holder.name = (TextView) convertView.findViewById(R.id.classify_group_name);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        holder.name.setText(mResult.get(groupPosition).getItemName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_classify_child, parent, false);
            holder = new ChildHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.classify_child_img);
            holder.name = (TextView) convertView.findViewById(R.id.classify_child_name);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        final ClassifyTwoBean bean = mResult.get(groupPosition).getChildList().get(childPosition);
        Picasso.with(mContext).load(bean.getItemImg()).resize(200, 200).into(holder.img);
        holder.name.setText(bean.getItemName());
        // The listener is set again on every bind so a recycled row opens the category it shows now.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GoodListActivity.class);
                intent.putExtra("classCode", bean.getItemCode());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private static class GroupHolder {
        TextView name;
    }

    private static class ChildHolder {
        ImageView img;
        TextView name;
    }
}
