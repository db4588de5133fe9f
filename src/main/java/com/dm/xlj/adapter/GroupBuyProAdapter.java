/*
 * Binds group-buy projects to rows showing the project image, name and cost price. A tap on the
 * row area passes the holder and bean to an optional listener.
 */
package com.dm.xlj.adapter;

import android.content.Context;
import android.view.View;

import com.dm.xlj.R;
import com.dm.xlj.base.BaseListAdapter;
import com.dm.xlj.base.ViewHolder;
import com.dm.xlj.bean.GroupBuyBean;

import java.util.List;

/**
 * 拼团的项目adapter(商家)
 */
public class GroupBuyProAdapter extends BaseListAdapter<GroupBuyBean> {
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(ViewHolder viewHolder, GroupBuyBean groupBuyBean);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public GroupBuyProAdapter(Context context, List<GroupBuyBean> datas, int itemLayoutID) {
        super(context, datas, itemLayoutID);
    }


    @Override
    public void convert(final ViewHolder holder, final GroupBuyBean groupBuyBean) {
        holder.setImageUrl(R.id.iv_groupbuy_project, groupBuyBean.getImg());
        holder.setText(R.id.tv_groupbuy_name, groupBuyBean.getPro_name());
        // The price is prefixed with the fullwidth yen/yuan sign.
        holder.setText(R.id.tv_group_price, "\uffe5" + groupBuyBean.getCost_price());
        // Rebinding on each convert keeps a recycled row's click tied to its current bean. With no
        // listener set, the tap is ignored.
        holder.getView(R.id.rl_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder, groupBuyBean);
                }
            }
        });
    }
}
