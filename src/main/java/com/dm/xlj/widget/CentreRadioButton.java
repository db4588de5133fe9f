/*
 * RadioButton that paints its own text centered across its full width with a StaticLayout, red
 * when checked and black otherwise. onDraw draws only that layout and does not call super, so the
 * standard radio button drawing is skipped.
 */
package com.dm.xlj.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.dm.xlj.R;

public class CentreRadioButton extends RadioButton implements CompoundButton.OnCheckedChangeListener{
    private StaticLayout myStaticLayout;// 创建 StaticLayout 对象
    private TextPaint textPaint;// 创建 TextPaint 对象
    public CentreRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The layout needs the final width, so it is built here. Until the first size change
        // myStaticLayout is null and onDraw cannot run safely.
        setOnCheckedChangeListener(this);
        initView();
    }

    private void initView() {
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(getTextSize());
        if(isChecked()){
            textPaint.setColor(getResources().getColor(R.color.main_color_red));
        }else {
            textPaint.setColor(getResources().getColor(R.color.main_tv_black));
        }
        // The text is copied at build time, so later text changes appear only after a resize or a
        // checked change rebuilds the layout.
        myStaticLayout = new StaticLayout(getText(), textPaint, getWidth(), Layout.Alignment.ALIGN_CENTER,1.0F, 0.0F, false);//宽度与控件宽度一致，居中排列，没有多余间距
    }

    @Override
    protected void onDraw(Canvas canvas) {
        myStaticLayout.draw(canvas);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            textPaint.setColor(getResources().getColor(R.color.main_color_red));
        }else {
            textPaint.setColor(getResources().getColor(R.color.main_tv_black));
        }
        // Rebuilds the layout with the new color at the current width.
        myStaticLayout = new StaticLayout(getText(), textPaint, getWidth(), Layout.Alignment.ALIGN_CENTER,1.0F, 0.0F, false);//宽度与控件宽度一致，居中排列，没有多余间距
    }
}
