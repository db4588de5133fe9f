// Stand-in for the calendar widget library (com.prolificinteractive.materialcalendarview), whose served build
// lacks members the app calls: one day; months count from 0 as in java.util.Calendar.
package com.prolificinteractive.materialcalendarview;

import java.util.Calendar;

public final class CalendarDay {
    private final int year;
    private final int month;
    private final int day;

    private CalendarDay(Calendar c) {
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DATE);
    }

    public static CalendarDay today() {
        return from(Calendar.getInstance());
    }

    /** Values past their field's end roll over, as Calendar does: month 12 of 2024 is January 2025. */
    public static CalendarDay from(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day);
        return new CalendarDay(c);
    }

    public static CalendarDay from(Calendar calendar) {
        return from(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public Calendar getCalendar() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day);
        return c;
    }

    /** Orders days: yyyymmdd with the month from 0. */
    int key() {
        return year * 10000 + month * 100 + day;
    }
}
