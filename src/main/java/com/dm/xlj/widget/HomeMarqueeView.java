/*
 * Builds one row per title inside a ViewFlipper, with the title taking the free width and its time
 * at the right. Rows fade in and out every 3000 ms. setMarqueeData rebuilds all rows from the
 * given lists. The single click listener on the whole view passes both lists, the current row and
 * its index.
 */
package com.dm.xlj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dm.xlj.R;

import java.util.ArrayList;

/**
 * Scrolls through one line per item (a title and its time), one every few seconds; a tap reports
 * the item shown.
 */
public class HomeMarqueeView extends ViewFlipper {
    /**
     * These are the caller's lists themselves, not copies, so later changes to them show in
     * callbacks but not in the rows.
     */
    private ArrayList<String> titles = new ArrayList<>();
    private ArrayList<String> times = new ArrayList<>();
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(ArrayList<String> marqueeData, ArrayList<String> marqueeDataTime, View view, int currentPosition);
    }

    public HomeMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        setInAnimation(context, android.R.anim.fade_in);
        setOutAnimation(context, android.R.anim.fade_out);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no rows, a tap reports nothing.
                if (listener != null && getChildCount() > 0) {
                    listener.onItemClick(titles, times, getCurrentView(), getDisplayedChild());
                }
            }
        });
    }

    public void setMarqueeData(ArrayList<String> titles, ArrayList<String> times) {
        this.titles = titles;
        this.times = times;
        // Flipping stops before the rows are replaced and resumes only for two or more rows, so a
        // single line stays still.
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            LinearLayout line = new LinearLayout(getContext());
            line.setGravity(Gravity.CENTER_VERTICAL);
            TextView title = new TextView(getContext());
            title.setSingleLine();
            title.setText(titles.get(i));
            title.setTextColor(getResources().getColor(R.color.main_tv_black));
            // Zero width with weight 1 gives the title all space left after the time, so the time
            // stays visible.
            line.addView(title, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            TextView time = new TextView(getContext());
            // When times is shorter than titles, the extra rows get an empty time.
            time.setText(i < times.size() ? times.get(i) : "");
            time.setTextColor(getResources().getColor(R.color.main_text_grey));
            line.addView(time);
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Once this has run, stop() halts the flipping; calling setMarqueeData again restarts it.
        if (titles.size() > 1) {
            startFlipping();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void stop() {
        stopFlipping();
    }
}
