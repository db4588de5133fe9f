// Stand-in for the calendar widget library (com.prolificinteractive.materialcalendarview), whose served build
// lacks members the app calls: what a decorator changes on a day.
package com.prolificinteractive.materialcalendarview;

public class DayViewFacade {
    Boolean disabled;

    public void setDaysDisabled(boolean daysDisabled) {
        disabled = daysDisabled;
    }
}
