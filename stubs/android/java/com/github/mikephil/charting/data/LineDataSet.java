// Stand-in for the chart library (com.github.mikephil.charting), which can't be had here: one line, its points and colours.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet implements ILineDataSet {
    private final List<Entry> entries;
    private int color = 0xFF000000;
    private int circleColor = 0xFF000000;
    private int circleColorHole = 0xFFFFFFFF;
    private float circleSize = 4f;

    /**
     * The label is dropped, while the library's set keeps it for the chart legend.
     */
    public LineDataSet(List<Entry> yVals, String label) {
        entries = yVals;
    }

    public void setCircleSize(float size) {
        circleSize = size;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setCircleColorHole(int color) {
        circleColorHole = color;
    }

    /** Values are never drawn by this stand-in's chart. */
    public void setDrawValues(boolean enabled) {
    }

    @Override
    public List<Entry> getEntries() {
        return entries;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public int getCircleColor() {
        return circleColor;
    }

    @Override
    public int getCircleColorHole() {
        return circleColorHole;
    }

    @Override
    public float getCircleSize() {
        return circleSize;
    }
}
