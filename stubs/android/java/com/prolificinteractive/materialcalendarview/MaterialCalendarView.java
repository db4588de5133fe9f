// Stand-in for the calendar widget library (com.prolificinteractive.materialcalendarview), whose served build
// lacks members the app calls: one month as a grid of days under a title, with arrows to the months
// of the range, one selected day, and decorators that can disable days.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MaterialCalendarView extends LinearLayout {
    private static final String WEEK = "日一二三四五六";

    private final TextView title;
    private final TextView previous;
    private final TextView next;
    private final TextView[] cells = new TextView[42];
    private final CalendarPagerAdapter adapter = new CalendarPagerAdapter(this);
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private Calendar month;
    private CalendarDay min;
    private CalendarDay max;
    private CalendarDay selected;
    private int selectionColor = Color.GRAY;
    private OnDateSelectedListener listener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        // The widget's XML attributes are not read, since attrs goes only to LinearLayout. This
        // stub starts with a grey selection colour and fixed Chinese weekday labels, where the
        // library takes the theme's accent colour and the locale's day names.
        super(context, attrs);
        setOrientation(VERTICAL);
        int tile = (int) (40 * context.getResources().getDisplayMetrics().density);
        LinearLayout header = new LinearLayout(context);
        previous = text(context, "<");
        title = text(context, "");
        next = text(context, ">");
        header.addView(previous, new LayoutParams(tile, tile));
        header.addView(title, new LayoutParams(0, tile, 1));
        header.addView(next, new LayoutParams(tile, tile));
        addView(header);
        LinearLayout names = row(context, tile / 2);
        for (int i = 0; i < 7; i++) {
            names.addView(text(context, WEEK.substring(i, i + 1)), new LayoutParams(0, tile / 2, 1));
        }
        for (int r = 0; r < 6; r++) {
            LinearLayout week = row(context, tile);
            for (int c = 0; c < 7; c++) {
                final int index = r * 7 + c;
                cells[index] = text(context, "");
                cells[index].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pick(index);
                    }
                });
                week.addView(cells[index], new LayoutParams(0, tile, 1));
            }
        }
        // Months change only through these arrows, not by swiping as in the library's paged
        // calendar.
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                turn(-1);
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                turn(1);
            }
        });
        Calendar today = CalendarDay.today().getCalendar();
        today.set(Calendar.DATE, 1);
        show(today);
    }

    private static TextView text(Context context, String s) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setText(s);
        return tv;
    }

    private LinearLayout row(Context context, int height) {
        LinearLayout row = new LinearLayout(context);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        return row;
    }

    public CalendarPagerAdapter getCalendarPagerAdapter() {
        return adapter;
    }

    public TextView getTitleView() {
        return title;
    }

    public void setDirectionButtonVisible(boolean visible) {
        previous.setVisibility(visible ? VISIBLE : INVISIBLE);
        next.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setSelectionColor(int color) {
        selectionColor = color;
        render();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public void clearSelection() {
        selected = null;
        render();
    }

    public CalendarDay getSelectedDate() {
        return selected;
    }

    public void setSelectedDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        selected = CalendarDay.from(c);
        render();
    }

    public void addDecorator(DayViewDecorator decorator) {
        decorators.add(decorator);
        render();
    }

    void setRange(CalendarDay min, CalendarDay max) {
        this.min = min;
        this.max = max;
        Calendar first = min.getCalendar();
        first.set(Calendar.DATE, 1);
        show(first);
    }

    private void turn(int months) {
        Calendar c = (Calendar) month.clone();
        c.add(Calendar.MONTH, months);
        CalendarDay first = CalendarDay.from(c);
        c.set(Calendar.DATE, c.getActualMaximum(Calendar.DATE));
        // A tap that would leave the range is ignored and the arrow stays as it was, while the
        // library disables the arrow at the range's ends. A month is shown when any of its days
        // lies in the range: its last day is not before min and its first day is not after max.
        if ((min == null || CalendarDay.from(c).key() >= min.key()) && (max == null || first.key() <= max.key())) {
            show(c);
        }
    }

    private void show(Calendar c) {
        month = (Calendar) c.clone();
        month.set(Calendar.DATE, 1);
        title.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
        render();
    }

    private CalendarDay dayAt(int index) {
        int day = index - (month.get(Calendar.DAY_OF_WEEK) - 1) + 1;
        if (day < 1 || day > month.getActualMaximum(Calendar.DATE)) {
            return null;
        }
        return CalendarDay.from(month.get(Calendar.YEAR), month.get(Calendar.MONTH), day);
    }

    private boolean enabled(CalendarDay day) {
        boolean enabled = (min == null || day.key() >= min.key()) && (max == null || day.key() <= max.key());
        for (DayViewDecorator d : decorators) {
            if (d.shouldDecorate(day)) {
                DayViewFacade facade = new DayViewFacade();
                d.decorate(facade);
                if (facade.disabled != null) {
                    enabled = !facade.disabled;
                }
            }
        }
        return enabled;
    }

    private void render() {
        for (int i = 0; i < cells.length; i++) {
            CalendarDay day = dayAt(i);
            TextView cell = cells[i];
            boolean on = day != null && enabled(day);
            boolean picked = day != null && selected != null && day.key() == selected.key();
            cell.setText(day == null ? "" : String.valueOf(day.getDay()));
            cell.setEnabled(on);
            cell.setBackgroundColor(picked ? selectionColor : Color.TRANSPARENT);
            cell.setTextColor(picked ? Color.WHITE : on ? Color.DKGRAY : Color.LTGRAY);
        }
    }

    private void pick(int index) {
        CalendarDay day = dayAt(index);
        if (day == null || !enabled(day)) {
            return;
        }
        selected = day;
        render();
        if (listener != null) {
            listener.onDateSelected(this, day, true);
        }
    }
}
