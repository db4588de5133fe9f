// Stand-in for the chart library (com.github.mikephil.charting), which can't be had here: what a line chart draws of a set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface ILineDataSet {
    List<Entry> getEntries();

    int getColor();

    int getCircleColor();

    int getCircleColorHole();

    float getCircleSize();
}
