/*
 * Fixed five-row menu in a RecyclerView. Titles and icons come from two parallel arrays indexed by
 * position, and the row count is the title count. Row 0 also shows the announcement text. Clicks
 * on a row's container go to a single listener with the holder and position.
 */
package com.dm.xlj.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dm.xlj.R;

public class MineRecyclerAdapter extends RecyclerView.Adapter<MineRecyclerAdapter.ViewHolder>{

    private onItemClickListener mOnItemClickListener;
    /**
     * Parallel to the drawable array: index i gives row i's title and icon. getItemCount follows
     * this array, so drawable needs at least as many entries.
     */
    private String[] mTitles=new String[]{"店铺公告","店家秀","商圈管理","意见反馈","设置"};
    private int[] drawable=new int[]{R.mipmap.shop_announcement2,R.mipmap.store_show2,R.mipmap.business_managment2,R.mipmap.reply_comments2,R.mipmap.setting2};
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Shown only in row 0. setAnnounce does not notify, so new text appears on the next bind of
     * that row.
     */
    private String announce="";

    public MineRecyclerAdapter(Context context){
        mInflater = LayoutInflater.from(context);
        this.context=context;
    }
    public void setAnnounce(String announce){
        this.announce=announce;
    }

    public interface onItemClickListener{
        public void ItemClick(ViewHolder holder, int position);
    }

    public void setOnItemClickListener(MineRecyclerAdapter.onItemClickListener onItemClickListener){
        this.mOnItemClickListener=onItemClickListener;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=mInflater.inflate(R.layout.activity_mine_recycleview_item,parent,false);
        ViewHolder viewHolder=new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Drawable icon = context.getResources().getDrawable(drawable[position]);
        // setCompoundDrawables draws a drawable only within its bounds. Here they are set to the
        // drawable's minimum size.
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        holder.tv_title.setCompoundDrawables( icon, null, null, null);
        holder.tv_title.setText(mTitles[position]);

        // Non-zero rows are cleared explicitly, so a holder reused from row 0 does not keep the
        // announcement.
        if (position!=0){
            holder.tv_body.setText("");
        }else {
            holder.tv_body.setText(announce);
        }
        holder.rl_viewgroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not null-checked, so the listener must be set before any row is clicked.
                mOnItemClickListener.ItemClick(holder,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mTitles.length;
    }
    public static class ViewHolder extends RecyclerView.ViewHolder{

        public TextView tv_title;
        public TextView tv_body;
        public RelativeLayout rl_viewgroup;

        public ViewHolder(View view){
            super(view);
            tv_title= (TextView) view.findViewById(R.id.tv_title);
            tv_body= (TextView) view.findViewById(R.id.tv_body);
            rl_viewgroup= (RelativeLayout) view.findViewById(R.id.rl_viewgroup);
        }
    }
}
