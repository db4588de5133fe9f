// Stand-in for the calendar widget library (com.prolificinteractive.materialcalendarview), whose served build
// lacks members the app calls: changes the days it chooses.
package com.prolificinteractive.materialcalendarview;

public interface DayViewDecorator {
    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
