/*
 * Lists cities in a RecyclerView. A city whose state is 0 has no icon, and any other state shows a
 * tick at the right end. A tap sends the holder, the bound position and the whole city list to the
 * listener, which can change states in that shared list. Holders are marked non-recyclable.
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
import com.dm.xlj.bean.SelectProviceBean;

import java.util.ArrayList;

public class RegionSelectionCityAdapter extends RecyclerView.Adapter<RegionSelectionCityAdapter.DistrictViewHolder> {
    private Context context;
    /**
     * The caller's list is held by reference. State changes the listener makes to it show once the
     * adapter is notified and rebinds.
     */
    private ArrayList<SelectProviceBean.CityBean> dataList;

    private CityOnItemClickListener mCityItemClickListener;
    public interface CityOnItemClickListener{
        void cityOnItemClick(DistrictViewHolder holder, int position,ArrayList<SelectProviceBean.CityBean> cityList);
    }

    public void setCityOnItemClickListener(CityOnItemClickListener cityOnItemClickListener){
        this.mCityItemClickListener=cityOnItemClickListener;
    }

    /**
     * 构造器
     * @param context
     * @param cityList
     */
    public RegionSelectionCityAdapter(Context context, ArrayList<SelectProviceBean.CityBean> cityList) {
        this.context=context;
        this.dataList=cityList;
    }

    @Override
    public DistrictViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DistrictViewHolder holder = new DistrictViewHolder(
                LayoutInflater.from(context).inflate(R.layout.select_provice_city_layout, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final DistrictViewHolder holder, final int position) {
        // Marking the holder non-recyclable keeps RecyclerView from putting it back into its reuse
        // pool.
        holder.setIsRecyclable(false);
        // Only 0 means unselected. For example, 1 or any other value shows the tick.
        if (dataList.get(position).getState()==0){
            holder.tv_item_text.setCompoundDrawables( null, null, null, null);
        }else {
            Drawable tick = context.getResources().getDrawable(R.mipmap.tick);
            // Bounds are required, or setCompoundDrawables draws nothing.
            tick.setBounds(0, 0, tick.getMinimumWidth(), tick.getMinimumHeight());
            // The third argument is the right-hand slot, so the tick follows the text.
            holder.tv_item_text.setCompoundDrawables( null, null, tick, null);
        }
        holder.tv_item_text.setText(dataList.get(position).getName());
        holder.viewgroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCityItemClickListener!=null){
                    // The position is the one captured at bind time. Taps are ignored while no
                    // listener is set.
                    mCityItemClickListener.cityOnItemClick(holder, position, dataList);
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
}
