/*
 * Shows twelve fixed names in a RecyclerView and marks each row whose slot in the shared state
 * array is 1 with red text and a tick drawable. The adapter never changes state itself: the click
 * listener receives the same array with the holder and position, so the listener decides which
 * slots to set and must notify the adapter for rows to redraw. getState returns that same array,
 * so reads and writes through it act on what onBindViewHolder draws.
 */
package com.dm.xlj.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dm.xlj.R;

/**
 * The twelve constellations; state[i] is 1 for the chosen one. Each row's tv carries its state
 * as a Boolean tag, which ConstellationActivity reads on save.
 */
public class ConstellationRecyclerAdapter extends RecyclerView.Adapter<ConstellationRecyclerAdapter.ViewHolder> {
    private final String[] names = {"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"};
    /**
     * One slot per name, all 0 at start, so nothing is chosen until a caller sets a slot to 1; any
     * value other than 1 counts as not chosen.
     */
    private final int[] state = new int[names.length];
    private final Context context;
    private OnItemClickListener listener;

    public ConstellationRecyclerAdapter(Context context) {
        this.context = context;
    }

    public int[] getState() {
        return state;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void OnItemClick(ViewHolder viewHolder, int position, int[] state);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_constellation, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        boolean chosen = state[position] == 1;
        holder.tv.setText(names[position]);
        // The Boolean tag is taken from the same test as the colour and the tick, so code that
        // reads the tag later sees the choice the row shows.
        holder.tv.setTag(chosen);
        holder.tv.setTextColor(ContextCompat.getColor(context, chosen ? R.color.main_color_red : R.color.main_tv_black));
        holder.tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, chosen ? R.mipmap.tick : 0, 0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition gives the row's current index even after the holder is
                    // recycled or moved; during a layout change it can be RecyclerView.NO_POSITION
                    // (-1).
                    listener.OnItemClick(holder, holder.getAdapterPosition(), state);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv;

        ViewHolder(View view) {
            super(view);
            tv = (TextView) view.findViewById(R.id.tv);
        }
    }
}
