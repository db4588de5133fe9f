// Stand-in for the chart library (com.github.mikephil.charting), which can't be had here: a view that draws
// the lines of its LineData over the x labels, from 0 up to the y axis maximum.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private float axisMax;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    /** The top of the y axis; the largest value drawn is used when this is lower. */
    public void setAxisMaxValue(float max) {
        axisMax = max;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data nothing is drawn, whereas the library's chart shows a no-data message.
        if (data == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float text = data.getValueTextSize() > 0 ? data.getValueTextSize() : 11 * density;
        float left = 8 * density, right = getWidth() - 8 * density;
        float top = 8 * density, bottom = getHeight() - text - 8 * density;
        List<String> labels = data.getXVals();
        int slots = Math.max(labels == null ? 0 : labels.size(), 1);
        float max = axisMax;
        for (ILineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                max = Math.max(max, e.getVal());
            }
        }
        // The y axis always starts at 0, so negative values land below the x axis line, while the
        // library fits the axis minimum to the data.
        if (max <= 0) {
            max = 1;
        }
        float step = (right - left) / slots;
        // Only the x axis line and the x labels are drawn here: no grid, y-axis labels or legend,
        // which the library's chart draws by default.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(left, bottom, right, bottom, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(text);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; labels != null && i < labels.size(); i++) {
            canvas.drawText(labels.get(i), left + step * (i + 0.5f), getHeight() - 4 * density, paint);
        }
        for (ILineDataSet set : data.getDataSets()) {
            Path path = new Path();
            List<Entry> entries = set.getEntries();
            for (int i = 0; i < entries.size(); i++) {
                float x = left + step * (entries.get(i).getXIndex() + 0.5f);
                float y = bottom - (bottom - top) * entries.get(i).getVal() / max;
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * density);
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            for (Entry e : entries) {
                float x = left + step * (e.getXIndex() + 0.5f);
                float y = bottom - (bottom - top) * e.getVal() / max;
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, set.getCircleSize() * density, paint);
                paint.setColor(set.getCircleColorHole());
                canvas.drawCircle(x, y, set.getCircleSize() * density / 2, paint);
            }
        }
    }
}
