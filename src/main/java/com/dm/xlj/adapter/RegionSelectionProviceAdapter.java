/*
 * Shows a list of provinces in a RecyclerView. Each row has a text label and a marker line, and
 * their colours follow the entry's state. The adapter keeps the caller's list by reference, so
 * changes the caller makes to that list appear once the RecyclerView rebinds. Row taps go to an
 * optional listener that receives the holder, the bound position and the whole list, which leaves
 * selection logic, such as changing states and refreshing, to the caller.
 */
package com.dm.xlj.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dm.xlj.R;
import com.dm.xlj.bean.SelectProviceBean;

import java.util.ArrayList;

public class RegionSelectionProviceAdapter extends RecyclerView.Adapter<RegionSelectionProviceAdapter.ProviceViewHolder> {

    private Context context;
    /**
     * Optional; while it is null, row taps do nothing.
     */
    private ProviceOnItemClickListener mProviceItemClickListener;
    /**
     * The list passed to the constructor, kept by reference and read on every bind and count.
     */
    private ArrayList<SelectProviceBean> dataList;

    public void setProviceItemClickListener(ProviceOnItemClickListener proviceItemClickListener) {
        mProviceItemClickListener = proviceItemClickListener;
    }

    public RegionSelectionProviceAdapter(Context context, ArrayList<SelectProviceBean> list) {
        this.context = context;
        this.dataList = list;
    }


    @Override
    public ProviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false takes the row's layout params from the
        // parent and leaves attaching to RecyclerView.
        ProviceViewHolder holder = new ProviceViewHolder(LayoutInflater.from(context).inflate(R.layout.activity_bueiness_provice_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final ProviceViewHolder holder, final int position) {
        // Recycling is off, so a holder is never rebound to another position. The click listener
        // below captures position at bind time.
        holder.setIsRecyclable(false);
        // state 0: grey background, otherwise white background with a red marker line
        if (dataList.get(position).getState() == 0){
            holder.tv_item_line.setBackgroundColor(ContextCompat.getColor(context,R.color.main_bg_grey));
            holder.viewgroup.setBackgroundColor(ContextCompat.getColor(context,R.color.main_bg_grey));
        }else {
            holder.viewgroup.setBackgroundColor(ContextCompat.getColor(context,R.color.main_color_white));
            holder.tv_item_line.setBackgroundColor(ContextCompat.getColor(context,R.color.main_color_red));
        }
        // The name is set for every row, whatever its state.
        holder.tv_item_text.setText(dataList.get(position).getName());

        holder.viewgroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at tap time, so a listener set after binding still receives
                // taps.
                if (mProviceItemClickListener!=null)
                mProviceItemClickListener.proviceOnItemClick(holder, position,dataList);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since its size is read directly.
        return dataList.size();
    }

    /**
     * Holds a row's views, looked up once by id: tv_item_line is the coloured marker and viewgroup
     * is the tappable, coloured row container.
     */
    public class ProviceViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_item_line;
        TextView tv_item_text;
        public LinearLayout viewgroup;

        public ProviceViewHolder(View view) {
            super(view);
            tv_item_line = (TextView) view.findViewById(R.id.chaoshi_menu_item_text_bg);
            tv_item_text = (TextView) view.findViewById(R.id.tv_item_text);
            viewgroup = (LinearLayout)view.findViewById(R.id.viewgroup);
        }
    }

    public interface ProviceOnItemClickListener {
        /**
         * Receives the tapped row's holder and position plus the adapter's own list, so the
         * receiver can change entries and refresh.
         */
        void proviceOnItemClick(ProviceViewHolder holder, int position, ArrayList<SelectProviceBean> provicelist);
    }
}
