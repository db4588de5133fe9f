/*
 * Binds each work row with title, price, image and a choose icon that reflects the bean's
 * is_choose flag. Taps on the icon and on the row go to two separate optional listeners. The
 * adapter does not change is_choose itself; the icon follows the flag at the next bind.
 */
package com.dm.xlj.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dm.xlj.R;
import com.dm.xlj.base.BaseListAdapter;
import com.dm.xlj.base.ViewHolder;
import com.dm.xlj.bean.WorkManagerChooseBean;

import java.util.List;

public class WorkManagerChooseAdapter extends BaseListAdapter<WorkManagerChooseBean> {
    private OnChooseClickListener mOnChooseClickListener;
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnChooseClickListener(OnChooseClickListener onChooseClickListener) {
        mOnChooseClickListener = onChooseClickListener;
    }

    public WorkManagerChooseAdapter(Context context, List<WorkManagerChooseBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }


    @Override
    public void convert(ViewHolder holder, WorkManagerChooseBean bean) {
        ImageView iv_choose = (ImageView) holder.getView(R.id.iv_choose);
        holder.setText(R.id.tv_works_name, bean.getTitle());
        holder.setText(R.id.tv_works_price, "¥" + bean.getCost_price());
        holder.setImageUrl(R.id.iv_works_icon, bean.getImg());
        // 0 means not chosen; any other value shows the chosen icon.
        if (bean.getIs_choose() == 0) {
            iv_choose.setImageResource(R.mipmap.no_work_choose);

        } else {
            iv_choose.setImageResource(R.mipmap.work_choose);

        }

        iv_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both listeners are optional; a tap with none registered does nothing.
                if (mOnChooseClickListener != null) {
                    mOnChooseClickListener.onChooseClick(holder, bean);
                }
            }
        });
        // Taps on ll_parent go to the item listener, separate from taps on the choose icon.
        holder.getView(R.id.ll_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder, bean);
                }
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(ViewHolder holder, WorkManagerChooseBean bean);
    }

    public interface OnChooseClickListener {
        void onChooseClick(ViewHolder holder, WorkManagerChooseBean bean);
    }
}
