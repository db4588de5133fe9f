/*
 * Wraps the platform DatePickerDialog behind a listener: show opens on today and passes the chosen
 * day on as a Date.
 */
package com.dm.xlj.method.timeselect;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/** A date picker dialog, opened on today, that reports the picked day. */
public class TimePickerView {

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Context context;
    private OnTimeSelectListener listener;

    public TimePickerView(Context context, Type type) {
        this.context = context;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is read when a day is set, not when show runs, so it may be set after show.
     * With no listener the pick is dropped.
     */
    public void show() {
        Calendar today = Calendar.getInstance();
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                if (listener != null) {
                    Calendar picked = Calendar.getInstance();
                    // clear zeroes the time fields, so the Date is local midnight of the picked
                    // day. The month is 0-based as in Calendar: picking 5 March gives set(year, 2,
                    // 5).
                    picked.clear();
                    picked.set(year, month, day);
                    listener.onTimeSelect(picked.getTime());
                }
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
    }
}
