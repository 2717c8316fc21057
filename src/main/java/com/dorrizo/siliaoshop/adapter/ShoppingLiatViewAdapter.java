/*
 * Lists the goods of the first cart group and keeps the quantity, amount and points summary views
 * in step with them. Each getView binds a row, refills the three summary TextViews from the group
 * totals, and wires the add, cut and delete buttons. Add and cut post the new quantity through
 * changecarnum. Delete confirms in a dialog and then calls deletestore. Both update the line bean
 * and the group totals in place only when the response Result is "true", then notifyDataSetChanged
 * redraws the rows and summaries. The group list passed by the caller is the one this adapter
 * mutates, and mLoading goes to every request.
 */
package com.dorrizo.siliaoshop.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.data.ShoppingBean;
import com.dorrizo.siliaoshop.data.ShoppingGoodBean;
import com.dorrizo.siliaoshop.netutil.OkHttpClientManager;
import com.dorrizo.siliaoshop.utils.MyToast;
import com.dorrizo.siliaoshop.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingLiatViewAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * When the last line is deleted, the have-data view is hidden and the no-data view is shown.
     */
    private View havedata_layout, nodata_layout;
    private LayoutInflater mInflater;
    /**
     * Summary views, refilled from group 0 totals on every row bind.
     */
    private TextView mNumbers;
    private TextView mMoenys;
    private TextView mIntegrals;
    /**
     * Built once with outside-touch cancelling off, then handed to each request call.
     */
    private LoadingDialog mLoading;
    /**
     * Replaced on every getView, so it holds the watcher made for the row bound most recently.
     */
    private OnTextChangeListener editListener;

    /**
     * Only element 0 is read; its goods list is the adapter's data and is changed in place by
     * deletes and quantity changes.
     */
    private List<ShoppingBean> shoppingBeanList;
    /**
     * Latest quantity taken from a tap or from the watcher; starts at 1.
     */
    int lastNum = 1;

    /**
     * Groups is stored as the same reference, so changes made here to group 0 are visible to the
     * caller's list.
     */
    public ShoppingLiatViewAdapter(Context context, List<ShoppingBean> groups, ArrayList<ShoppingGoodBean> childs, TextView Numbers, TextView Moenys, TextView integrals, View havedataLayout, View nodataLayout) {
        mContext = context;
        shoppingBeanList = groups;
        mInflater = LayoutInflater.from(context);
        mNumbers = Numbers;
        mMoenys = Moenys;
        havedata_layout = havedataLayout;
        nodata_layout = nodataLayout;
        mIntegrals = integrals;
        mLoading = new LoadingDialog(context);
        mLoading.setCanceledOnTouchOutside(false);
    }

    @Override
    public int getCount() {
        // Requires the list to hold at least one group with a goods list; the row count is that
        // list's size.
        return shoppingBeanList.get(0).getGoodsList().size();
    }

    @Override
    public Object getItem(int position) {
        return shoppingBeanList.get(0).getGoodsList().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so after a delete every later row's id shifts down by one.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        Log.e("shopping", shoppingBeanList.toString());
        // Inflate and look up child views only for a new row; a recycled row takes its cached
        // holder from the tag.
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

        //初始化数据
        setAllData();

        // This bean is captured by the listeners below, so taps act on the line bound here.
        final ShoppingGoodBean goodbean = shoppingBeanList.get(0).getGoodsList().get(position);
        Log.e("商品", goodbean.toString());
        ImageLoader.getInstance().displayImage(goodbean.getGoodsImg(), holder.img);
        holder.name.setText(goodbean.getGoodstName());
        holder.number.setText(goodbean.getGoodsNumber());
        // The test uses the line's total points string: exactly "0" shows only the unit price in
        // gold, otherwise unit price plus unit points, e.g. "10+2积分".
        if (goodbean.getIntegral().equals("0")) {
            holder.price.setText(goodbean.getOnePrice() + "金币");
        } else {
            holder.price.setText(goodbean.getOnePrice() + "+" + goodbean.getOneintegral() + "积分");
        }
        holder.styleName.setText(goodbean.getStyleName());

        //设置加减按钮的数据和监听
        editListener = new OnTextChangeListener(holder);
        // Listeners read this row's field rather than the bean, so a number typed before the tap
        // is used.
        final EditText numberView = holder.number;
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A typed number counts; an empty field counts as the quantity in the cart.
                String typed = numberView.getText().toString().trim();
                // For example, a field showing "3" sends 4.
                int num = Integer.parseInt(typed.equals("") ? goodbean.getGoodsNumber() : typed);
                num++;
                // lastNum changes before the server answers; the bean and totals change only in
                // the success callback.
                lastNum = num;
                changecarnum(goodbean.getId(), goodbean.getStyleID(), num, numberView, position, true);
            }
        });
        holder.cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String typed = numberView.getText().toString().trim();
                int num = Integer.parseInt(typed.equals("") ? goodbean.getGoodsNumber() : typed);
                // At 1 a cut does nothing, so this button never asks for fewer than one unit.
                if (num > 1) {
                    num--;
                    lastNum = num;
                    changecarnum(goodbean.getId(), goodbean.getStyleID(), num, numberView, position, false);
                }
            }
        });


        // A recycled row drops the watcher of its previous bind, so watchers do not pile up.
        holder.number.removeTextChangedListener(holder.watcher);
        // Kept on the holder so the next bind of this recycled view can remove exactly this
        // instance.
        holder.watcher = editListener;
        holder.number.addTextChangedListener(editListener);
        //删除商品
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not cancelable, so the dialog closes only through one of its two buttons.
                new AlertDialog.Builder(mContext)
                        .setTitle("是否删除此商品")
                        .setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The service call uses the cart id; the local line removed is
                                // also found by id, not by position.
                                deletestore(goodbean.getId(), position);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
        return convertView;
    }

    //设置传递过来的数据
    private void setAllData() {
        // Runs on every row bind, so after notifyDataSetChanged the summaries show the totals
        // updated by the callbacks.
        mNumbers.setText(shoppingBeanList.get(0).getTotalnum());
        mMoenys.setText(shoppingBeanList.get(0).getTotalAmount() + "金币");
        mIntegrals.setText(shoppingBeanList.get(0).getTotalintegral() + "积分");
    }


    /**
     * 删除商城里的商品
     */
    private void deletestore(final String id, final int position) {

        // The cart id travels in the query string of a GET request.
        String url = "https://app.shop.example/api/Cart/Delete?cartId=" + id;
        OkHttpClientManager.getInstance().get(url, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    String result = String.valueOf(json.get("Result"));
                    // String.valueOf makes both a boolean true and the string "true" pass this
                    // check.
                    if (result.equals("true")) {
                        int removeIndex = 0;
                        int goods_number = 0;
                        double goods_price = 0, goods_integral = 0;
                        // Price and Integral hold line totals (kept so by changecarnum), so the
                        // matched line's count, price and points are what must come off the group
                        // totals.
                        for (int i = 0; i < shoppingBeanList.get(0).getGoodsList().size(); i++) {
                            ShoppingGoodBean bean = shoppingBeanList.get(0).getGoodsList().get(i);
                            if (bean.getId().equals(id)) {
                                removeIndex = i;
                                goods_number = Integer.parseInt(bean.getGoodsNumber());
                                goods_price = Double.parseDouble(bean.getPrice());
                                goods_integral = Double.parseDouble(bean.getIntegral());
                            }
                        }
                        shoppingBeanList.get(0).getGoodsList().remove(removeIndex);
                        // For example, totalnum "5" minus a line count of 2 is stored as "3"; the
                        // amounts are stored as double strings such as "20.0".
                        int totalNum = Integer.parseInt(shoppingBeanList.get(0).getTotalnum()) - goods_number;
                        shoppingBeanList.get(0).setTotalnum(totalNum + "");
                        double totalAmount = Double.parseDouble(shoppingBeanList.get(0).getTotalAmount()) - goods_price;
                        shoppingBeanList.get(0).setTotalAmount(totalAmount + "");
                        double totalIntegral = Double.parseDouble(shoppingBeanList.get(0).getTotalintegral()) - goods_integral;
                        shoppingBeanList.get(0).setTotalintegral(totalIntegral + "");
                        // Checking visibility first means the layouts are swapped only once.
                        if (shoppingBeanList.get(0).getGoodsList().size() == 0) {
                            if (havedata_layout.getVisibility() == View.VISIBLE) {
                                havedata_layout.setVisibility(View.GONE);
                                nodata_layout.setVisibility(View.VISIBLE);
                            }
                        }
                        // Redraws the rows; the summaries refresh when getView next runs
                        // setAllData.
                        updateData();
                        MyToast.showMsg("商品已删除");
                    }
                } catch (JSONException e) {
                    // A response that is not valid JSON shows the network error text.
                    MyToast.showMsg(mContext.getResources().getString(R.string.network_error));
                }
            }

            @Override
            public void fail(Request request, Exception e) {

            }
        }, mLoading, true);

    }

    /**
     * Redraws the list, which also reruns setAllData through getView.
     */
    private void updateData() {
        notifyDataSetChanged();
    }

    /**
     * 改变购物车商品数量
     */
    private void changecarnum(final String id, final String styleID, final int num, final EditText numberView, final int position, final boolean isAdd) {
        // The body is JSON with the cart id, the quantity as a string such as "4", and the style
        // id.
        String url = "https://app.shop.example/api/Cart/ChangeCartNum";
        String json = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("cartId", id);
            obj.put("number", "" + num);
            obj.put("styleId", styleID);
            json = obj.toString();
        } catch (JSONException e) {

        }
        OkHttpClientManager.getInstance().post(url, json, new OkHttpClientManager.RequestCallBack() {
            @Override
            public void success(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    String result = String.valueOf(json.get("Result"));
                    if (result.equals("true")) {
                        // The line is taken by the position captured when the row was bound.
                        ShoppingGoodBean line = shoppingBeanList.get(0).getGoodsList().get(position);
                        // Units the tap moved the line by: one, or more when a number was typed first.
                        int step = isAdd ? num - Integer.parseInt(line.getGoodsNumber()) : Integer.parseInt(line.getGoodsNumber()) - num;
                        // This must come after the step is worked out, since the step reads the
                        // old count; e.g. typed 7 over an old count of 3 on add gives a step of 4.
                        line.setGoodsNumber(String.valueOf(num));
                        // The line total follows the count, so a later delete takes the right amount off.
                        line.setPrice(String.valueOf(Double.parseDouble(line.getOnePrice()) * num));
                        // Line points follow the count the same way, e.g. unit points 2 and count
                        // 4 give "8.0".
                        line.setIntegral(String.valueOf(Double.parseDouble(line.getOneintegral()) * num));
                        int oldTotalNum, newTotalNum;
                        // Totals move by the units the line moved. For example, count 3, amount 30.0
                        // and unit price 10 become 4 and 40.0 after an add, or 2 and 20.0 after a cut.
                        if (isAdd) {
                            // Both branches read the same old total; only the sign applied to the
                            // step differs.
                            oldTotalNum = Integer.parseInt(shoppingBeanList.get(0).getTotalnum());
                            newTotalNum = oldTotalNum + step;
                        } else {
                            oldTotalNum = Integer.parseInt(shoppingBeanList.get(0).getTotalnum());
                            newTotalNum = oldTotalNum - step;
                        }
                        shoppingBeanList.get(0).setTotalnum("" + newTotalNum);
                        double oldTotalAmount, newTotalAmount;
                        if (isAdd) {
                            // For example, amount 30.0, unit price 10 and step 2 on an add give
                            // 50.0.
                            oldTotalAmount = Double.parseDouble(shoppingBeanList.get(0).getTotalAmount());
                            // Unit price times the units added or removed.
                            newTotalAmount = oldTotalAmount + step * Double.parseDouble(shoppingBeanList.get(0).getGoodsList().get(position).getOnePrice());
                        } else {
                            oldTotalAmount = Double.parseDouble(shoppingBeanList.get(0).getTotalAmount());
                            newTotalAmount = oldTotalAmount - step * Double.parseDouble(shoppingBeanList.get(0).getGoodsList().get(position).getOnePrice());
                        }
                        // Stored as a double string, e.g. "50.0", which later parses back with
                        // Double.parseDouble.
                        shoppingBeanList.get(0).setTotalAmount("" + newTotalAmount);
                        double oldTotalIntegral, newTotalIntegral;
                        if (isAdd) {
                            oldTotalIntegral = Double.parseDouble(shoppingBeanList.get(0).getTotalintegral());
                            // Points move by step times unit points, in the same way as the
                            // amount.
                            newTotalIntegral = oldTotalIntegral + step * Double.parseDouble(shoppingBeanList.get(0).getGoodsList().get(position).getOneintegral());
                        } else {
                            oldTotalIntegral = Double.parseDouble(shoppingBeanList.get(0).getTotalintegral());
                            newTotalIntegral = oldTotalIntegral - step * Double.parseDouble(shoppingBeanList.get(0).getGoodsList().get(position).getOneintegral());
                        }
                        shoppingBeanList.get(0).setTotalintegral("" + newTotalIntegral);
                        // Redraws the rows and, through setAllData, the three summary views.
                        notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void fail(Request request, Exception e) {
                // On failure nothing local changes; only the network error text is shown.
                MyToast.showMsg(mContext.getResources().getString(R.string.network_error));
            }
        }, mLoading, true);
    }


    /**
     * Watches a quantity field and copies a valid typed value into lastNum.
     */
    class OnTextChangeListener implements TextWatcher {

        /**
         * The row this watcher was created for; its field gets the caret move.
         */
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
            // Also fires when code sets the field's text, such as a bind writing the stored count.
            String str = s.toString();
            // Cleared text resets lastNum to 1.
            if (str != null && !str.equals("")) {
                // The text is trimmed before parsing, e.g. " 05" gives 5.
                int n = Integer.parseInt(str.trim());
                if (n < 1) {
                    //数量不能小于1
                    MyToast.showMsg("");
                } else {
                    // Puts the caret at the end of the text so further typing appends.
                    holder.number.setSelection(holder.number.getText().toString().length());
                    lastNum = n;
                }
            } else {
                lastNum = 1;
            }
        }
    }

    /**
     * Caches one row's child views and the watcher currently attached to its quantity field.
     */
    private static class ChildViewHolder {
        Button delete;
        ImageView img;
        TextView name;
        TextView styleName;
        Button add;
        EditText number;
        Button cut;
        TextView price;
        TextWatcher watcher;
    }

}
