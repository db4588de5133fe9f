/*
 * Shows district entries in a RecyclerView, each row showing the entry's name, with a drawable at
 * its right edge when the entry's state is nonzero. The adapter keeps the caller's list itself,
 * not a copy. On a row click it passes the holder, the position and that same list to the listener
 * set through setDistrictOnItemClickListener, so the listener changes selection states on the
 * shared list. Until a listener is set, clicks do nothing.
 */
package com.dm.xlj.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dm.xlj.R;
import com.dm.xlj.bean.CityAddress;

import java.util.ArrayList;

/**
 * 区适配器
 */

public class BueinessDistrictAdapter extends RecyclerView.Adapter<BueinessDistrictAdapter.DistrictViewHolder> {
    private Context context;
    private ArrayList<CityAddress> dataList;
    private DistrictOnItemClickListener mDistrictItemClickListener;

    public BueinessDistrictAdapter(Context context, ArrayList<CityAddress> districtList) {
        this.context = context;
        dataList = districtList;
    }

    public void setDistrictOnItemClickListener(DistrictOnItemClickListener districtOnItemClickListener) {
        mDistrictItemClickListener = districtOnItemClickListener;
    }

    @Override
    public DistrictViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DistrictViewHolder viewHolder = new DistrictViewHolder(LayoutInflater.from(context).inflate(R.layout.activity_bueinessdistrict_item, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final DistrictViewHolder holder, final int position) {
        // Marks the holder as not recyclable, so RecyclerView does not hand this row's views to
        // other positions while the flag is false.
        holder.setIsRecyclable(false);
        // State 0 means no mark: the right drawable is cleared, which also removes a mark left
        // from an earlier bind of this row.
        if (dataList.get(position).getState()==0){
            holder.tv_item_text.setCompoundDrawables(null,null,null,null);
        }else {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.choose);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; without bounds the mark would not appear.
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            holder.tv_item_text.setCompoundDrawables(null,null,drawable,null);
        }
        holder.tv_item_text.setText(dataList.get(position).getName());
        // The position is the one captured at bind time; if the list changes without a rebind, the
        // listener receives that older index.
        holder.viewgroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDistrictItemClickListener != null) {
                    mDistrictItemClickListener.districtOnItemClick(holder, position, dataList);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class DistrictViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_item_text;
        LinearLayout viewgroup;

        public DistrictViewHolder(View view) {
            super(view);
            tv_item_text = (TextView) view.findViewById(R.id.tv_item_text);
            viewgroup = (LinearLayout) view.findViewById(R.id.viewgroup);

        }
    }

    /**
     * Receives the clicked holder, its bind-time position and the adapter's own list, so the
     * caller can change entry states in place and refresh.
     */
    public interface DistrictOnItemClickListener {
        public void districtOnItemClick(DistrictViewHolder holder, int position, ArrayList<CityAddress> dataList);
    }
}
