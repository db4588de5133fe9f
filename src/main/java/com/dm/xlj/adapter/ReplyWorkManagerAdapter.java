/*
 * Binds each work item to a row that shows its title, a review status label, a price and an image.
 * Two kinds of tap go to optional listeners. The delete icon and the row container each pass the
 * holder and the bound bean to the caller, so removal or navigation happens outside the adapter.
 * Listeners are read at tap time, so they can be set before or after the list is shown.
 */
package com.dm.xlj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dm.xlj.R;
import com.dm.xlj.base.BaseListAdapter;
import com.dm.xlj.base.ViewHolder;
import com.dm.xlj.bean.ReplyWorkManagerBean;

import java.util.List;

public class ReplyWorkManagerAdapter extends BaseListAdapter<ReplyWorkManagerBean> {
    private OnItemClickListener mOnItemClickListener;
    private OnDeleteClickListener mOnDeleteClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        mOnDeleteClickListener = onDeleteClickListener;
    }

    public ReplyWorkManagerAdapter(Context context, List<ReplyWorkManagerBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(final ViewHolder holder, final ReplyWorkManagerBean bean) {
        ImageView iv_choose = holder.getView(R.id.iv_choose);
        holder.setText(R.id.tv_works_name, bean.getTitle());
        // A null or empty status hides the label with INVISIBLE rather than GONE, so it keeps its
        // space and rows stay aligned.
        if (!TextUtils.isEmpty(bean.getStatus())) {
            holder.setVisibility(R.id.tv_lable, View.VISIBLE);
            // "1" shows in review and "2" shows approved. Any other non-empty value shows
            // rejected, so "0" and "3" both read as rejected.
            if (bean.getStatus().equals("1")) {
                holder.setText(R.id.tv_lable, "审核中");
            } else if (bean.getStatus().equals("2")) {
                holder.setText(R.id.tv_lable, "审核通过");
            } else {
                holder.setText(R.id.tv_lable, "审核拒绝");
            }
        } else {
            holder.setVisibility(R.id.tv_lable, View.INVISIBLE);
        }
        // The price is shown as given, after a yuan sign.
        holder.setText(R.id.tv_works_price, "¥" + bean.getCost_price());
        holder.setImageUrl(R.id.iv_works_icon, bean.getImg());
        // The choose icon is always set to the delete image, so in this list it acts as a delete
        // button.
        iv_choose.setImageResource(R.mipmap.icon_coupons_delete);
        iv_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDeleteClickListener != null) {
                    // The bean captured at bind time is passed, so the receiver gets the entry
                    // itself rather than an index.
                    mOnDeleteClickListener.onDeleteClick(holder, bean);
                }
            }
        });
        holder.getView(R.id.ll_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder, bean);
                }
            }
        });
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(ViewHolder holder, ReplyWorkManagerBean replyWorkManagerBean);
    }

    public interface OnItemClickListener {
        void onItemClick(ViewHolder holder, ReplyWorkManagerBean replyWorkManagerBean);
    }
}
