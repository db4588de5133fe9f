/*
 * Binds a list of WorkTypeBean to rows inflated from a layout id the caller passes in. That layout
 * must contain a TextView with id tv_name, which shows each bean's getName. A tap on a row passes
 * the holder and its current position to the listener, and the listener looks up the bean in its
 * own list.
 */
package com.dm.xlj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dm.xlj.R;
import com.dm.xlj.bean.WorkTypeBean;

import java.util.List;

/**
 * The work types, one row each showing the type's name; a tap goes to the listener.
 */
public class WrokChooseTypeAdapter extends RecyclerView.Adapter<WrokChooseTypeAdapter.ViewHolder> {
    private final LayoutInflater mInflater;
    private final List<WorkTypeBean> mList;
    private final int layoutId;
    private onItemClickListener mOnItemClickListener;

    public WrokChooseTypeAdapter(Context context, List<WorkTypeBean> list, int layoutId) {
        // The inflater comes from the constructor's context and is reused for every row.
        mInflater = LayoutInflater.from(context);
        mList = list;
        this.layoutId = layoutId;
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_name;

        public ViewHolder(View view) {
            super(view);
            // The name view is found once per holder, so each bind only sets the text.
            tv_name = (TextView) view.findViewById(R.id.tv_name);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tv_name.setText(mList.get(position).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // getAdapterPosition rather than the captured position parameter, because that
                    // value goes stale when items are inserted or removed without the row being
                    // bound again.
                    mOnItemClickListener.ItemClick(holder, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface onItemClickListener {
        void ItemClick(ViewHolder holder, int position);
    }
}
