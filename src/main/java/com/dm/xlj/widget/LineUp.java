/*
 * Draws a time-axis header: nine two-digit hour labels, 17 tick marks, a full-width baseline and
 * the title "时段" on the left. initView fixes every position once from the screen width. It uses
 * the same 18% left margin and 4.5%-of-width step as SubLinerLayout, so the ticks line up with
 * that view's cells. onDraw only replays the stored coordinates.
 */
package com.dm.xlj.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.dm.xlj.bean.LineXy;

import java.util.ArrayList;

public class LineUp extends View {


    private ArrayList<LineXy> list_x; // 时间数字坐标
    private ArrayList<LineXy> list_xy;//竖线终点坐标
    /**
     * list_y and list_xy are parallel: entry i of each is the start and end of tick i, so both
     * must keep the same size.
     */
    private ArrayList<LineXy> list_y; //竖线起点坐标

    private ArrayList<String> list_str;//时间文字

    private int maxHeight = 15; //竖线高度

    private Paint paintLine;//竖线上下画笔
    private Paint paintText;//文字画笔

    private float leftWidth;// 起始值
    private float oneWidth;// 每个竖线左右距离
    private float mScreenWidth;//得到屏幕宽度
    private float startTextX; //时间数字起始位置
    private float titleTextX;//标题

    private int lineColor = 0xffefefef;
    private int TextColor = 0xff666666;

    private boolean haveDraw = false;

    public LineUp(Context context) {
        super(context);
        initView(context);
    }

    public LineUp(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LineUp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Needs an Activity context because of the cast below; any other Context throws
     * ClassCastException. At 1080px width: leftWidth 194.4, oneWidth 48.6, startTextX 176.4, text
     * size 36.
     */
    private void initView(Context context) {

        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        mScreenWidth = metric.widthPixels;

        leftWidth = (float) (mScreenWidth * 0.18);
        oneWidth = (float) (mScreenWidth * 0.045);
        titleTextX = (leftWidth - 80) / 2;
        startTextX = leftWidth - 18;
        paintLine = new Paint();
        paintLine.setAntiAlias(true);
        paintText = new Paint();
        paintText.setAntiAlias(true);
        paintLine.setColor(lineColor);
        paintLine.setStrokeWidth(3);
        paintText.setColor(TextColor);
        paintText.setTextSize(mScreenWidth * (0.2f / 6));

        list_x = new ArrayList<LineXy>();
        list_xy = new ArrayList<LineXy>();
        list_str = new ArrayList<String>();
        // Labels sit on every second tick (step 2 * oneWidth) and read 8, 10, ... 24, zero-padded
        // below 10, so i=0 gives "08" and i=8 gives "24".
        for (int i = 0; i < 9; i++) {
            LineXy xy = new LineXy();
            xy.X = startTextX + i * oneWidth * 2;
            xy.Y = 36;
            if ((8 + i * 2) < 10) {
                list_str.add("0" + (8 + i * 2));
            } else {
                list_str.add((8 + i * 2) + "");
            }
            list_x.add(xy);
        }

        list_y = new ArrayList<LineXy>();
        // Ticks are one oneWidth apart. Even ticks start at y 50 and odd ones at 55, and all end
        // at 65 (maxHeight + 50), so labelled ticks are 15px long and the ones between are 10px.
        for (int i = 0; i < 17; i++) {
            LineXy start = new LineXy();
            LineXy end = new LineXy();
            end.X = leftWidth + i * oneWidth;
            start.X = leftWidth + i * oneWidth;
            end.Y = maxHeight + 50;
            if (i % 2 == 0) {
                start.Y = 50;
            } else {
                start.Y = 55;
            }
            list_xy.add(end);
            list_y.add(start);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画时间顶部
        for (int i = 0; i < list_str.size(); i++) {
            canvas.drawText(list_str.get(i), list_x.get(i).X, list_x.get(i).Y, paintText);
        }
        //画时间竖线上
        for (int i = 0; i < list_y.size(); i++) {
            // Even ticks, the ones under a label, use the darker text paint; odd ones use the
            // light line colour.
            if (i % 2 == 0) {
                canvas.drawLine(list_y.get(i).X, list_y.get(i).Y, list_xy.get(i).X, list_xy.get(i).Y, paintText);
            } else {
                canvas.drawLine(list_y.get(i).X, list_y.get(i).Y, list_xy.get(i).X, list_xy.get(i).Y, paintLine);
            }
        }

        //全局线
        canvas.drawLine(0, list_xy.get(0).Y, mScreenWidth, list_xy.get(0).Y, paintLine);

        //标题
        canvas.drawText("时段", mScreenWidth * 0.041666668f, 40, paintText);
    }
}
