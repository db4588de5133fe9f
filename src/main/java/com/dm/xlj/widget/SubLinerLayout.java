/*
 * Draws one day's row: a white title cell with the day text, a grey strip of 16 cells each crossed
 * by an X, and a white tail. It then paints green half-cells for the times passed to setUser_time.
 * Each cell is rectHeight (4.5% of screen width) square and the strip starts at leftWidth (18%),
 * matching LineUp's ticks. setText and setUser_time must be called before the first draw, since
 * onDraw reads both without a null check.
 */
package com.dm.xlj.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.dm.xlj.bean.LineXy;

import java.util.ArrayList;
import java.util.List;

public class SubLinerLayout extends View {

    private ArrayList<LineXy> list_x; // 顶边坐标
    private ArrayList<LineXy> list_y;//底边坐标
    private Paint paintLine;//横线对角线画笔
    private Paint paintstart;//首尾单元格画笔
    private Paint paintText;
    private int lineColor = 0xffefefef;
    private int coverColor = 0xffc5e9b9;
    private int bottomColor = 0xfff5f5f5;
    private int TextColor = 0xff666666;
    private Paint paintBottom;//中间区域画笔
    private Paint paintCover;

    private float leftWidth;
    private float rectHeight;//矩形的高度
    private int mScreenWidth;
    private boolean haveDraw = false;
    private List<String> use_time;
    private String text;

    public SubLinerLayout(Context context) {
        super(context);
        initView(context);
    }

    public SubLinerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SubLinerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setUser_time(List<String> use_time) {
        this.use_time = use_time;
    }

    public void setText(String text) {
        this.text = text;
    }

    private void initView(Context context) {

        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        mScreenWidth = metric.widthPixels;

        leftWidth = (float) (mScreenWidth * 0.18);
        rectHeight = (float) (mScreenWidth * 0.045);
        paintLine = new Paint();
        paintstart = new Paint();
        paintBottom = new Paint();
        paintLine.setAntiAlias(true);
        paintBottom.setAntiAlias(true);
        paintstart.setAntiAlias(true);
        paintLine.setStrokeWidth(3);
        paintCover = new Paint();
        paintCover.setAntiAlias(true);
        paintText = new Paint();
        paintText.setAntiAlias(true);
        paintText.setColor(TextColor);
        paintstart.setColor(Color.WHITE);
        paintText.setTextSize(mScreenWidth * (0.2f / 6));
        paintLine.setColor(lineColor);
        paintCover.setColor(coverColor);
        paintBottom.setColor(bottomColor);

        list_x = new ArrayList<LineXy>();
        // list_x and list_y hold the 17 cell boundaries on the top (y 0) and bottom (y rectHeight)
        // edges; index i is the left edge of cell i.
        for (int i = 0; i < 17; i++) {
            LineXy xy = new LineXy();
            xy.X = leftWidth + i * rectHeight;
            xy.Y = 0;
            list_x.add(xy);
        }

        list_y = new ArrayList<LineXy>();
        for (int i = 0; i < 17; i++) {
            LineXy xy = new LineXy();
            xy.X = leftWidth + i * rectHeight;
            xy.Y = rectHeight;
            list_y.add(xy);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is fixed to one cell, e.g. 48 at 1080px (48.6 truncated).
        setMeasuredDimension(widthMeasureSpec, (int) rectHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //首尾单元格
        float str_size = mScreenWidth * (0.2f / 6);
        canvas.drawRect(0, 0, leftWidth, rectHeight, paintstart);
        // The middle strip spans exactly 16 cells: from 194.4 to 972 at 1080px width.
        canvas.drawRect(leftWidth, 0, leftWidth + 16 * rectHeight, rectHeight, paintBottom);
        canvas.drawRect(leftWidth + 16 * rectHeight, 0, mScreenWidth, rectHeight, paintstart);

        //画横线对角线
        for (int i = 0; i < list_x.size() - 1; i++) {
            canvas.drawLine(list_x.get(i).X, list_x.get(i).Y, list_y.get(i + 1).X, list_y.get(i).Y, paintLine);
        }
        for (int i = 0; i < list_y.size() - 1; i++) {
            canvas.drawLine(list_y.get(i).X, list_y.get(i).Y, list_x.get(i + 1).X, list_x.get(i).Y, paintLine);
        }
        //画title 居中
        int startValue = (int) ((rectHeight - str_size) / 2);

        canvas.drawText(text, mScreenWidth * 0.041666668f, (int) (startValue + str_size), paintText);

        if (use_time.size() > 0) {
            for (int i = 0; i < use_time.size(); i++) {
                Log.i("OkHttpUtils", "onDraw: " + use_time.get(i));
                // Entries containing ".5" fill the right half of their hour's cell; others fill
                // the left half. The hour comes from the leading one or two characters: "3.5" has
                // length 3 and gives 3, and "12.5" gives 12. The hour indexes list_x directly.
                if (use_time.get(i).contains(".5")) {
                    int time;
                    if (use_time.get(i).length()==3){
                        time = Integer.valueOf(use_time.get(i).substring(0, 1));
                    }else {
                        time = Integer.valueOf(use_time.get(i).substring(0, 2));
                    }
                    // A value of 16 is the right boundary with no cell after it, so onDraw returns
                    // there and any later entries are not painted.
                    if (time == 16) {
                        return;
                    }
                    canvas.drawRect(list_x.get(time).getX() + rectHeight / 2, 0, list_x.get(time).getX() + rectHeight, rectHeight, paintCover);
                } else {
                    // The value is parsed as a float and then truncated, so "7" and "7.0" both
                    // fill cell 7's left half.
                    float ti = Float.valueOf(use_time.get(i));
                    int time = (int) ti;
                    if (time == 16) {
                        return;
                    }
                    canvas.drawRect(list_x.get(time).getX(), 0, list_x.get(time).getX() + rectHeight / 2, rectHeight, paintCover);
                }
            }
        }
    }
}
