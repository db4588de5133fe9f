/*
 * Shows a fixed array of time strings as a RecyclerView of plain TextViews, each sized from the
 * screen width, and reports taps to one registered listener. The adapter keeps the array it was
 * given and reads it on every bind. The listener gets that same array plus the tapped position and
 * holder, so the caller can restyle the tapped cell. getLength reflects the array size only after
 * RecyclerView has called getItemCount at least once.
 */
package com.dm.xlj.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dm.xlj.R;

public class TimeQuantumAdapter extends RecyclerView.Adapter<TimeQuantumAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private String[] mTimeValues;
    private Context context;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Cached item count; it stays 0 until getItemCount runs, and getLength returns it.
     */
    private int length;


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;

    }


    public int getLength() {
        return length;
    }


    public TimeQuantumAdapter(Context context, String[] datas) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        mTimeValues = datas;
    }

    /**
     * item
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv;

        public ViewHolder(View view) {
            super(view);
            tv = (TextView) view;
        }
    }

    public interface OnItemClickListener {
        void OnItemClick(String[] timeValues, int position, ViewHolder holder);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tv = new TextView(context);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
//        设置高度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 6 - 1, width / 6);
        tv.setLayoutParams(params);
        tv.setBackgroundColor(ContextCompat.getColor(context, R.color.main_color_white));
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(ContextCompat.getColor(context, R.color.main_text_grey));
        ViewHolder viewHolder = new ViewHolder(tv);
        return viewHolder;
    }

    /**
     * 设置值
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tv.setText(mTimeValues[position]);
        // The tag is reset to false on every bind, so a recycled view starts from false whatever a
        // listener stored on it for an earlier position.
        holder.tv.setTag(false);
        holder.tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured at bind time and is not re-read when the click
                // happens.
                mOnItemClickListener.OnItemClick(mTimeValues, position, holder);
            }
        });
    }


    @Override
    public int getItemCount() {
        length = mTimeValues.length;
        return mTimeValues.length;
    }

}
