/*
 * Supplies label chips to a CustomAdapter-based container. Each label's name is shown, and its
 * isCheck flag picks either the checked background and white text or the unchecked background and
 * grey text. The list arrives only through setHobby, so it must be set before the container asks
 * for the count.
 */
package com.dm.xlj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.custom.vg.list.CustomAdapter;
import com.dm.xlj.R;
import com.dm.xlj.bean.WorksLable;

import java.util.ArrayList;

public class LablesAdapter extends CustomAdapter {
    private ArrayList<WorksLable> list_work;
    private Context context;

    /**
     * Keeps the reference, not a copy. Toggling isCheck on items shows on their next getView.
     */
    public void setHobby(ArrayList<WorksLable> list_work) {
        this.list_work = list_work;
    }


    public LablesAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return list_work.size();
    }

    @Override
    public Object getItem(int position) {
        return list_work.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The view and its holder are created only when no reused view is given, and the
            // holder is stored as the view's tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_works_lable, null);
            holder = new ViewHolder();
            holder.works_lable = (TextView) convertView.findViewById(R.id.tv_works_lable);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //获取数据
        holder.works_lable.setText(list_work.get(position).getLabel_name());
        // Both branches set the background and the color, so a reused view never keeps the other
        // state's style.
        if (list_work.get(position).isCheck()) {
            holder.works_lable.setBackgroundResource(R.drawable.check_works_lable);
            holder.works_lable.setTextColor(context.getResources().getColor(R.color.main_color_white));
        } else {
            holder.works_lable.setBackgroundResource(R.drawable.uncheck_works_lable);
            holder.works_lable.setTextColor(context.getResources().getColor(R.color.main_button_grey));
        }

        return convertView;
    }

    class ViewHolder {
        private TextView works_lable;
    }
}
