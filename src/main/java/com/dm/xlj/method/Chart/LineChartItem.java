/*
 * A line-chart row that puts its data and y-axis maximum into the recycled or newly inflated chart
 * each time the list asks for its view.
 */
package com.dm.xlj.method.Chart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dm.xlj.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;

/**
 * 折线图，y轴到max为止
 */
public class LineChartItem extends ChartItem {
    private final LineData data;
    private int max;

    public LineChartItem(LineData data, Context context, int max) {
        this.data = data;
        this.max = max;
    }

    /**
     * Changes only the stored limit; a shown chart picks it up the next time getView runs.
     */
    public void set(int max) {
        this.max = max;
    }

    @Override
    public View getView(int position, View convertView, Context context) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_linechart, null);
        }
        LineChart chart = (LineChart) convertView.findViewById(R.id.chart);
        // The limit is set again on every bind, so a recycled view takes this item's maximum and
        // not the one from the row it showed before.
        chart.setAxisMaxValue(max);
        chart.setData(data);
        return convertView;
    }
}
