/*
 * Lists city entries in a RecyclerView using an item layout chosen by the caller, so that layout
 * must contain the tv_item_text and viewgroup views. Each row shows only the entry's name. Unlike
 * the province and district adapters, this one never reads the entry state. A row click hands the
 * holder, its bind-time position and the adapter's shared list to the listener, if one is set.
 */
package com.dm.xlj.adapter;

import android.content.Context;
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
 * 城市适配器
 */

public class BusinessCityAdapter extends RecyclerView.Adapter<BusinessCityAdapter.CityViewHolder> {
    private Context context;
    private ArrayList<CityAddress> dataList;
    private CityOnItemClickListener mCityOnItemClickListener;
    /**
     * The layout inflated for every row, fixed at construction.
     */
    private int layoutId;

    public BusinessCityAdapter(Context context, ArrayList<CityAddress> cityList, int layoutId) {
        this.context = context;
        dataList = cityList;
        this.layoutId=layoutId;
    }

    public void setCityOnItemClickListener(CityOnItemClickListener cityOnItemClickListener) {
        mCityOnItemClickListener = cityOnItemClickListener;
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CityViewHolder viewHolder = new CityViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CityViewHolder holder, final int position) {
        // Marks the holder as not recyclable, so its views stay with this row while the flag is
        // false.
        holder.setIsRecyclable(false);
        // The position is captured at bind time; the listener gets that index into the shared
        // list.
        holder.viewgroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCityOnItemClickListener != null) {
                    mCityOnItemClickListener.cityOnItemClick(holder, position,dataList);
                }
            }
        });
        holder.tv_item_text.setText(dataList.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class CityViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_item_text;
        public LinearLayout viewgroup;

        public CityViewHolder(View view) {
            super(view);
            tv_item_text = (TextView) view.findViewById(R.id.tv_item_text);
            viewgroup = (LinearLayout) view.findViewById(R.id.viewgroup);
        }
    }

    public interface CityOnItemClickListener {
        void cityOnItemClick(CityViewHolder holder, int position, ArrayList<CityAddress> dataList);
    }
}
