/*
 * Backs a two-level shopping cart list in which each group is a store (ShoppingBean) and each
 * child is one cart item (ShoppingGoodBean) from that store's goods list. Child rows carry plus,
 * minus and delete buttons, and each button sends a request through OkHttpClientManager. Only when
 * the server's JSON answers with Result "true" does the success callback change the shared bean
 * list, refresh the list and rewrite the two total views passed to the constructor. The loading
 * dialog built in the constructor is handed to every request, and the lastNum field is written by
 * the buttons and by each row's quantity text watcher.
 */
package com.dorrizo.siliaoshop.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.data.ShoppingBean;
import com.dorrizo.siliaoshop.data.ShoppingGoodBean;
import com.dorrizo.siliaoshop.netutil.OkHttpClientManager;
import com.dorrizo.siliaoshop.utils.MyToast;
import com.dorrizo.siliaoshop.view.LoadingDialog;

import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private LoadingDialog mLoading;
    private LayoutInflater mInflater;
    /**
     * Held by reference, not copied, so deletions here remove items, and whole stores, from the
     * caller's own list.
     */
    private List<ShoppingBean> shoppingBeanList;
    /**
     * Views outside the list that showTotals rewrites with the cart-wide item count and amount.
     */
    private TextView mNumbers, mMoenys;
    private OnTextChangeListener editListener;
    /**
     * One field for the whole adapter: it holds the quantity from whichever row was touched last,
     * starting at 1.
     */
    int lastNum = 1;

    public ShoppingListAdapter(Context context, List<ShoppingBean> shoppingBeanList, TextView numbers, TextView moenys) {
        this.mContext = context;
        this.shoppingBeanList = shoppingBeanList;
        mInflater = LayoutInflater.from(mContext);
        mNumbers = numbers;
        mMoenys = moenys;
        mLoading = new LoadingDialog(mContext);
        // Touching outside the dialog does not dismiss it while a request is running.
        mLoading.setCanceledOnTouchOutside(false);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
    }

    @Override
    public int getGroupCount() {
        return shoppingBeanList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every store must have a non-null goods list, because this is called for each group.
        return shoppingBeanList.get(groupPosition).getGoodsList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return shoppingBeanList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return shoppingBeanList.get(groupPosition).getGoodsList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions; hasStableIds returns false, so they are not promised to follow
        // an item when the data changes.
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
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // Only a new row is inflated and has its views looked up; a recycled row reuses the holder
        // kept in its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.shopping_groupview, null);
            holder = new GroupViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.groupview_img);
            holder.name = (TextView) convertView.findViewById(R.id.groupview_text);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        ShoppingBean shopping = shoppingBeanList.get(groupPosition);
        // An empty image URL shows the launcher icon directly, and a non-empty one is loaded by
        // Picasso with the same icon as the error fallback. getStoreImg must not return null here.
        if (shopping.getStoreImg().equals("")) {
            holder.img.setImageResource(R.mipmap.ic_launcher);
        } else {
            Picasso.with(mContext).load(shopping.getStoreImg()).error(mContext.getResources().getDrawable(R.mipmap.ic_launcher)).into(holder.img);
        }
        holder.name.setText(shopping.getStoreName());
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, final ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.shopping_chidlview, null);
            holder = new ChildViewHolder();
            holder.delete = (Button) convertView.findViewById(R.id.chidlview_delete);
            holder.img = (ImageView) convertView.findViewById(R.id.chidlview_img);
            holder.name = (TextView) convertView.findViewById(R.id.chidlview_name);
            holder.number = (EditText) convertView.findViewById(R.id.chidlview_num);
            holder.add = (Button) convertView.findViewById(R.id.chidlview_add);
            holder.cut = (Button) convertView.findViewById(R.id.chidlview_cut);
            holder.price = (TextView) convertView.findViewById(R.id.chidlview_price);
            holder.styleName = (TextView) convertView.findViewById(R.id.chidlview_styleName);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // goodbean and the positions are final and captured by the click handlers below, so each
        // handler acts on the item bound during this call.
        final ShoppingGoodBean goodbean = shoppingBeanList.get(groupPosition).getGoodsList().get(childPosition);
        ImageLoader.getInstance().displayImage(goodbean.getGoodsImg(), holder.img);
        holder.name.setText(goodbean.getGoodstName());
        // getGoodsNumber returns a String, so setText shows it as text rather than treating it as
        // a resource id.
        holder.number.setText(goodbean.getGoodsNumber());
        holder.price.setText(goodbean.getOnePrice());
        holder.styleName.setText(goodbean.getStyleName());
        // A new watcher is built on every bind, and the field keeps only the latest one.
        editListener = new OnTextChangeListener(holder);
        final EditText numberView = holder.number;
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A typed number counts; an empty field counts as the quantity in the cart.
                String typed = numberView.getText().toString().trim();
                // Example: the field shows 3, so num becomes 4, which is written to the store's
                // total and sent to the server. The field itself changes only after the server
                // confirms. Text that is not an integer makes parseInt throw.
                int num = Integer.parseInt(typed.equals("") ? goodbean.getGoodsNumber() : typed);
                num++;
                lastNum = num;
                // This is written before the request is sent, so it does not depend on the
                // server's answer.
                shoppingBeanList.get(groupPosition).setTotalnum(String.valueOf(num));
                changecarnum(goodbean.getId(), goodbean.getStyleID(), num, numberView, groupPosition, childPosition);
            }
        });
        holder.cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String typed = numberView.getText().toString().trim();
                int num = Integer.parseInt(typed.equals("") ? goodbean.getGoodsNumber() : typed);
                // The quantity never drops below 1 through this button: at 1 the click does
                // nothing and sends no request.
                if (num > 1) {
                    num--;
                    lastNum = num;
                    changecarnum(goodbean.getId(), goodbean.getStyleID(), num, numberView, groupPosition, childPosition);
                }
            }
        });
        // addTextChangedListener adds rather than replaces, so a recycled row drops the watcher of
        // its previous bind first.
        holder.number.removeTextChangedListener(holder.watcher);
        // Kept in the holder so the next bind of this recycled row can remove exactly this
        // watcher.
        holder.watcher = editListener;
        holder.number.addTextChangedListener(editListener);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion runs only from the positive button, and setCancelable(false) keeps the
                // back key from closing the dialog.
                new AlertDialog.Builder(mContext).setTitle("是否删除此商品").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deletestore(goodbean.getId(), groupPosition, childPosition);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    private void updateData() {
        notifyDataSetChanged();
    }

    /**
     * Deletes the cart entry on the server, then removes it from the local list. groupPosition is
     * the value captured at bind time, so it must still point to the same store when the answer
     * arrives.
     */
    private void deletestore(String cartId, final int groupPosition, final int childPosition) {
        String url = "https://app.shop.example/api/Cart/Delete?cartId=" + cartId;
        OkHttpClientManager.getInstance().get(url, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                try {
                    JSONObject obj = new JSONObject(data);
                    // String.valueOf lets both a boolean true and the string "true" pass the check
                    // below. A reply without Result throws JSONException, which shows the network
                    // error message.
                    String result = String.valueOf(obj.get("Result"));
                    if (result.equals("true")) {
                        // The item is looked up by cartId rather than by childPosition. The last
                        // match wins, and if nothing matches, nothing is removed.
                        int removeLocation = -1;
                        for (int i = 0; i < shoppingBeanList.get(groupPosition).getGoodsList().size(); i++) {
                            ShoppingGoodBean item = shoppingBeanList.get(groupPosition).getGoodsList().get(i);
                            if (item.getId().equals(cartId)) {
                                removeLocation = i;
                            }
                        }
                        if (removeLocation >= 0) {
                            shoppingBeanList.get(groupPosition).getGoodsList().remove(removeLocation);
                        }
                        if (shoppingBeanList.get(groupPosition).getGoodsList().size() == 0) {
                            // A store left with no items is removed as a group as well.
                            shoppingBeanList.remove(groupPosition);
                        }
                        updateData();
                        // Recompute the totals of all stores without the deleted item
                        showTotals();
                        MyToast.showMsg("商品已删除");
                    }
                } catch (JSONException e) {
                    MyToast.showMsg(mContext.getResources().getString(R.string.network_error));
                }
            }

            // A failed delete changes nothing locally and shows no message.
            @Override
            public void fail(Request request, Exception e) {
            }
        }, mLoading, true);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {

    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return 0;
    }

    private static class ChildViewHolder {
        private ImageView img;
        private TextView name;
        private EditText number;
        private Button add, cut, delete;
        private TextView price, styleName;
        private TextWatcher watcher;
    }

    private static class GroupViewHolder {
        private ImageView img;
        private TextView name;
    }

    private void changecarnum(String cartId, String styleId, int num, final EditText numberView, final int groupPosition, final int childPosition) {
        String url = "https://app.shop.example/api/Cart/ChangeCartNum";
        String json = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("cartId", cartId);
            // The quantity is sent as a JSON string, e.g. "4" rather than the number 4.
            obj.put("number", "" + num);
            obj.put("styleId", styleId);
            json = obj.toString();
        } catch (JSONException e) {
        }
        OkHttpClientManager.getInstance().post(url, json, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                try {
                    JSONObject obj = new JSONObject(data);
                    String result = String.valueOf(obj.get("Result"));
                    if (result.equals("true")) {
                        // Shows the quantity sent and stored, not the shared lastNum.
                        numberView.setText("" + num);
                        // The line amount is unit price times quantity, e.g. 12.5 × 4 gives 50.0,
                        // stored as "50.0". The positions used are those captured when the row was
                        // bound.
                        double amount = Double.parseDouble(shoppingBeanList.get(groupPosition).getGoodsList().get(childPosition).getOnePrice());
                        shoppingBeanList.get(groupPosition).getGoodsList().get(childPosition).setGoodsNumber(String.valueOf(num));
                        amount = amount * num;
                        shoppingBeanList.get(groupPosition).getGoodsList().get(childPosition).setPrice(String.valueOf(amount));
                        notifyDataSetChanged();
                        // Recompute the totals of all stores in the cart
                        showTotals();
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void fail(Request request, Exception e) {
                // On failure the field and the bean keep their old quantity.
                MyToast.showMsg(mContext.getResources().getString(R.string.network_error));
            }
        }, mLoading, true);
    }

    /** Shows the count and amount of all stores in the cart. */
    private void showTotals() {
        int goodsNum = 0;
        double goodsPrices = 0;
        // Every item's getGoodsNumber and getPrice must parse as numbers. Example: items with
        // count 2 and price 10.0 and count 1 and price 5.5 give a count of 3 and an amount of
        // 15.5.
        for (int s = 0; s < shoppingBeanList.size(); s++) {
            for (int i = 0; i < shoppingBeanList.get(s).getGoodsList().size(); i++) {
                goodsNum += Integer.parseInt(shoppingBeanList.get(s).getGoodsList().get(i).getGoodsNumber());
                goodsPrices += Double.parseDouble(shoppingBeanList.get(s).getGoodsList().get(i).getPrice());
            }
        }
        // The amount uses Double's default text form, e.g. "15.5", or "1.0E7" once a sum reaches
        // ten million.
        mMoenys.setText(String.valueOf(goodsPrices));
        mNumbers.setText(String.valueOf(goodsNum));
    }

    /**
     * Watches one row's quantity field. Only afterTextChanged acts, and it updates lastNum without
     * touching the bean or the server.
     */
    class OnTextChangeListener implements TextWatcher {
        ChildViewHolder holder = null;

        public OnTextChangeListener(ChildViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String numString = s.toString();
            // Clearing the field resets lastNum to 1 but leaves the bean's quantity as it was.
            if (numString == null || numString.equals("")) {
                lastNum = 1;
                return;
            } else {
                // The trimmed text must be an integer, or parseInt throws.
                int numInt = Integer.parseInt(numString.trim());
                // Values below 1 are rejected and lastNum keeps its previous value.
                if (numInt < 1) {
                    MyToast.showMsg("");
                    return;
                } else {
                    // Moves the cursor to the end of the accepted number.
                    holder.number.setSelection(holder.number.getText().toString().length());
                    lastNum = numInt;
                    return;
                }
            }

        }
    }
}
