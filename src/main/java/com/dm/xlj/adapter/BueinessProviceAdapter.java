/*
 * Shows province entries in a RecyclerView, each row showing the entry's name. A row looks
 * different depending on the entry's state: state 0 gives a grey row and a grey indicator line,
 * and any other state gives a white row with a red line. Clicks pass the holder, the position and
 * the adapter's shared list to the listener, if one is set. getDataList exposes that same list, so
 * callers can read or change states between refreshes.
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
 * 省适配
 */
public class BueinessProviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    private ArrayList<CityAddress> dataList;
    private ProviceOnItemClickListener mProviceOnItemClickListener;

    public BueinessProviceAdapter(Context context, ArrayList<CityAddress> proviceList) {
        this.context = context;
        dataList = proviceList;
    }

    /**
     * Returns the list passed to the constructor itself, so changes made through it show up on the
     * next bind.
     */
    public ArrayList<CityAddress> getDataList() {
        return dataList;
    }

    public void setProviceOnItemClickListener(ProviceOnItemClickListener proviceOnItemClickListener) {
        mProviceOnItemClickListener = proviceOnItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ProviceViewHolder viewHolder = new ProviceViewHolder(LayoutInflater.from(context).inflate(R.layout.activity_bueiness_provice_item, parent, false));
        // Holders are marked non-recyclable as soon as they are created, so RecyclerView does not
        // reuse them for other positions.
        viewHolder.setIsRecyclable(false);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder builds only ProviceViewHolder instances,
        // whatever the view type.
        final ProviceViewHolder proviceHolder = (ProviceViewHolder) holder;
        // Both the line and the row background are set in each branch, so a row whose state
        // changed between binds shows only its current look.
        if (dataList.get(position).getState() == 0) {
            proviceHolder.tv_item_line.setBackgroundResource(R.color.main_bg_grey);
            proviceHolder.viewgroup.setBackgroundResource(R.color.main_bg_grey);
        } else {
            proviceHolder.tv_item_line.setBackgroundResource(R.color.main_color_red);
            proviceHolder.viewgroup.setBackgroundResource(R.color.main_color_white);
        }
        proviceHolder.tv_item_text.setText(dataList.get(position).getName());
        proviceHolder.viewgroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mProviceOnItemClickListener != null) {
                    // Passes the adapter's own list, so the listener can mark the clicked entry
                    // and clear the others directly.
                    mProviceOnItemClickListener.proviceOnItemClick(proviceHolder, position,dataList);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class ProviceViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_item_line;
        TextView tv_item_text;
        public LinearLayout viewgroup;

        public ProviceViewHolder(View view) {
            super(view);
            tv_item_line = (TextView) view.findViewById(R.id.chaoshi_menu_item_text_bg);
            tv_item_text = (TextView) view.findViewById(R.id.tv_item_text);
            viewgroup = (LinearLayout) view.findViewById(R.id.viewgroup);
        }

    }

    /**
     * Receives the clicked holder, its bind-time position and the shared province list.
     */
    public interface ProviceOnItemClickListener {
        public void proviceOnItemClick(ProviceViewHolder holder, int position, ArrayList<CityAddress> dataList);
    }
}
