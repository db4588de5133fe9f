/*
 * Base for chart rows; each subclass builds or refills its own view.
 */
package com.dm.xlj.method.Chart;

import android.content.Context;
import android.view.View;

/**
 * 统计列表的一行图表
 */
public abstract class ChartItem {
    public abstract View getView(int position, View convertView, Context context);
}
