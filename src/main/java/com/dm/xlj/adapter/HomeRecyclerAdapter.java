/*
 * RecyclerView adapter for a fixed six-entry home menu. Titles and icons come from two parallel
 * arrays indexed by position, and the item count is the icon array's length. Both arrays must
 * therefore stay the same length and in matching order. Each entry's tap reports the holder and
 * position to a listener, which has to be set before any tap, since it is called without a null
 * check.
 */
package com.dm.xlj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dm.xlj.R;

public class HomeRecyclerAdapter extends RecyclerView.Adapter<HomeRecyclerAdapter.ViewHolder> {

    private onItemClickListener mOnItemClickListener;
    private LayoutInflater mInflater;
    /**
     * Entry i pairs with drawable[i]. Adding a title without an icon leaves it unshown, because
     * the count comes from the icon array.
     */
    private String[] mTitles = new String[]{"作品管理", "时间管理", "订单管理", "顾客档案", "营销工具", "培训中心",};
    private int[] drawable = new int[]{
            R.mipmap.works_manager2,
            R.mipmap.time_manager2,
            R.mipmap.trade_manager2,
            R.mipmap.customer_info2,
            R.mipmap.marketing_tools2,
            R.mipmap.train_center2,
    };
    private Context context;

    public HomeRecyclerAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv;
        public ImageView iv;
        public LinearLayout mViewGroup_ll;

        public ViewHolder(View view) {
            super(view);
            tv = (TextView) view.findViewById(R.id.tv);
            iv = (ImageView) view.findViewById(R.id.iv);
            mViewGroup_ll = (LinearLayout) view.findViewById(R.id.viewgroup_ll);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach=false gives the item correct layout params, while the
        // RecyclerView attaches the view itself.
        View view = mInflater.inflate(R.layout.home_recycleview_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The position indexes both arrays directly, so it must be below drawable.length.
        holder.tv.setText(mTitles[position]);
        holder.iv.setImageDrawable(context.getResources().getDrawable(drawable[position]));
        holder.mViewGroup_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unset listener makes this tap throw NullPointerException.
                mOnItemClickListener.ItemClick(holder,position);
            }
        });
    }

    @Override
    public int getItemCount() {

        // Six entries, matching both arrays.
        return drawable.length;
    }

    public interface onItemClickListener {
        void ItemClick(ViewHolder viewHolder, int position);
    }
}
