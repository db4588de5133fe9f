// Stand-in for the calendar widget library (com.prolificinteractive.materialcalendarview), whose served build
// lacks members the app calls: the range of days a calendar offers.
package com.prolificinteractive.materialcalendarview;

public class CalendarPagerAdapter {
    private final MaterialCalendarView view;

    CalendarPagerAdapter(MaterialCalendarView view) {
        this.view = view;
    }

    /** Only days from min to max can be picked; the calendar turns to min's month. */
    public void setRangeDates(CalendarDay min, CalendarDay max) {
        view.setRange(min, max);
    }
}
