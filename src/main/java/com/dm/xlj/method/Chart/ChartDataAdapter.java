/*
 * Lets one list hold chart rows of different kinds. Each ChartItem builds its own view, so the
 * adapter only forwards the position, the recycled view and its context.
 */
package com.dm.xlj.method.Chart;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 图表列表的适配器
 */
public class ChartDataAdapter extends ArrayAdapter<ChartItem> {

    public ChartDataAdapter(Context context, List<ChartItem> objects) {
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItem(position).getView(position, convertView, getContext());
    }
}
