/*
 * Binds rows of works: image, title, price, buyer count, view count and label, plus four action
 * buttons (edit, sale toggle, top toggle, delete) whose clicks go to separate optional listeners.
 * The select value, fixed at construction, decides which buttons and markers a row shows. Price,
 * buyer count, views and label may be empty or the literal text "null"; the first three then show
 * zero and the label is hidden.
 */
package com.dm.xlj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dm.xlj.R;
import com.dm.xlj.base.BaseListAdapter;
import com.dm.xlj.base.ViewHolder;
import com.dm.xlj.bean.WorksBean;

import java.util.List;

public class WorksAdapter extends BaseListAdapter<WorksBean> {
    private OnWorkEditClickListener mOnWorkEditClickListener;
    private OnWorkUnpublishedClickListener mOnWorkUnpublishedClickListener;
    private OnWorkCancelTopClickListener mOnWorkCancelTopClickListener;
    private OnWorkDeleteClickListener mOnWorkDeleteClickListener;

    /**
     * List mode fixed at construction. Mode 1 shows the top marker and toggle; modes 2 and 4 keep
     * edit but hide the top and sale toggles; mode 3 hides the label block; any other mode hides
     * the top controls.
     */
    private int select;

    public WorksAdapter(Context context, List<WorksBean> datas, int layoutId, int select) {
        super(context, datas, layoutId);
        this.select = select;
    }

    public void setOnWorkEditClickListener(OnWorkEditClickListener onWorkEditClickListener) {
        mOnWorkEditClickListener = onWorkEditClickListener;
    }

    public void setOnWorkUnpublishedClickListener(OnWorkUnpublishedClickListener onWorkUnpublishedClickListener) {
        mOnWorkUnpublishedClickListener = onWorkUnpublishedClickListener;
    }

    public void setOnWorkCancelTopClickListener(OnWorkCancelTopClickListener onWorkCancelTopClickListener) {
        mOnWorkCancelTopClickListener = onWorkCancelTopClickListener;
    }

    public void setOnWorkDeleteClickListener(OnWorkDeleteClickListener onWorkDeleteClickListener) {
        mOnWorkDeleteClickListener = onWorkDeleteClickListener;
    }

    @Override
    public void convert(ViewHolder holder, final WorksBean worksBean) {
        // All four listeners are set again on every bind, so each click reports the bean now in
        // this row; an unset listener makes its button do nothing.
        holder.getView(R.id.tv_works_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnWorkEditClickListener != null) {
                    mOnWorkEditClickListener.workEditClick(holder, worksBean);
                }
            }
        });
        holder.getView(R.id.tv_works_unpublished).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnWorkUnpublishedClickListener != null) {
                    mOnWorkUnpublishedClickListener.OnWorkUnpublishedClick(holder, worksBean);
                }
            }
        });
        holder.getView(R.id.tv_works_top_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnWorkCancelTopClickListener != null) {
                    mOnWorkCancelTopClickListener.OnWorkCancelTopClick(holder, worksBean);
                }
            }
        });
        holder.getView(R.id.tv_works_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnWorkDeleteClickListener != null) {
                    mOnWorkDeleteClickListener.OnWorkDeleteClick(holder, worksBean);
                }
            }
        });
//    是否置顶
        if (select == 1) {
            if ("1".equals(worksBean.getTop_display())) {
                holder.getView(R.id.iv_top).setVisibility(View.GONE);
                holder.setText(R.id.tv_works_top_cancel, "置顶");
            } else if ("2".equals(worksBean.getTop_display())) {
                holder.getView(R.id.iv_top).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_works_top_cancel, "消除置顶");
            }
        } else if (select == 2 || select == 4) {
            holder.getView(R.id.iv_top).setVisibility(View.GONE);
            holder.getView(R.id.tv_works_top_cancel).setVisibility(View.GONE);
            holder.getView(R.id.tv_works_unpublished).setVisibility(View.GONE);
            holder.getView(R.id.tv_works_edit).setVisibility(View.VISIBLE);
        } else if (select == 3) {
            holder.getView(R.id.iv_top).setVisibility(View.GONE);
            holder.getView(R.id.ll_lable).setVisibility(View.GONE);

        } else {
            holder.getView(R.id.iv_top).setVisibility(View.GONE);
            holder.getView(R.id.tv_works_top_cancel).setVisibility(View.GONE);
        }
        // An empty label or the text "null" hides the label with INVISIBLE, which keeps its space
        // so the row layout does not shift.
        if (TextUtils.isEmpty(worksBean.getLabel_name()) || worksBean.getLabel_name().equals("null")) {
            holder.getView(R.id.tv_lable).setVisibility(View.INVISIBLE);

        } else {
            holder.setText(R.id.tv_lable, worksBean.getLabel_name());
            holder.getView(R.id.tv_lable).setVisibility(View.VISIBLE);
        }

//    是否下架
        if ("1".equals(worksBean.getIs_on_sale())) {
            holder.setText(R.id.tv_works_unpublished, "下架作品");
        } else if ("2".equals(worksBean.getIs_on_sale())) {
            holder.setText(R.id.tv_works_unpublished, "上架作品");
        }

        holder.setImageUrl(R.id.iv_works_icon, worksBean.getImg());
        holder.setText(R.id.tv_works_name, worksBean.getTitle());
        // A price of "12.5" shows as "¥12.5" unchanged; empty or "null" shows "¥0.00".
        if (TextUtils.isEmpty(worksBean.getPrice()) || worksBean.getPrice().equals("null")) {
            holder.setText(R.id.tv_works_price, "¥0.00");

        } else {
            holder.setText(R.id.tv_works_price, "¥" + worksBean.getPrice());

        }
        // Buyer count and views use the same fallback: empty or "null" becomes 0.
        if (TextUtils.isEmpty(worksBean.getPeo_buy()) || worksBean.getPeo_buy().equals("null")) {
            holder.setText(R.id.tv_works_number, "0人购买");
        } else {
            holder.setText(R.id.tv_works_number, worksBean.getPeo_buy() + "人购买");
        }

        if (TextUtils.isEmpty(worksBean.getBrowse()) || worksBean.getBrowse().equals("null")) {
            holder.setText(R.id.tv_works_stick, "0");
        } else {
            holder.setText(R.id.tv_works_stick, worksBean.getBrowse());
        }

    }

    /**
     * Each of these callbacks gets the row's holder and the bean bound to it when the click
     * happened.
     */
    public interface OnWorkEditClickListener {
        void workEditClick(ViewHolder holder, WorksBean bean);
    }

    public interface OnWorkUnpublishedClickListener {
        void OnWorkUnpublishedClick(ViewHolder holder, WorksBean bean);
    }

    public interface OnWorkCancelTopClickListener {
        void OnWorkCancelTopClick(ViewHolder holder, WorksBean bean);
    }

    public interface OnWorkDeleteClickListener {
        void OnWorkDeleteClick(ViewHolder holder, WorksBean bean);
    }
}
