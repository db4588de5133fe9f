/*
 * Lists goods types by name and marks selected ones with a check icon and red text. Selection
 * lives in a map shared with the caller and keyed by row position as a string, so the caller can
 * flip a flag and call notifyDataSetChanged to redraw. The type list itself arrives later through
 * setData, which also triggers a redraw.
 */
package com.dm.xlj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dm.xlj.R;
import com.dm.xlj.bean.GoodsTypeBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类型选择适配器
 */
public class TypeManagerAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<GoodsTypeBean> goodsTypeBeenList;
    /**
     * Keys are positions written as strings ("0", "1", …). getView reads the entry for each shown
     * position, so the map must hold one per row.
     */
    private HashMap<String, Boolean> isCheckList;

    public TypeManagerAdapter(Context mContext, HashMap<String, Boolean> isCheckList) {
        this.mContext = mContext;
        this.isCheckList = isCheckList;
    }

    public void setData(ArrayList<GoodsTypeBean> goodsTypeBeenList) {
        this.goodsTypeBeenList = goodsTypeBeenList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, as before setData is first called, counts as empty.
        if (goodsTypeBeenList == null || goodsTypeBeenList.isEmpty()) {
            return 0;
        }
        return goodsTypeBeenList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, rather than the GoodsTypeBean at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row view is inflated on every call and convertView is not reused, so each row
        // starts from the layout's defaults.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_list_goods_type, null);
        ViewHolder holder = new ViewHolder(view);

        holder.tv_type_name.setText(goodsTypeBeenList.get(position).getName());

        // Position 2 looks up key "2". false hides the icon and uses black text; true shows the
        // icon with red text.
        if (isCheckList.get("" + position) == false) {
            holder.iv_selected.setVisibility(View.GONE);
            holder.tv_type_name.setTextColor(mContext.getResources().getColor(R.color.main_tv_black));
        } else {
            holder.iv_selected.setVisibility(View.VISIBLE);
            holder.tv_type_name.setTextColor(mContext.getResources().getColor(R.color.main_color_red));
        }
        return view;
    }

    class ViewHolder {

        ImageView iv_selected;
        TextView tv_type_name;

        public ViewHolder(View view) {
            iv_selected = (ImageView) view.findViewById(R.id.iv_selected);
            tv_type_name = (TextView) view.findViewById(R.id.tv_type_name);
            // The holder is stored as the view's tag.
            view.setTag(this);
        }
    }
}
