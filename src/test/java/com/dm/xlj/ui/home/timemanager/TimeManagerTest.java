/*
 * Robolectric tests for the monthly calendar of bookable days and the per-day grid of time slots.
 * The calendar is a RecyclerView with one MaterialCalendarView per month, starting from the
 * current month; cell() maps a date to its row and then to its day cell. A day's slot screen is
 * opened with two date extras and shows cells whose tag is true or false. The tests read that tag
 * as the slot's state before and after taps and a save.
 */
package com.dm.xlj.ui.home.timemanager;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dm.xlj.AppTest;
import com.dm.xlj.R;
import com.google.gson.JsonObject;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TimeManagerTest extends AppTest {

    /**
     * Uses the device clock, so every date in these tests moves with the day the tests run.
     */
    private static Calendar daysFromToday(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return c;
    }

    /** The day's cell in the calendar row of its month, or null when no row shows that month. */
    private static TextView cell(TimeManagerActivity screen, Calendar day) throws Exception {
        RecyclerView list = screen.findViewById(R.id.calendar_list);
        // Waits until every month row is attached, so child index equals month offset.
        waitUntil(() -> list.getChildCount() == list.getAdapter().getItemCount());
        Calendar now = Calendar.getInstance();
        // The row is the number of months from now to day, for example month 11 to month 0 of the
        // next year gives 1 * 12 + 0 - 11 = 1.
        int row = (day.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12 + day.get(Calendar.MONTH) - now.get(Calendar.MONTH);
        if (row >= list.getChildCount()) {
            return null;
        }
        return cellIn((MaterialCalendarView) list.getChildAt(row), day);
    }

    private static TextView cellIn(MaterialCalendarView calendar, Calendar day) {
        // Week rows are searched from child 2 on; the first cell whose text is the day number is
        // returned.
        for (int w = 2; w < calendar.getChildCount(); w++) {
            ViewGroup week = (ViewGroup) calendar.getChildAt(w);
            for (int d = 0; d < week.getChildCount(); d++) {
                TextView tv = (TextView) week.getChildAt(d);
                if (tv.getText().toString().equals(String.valueOf(day.get(Calendar.DATE)))) {
                    return tv;
                }
            }
        }
        throw new AssertionError("no cell for " + day.getTime());
    }

    private TimeQuantumActivity openDay(Intent intent) throws Exception {
        TimeQuantumActivity screen = launch(TimeQuantumActivity.class, intent);
        RecyclerView grid = screen.findViewById(R.id.rv_time);
        // The grid is ready when all 28 cells are present and the 09:00 cell has a tag, meaning
        // the day's data has been applied.
        waitUntil(() -> grid.getChildCount() == 28 && time(screen, "09:00").getTag() != null);
        return screen;
    }

    private static TextView time(TimeQuantumActivity screen, String time) {
        RecyclerView grid = screen.findViewById(R.id.rv_time);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView tv = (TextView) grid.getChildAt(i);
            if (tv.getText().toString().equals(time)) {
                return tv;
            }
        }
        throw new AssertionError("no cell " + time);
    }

    /**
     * date1 is the padded form the screens pass to each other; date is the unpadded dotted form
     * shown as the screen's title.
     */
    private static Intent dayIntent(Calendar day) {
        return new Intent(context(), TimeQuantumActivity.class)
                .putExtra("date1", new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()))
                .putExtra("date", new SimpleDateFormat("yyyy.M.d").format(day.getTime()));
    }

    @Test
    public void pickDayOpensItsTimes() throws Exception {
        loggedIn("1");
        TimeManagerActivity calendar = launch(TimeManagerActivity.class);
        Calendar tomorrow = daysFromToday(1);
        cell(calendar, tomorrow).performClick();
        Intent next = nextStarted(calendar);
        assertEquals(TimeQuantumActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()), next.getStringExtra("date1"));
        // Calendar months are zero-based, so the month extra is the month number plus one.
        assertEquals(String.valueOf(tomorrow.get(Calendar.MONTH) + 1), next.getStringExtra("month"));

        TimeQuantumActivity day = openDay(next);
        assertEquals(next.getStringExtra("date"), ((TextView) day.findViewById(R.id.normal_title_text)).getText().toString());
        // 09:00 is expected open and 08:00 closed.
        assertEquals(true, time(day, "09:00").getTag());
        assertEquals(false, time(day, "08:00").getTag());
    }

    /** A short screen, where the next month's row is not shown. */
    @Test
    @Config(qualifiers = "h240dp")
    public void pickDayWhileTheOtherMonthIsOffScreen() throws Exception {
        loggedIn("1");
        // cell() is not used here, since it waits for every month row to be attached, which a
        // short screen does not do.
        TimeManagerActivity calendar = launch(TimeManagerActivity.class);
        RecyclerView list = calendar.findViewById(R.id.calendar_list);
        settle();
        Calendar today = daysFromToday(0);
        // Today is always in the current month, which is row 0.
        cellIn((MaterialCalendarView) list.getChildAt(0), today).performClick();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(today.getTime()), nextStarted(calendar).getStringExtra("date1"));
    }

    @Test
    public void daysPastTodayPlus29CannotBePicked() throws Exception {
        // No login here; the selectable range comes from the calendar itself.
        TimeManagerActivity calendar = launch(TimeManagerActivity.class);
        TextView last = cell(calendar, daysFromToday(29));
        assertTrue(last.isEnabled());
        // Day 30 may fall in a month whose row is not attached, in which case cell() returns null
        // and only the last pickable day is checked.
        TextView beyond = cell(calendar, daysFromToday(30));
        if (beyond != null) {
            assertFalse(beyond.isEnabled());
            beyond.performClick();
            // A disabled day starts no screen even when clicked.
            assertNull(shadowOf(calendar).getNextStartedActivity());
        }
        last.performClick();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(daysFromToday(29).getTime()),
                nextStarted(calendar).getStringExtra("date1"));
    }

    @Test
    public void changedTimesAreSavedAndShownNextVisit() throws Exception {
        loggedIn("1");
        Calendar day = daysFromToday(2);
        String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        JsonObject order = new JsonObject();
        order.addProperty("craft_id", "1");
        order.addProperty("order_state", "2");
        order.addProperty("order_time", date + " 20:30");
        // Seeds an accepted order for this shop at 20:30 two days ahead, which should lock that
        // slot.
        server.data().add("orders", order);

        TimeQuantumActivity screen = openDay(dayIntent(day));
        View booked = time(screen, "20:30");
        // Clicking a booked slot leaves it false: it cannot be opened.
        booked.performClick();
        assertEquals(false, booked.getTag());
        // Taps toggle slots: 09:00 goes from true to false, and 21:00 from false to true.
        time(screen, "09:00").performClick();
        time(screen, "21:00").performClick();
        assertEquals(false, time(screen, "09:00").getTag());
        assertEquals(true, time(screen, "21:00").getTag());
        screen.findViewById(R.id.right_title_text).performClick();
        waitForToast("保存成功");
        assertTrue(screen.isFinishing());

        // Reopening the same day checks that the saved state comes back from the server. 09:30,
        // which was not touched, stays true.
        TimeQuantumActivity again = openDay(dayIntent(day));
        assertEquals(false, time(again, "09:00").getTag());
        assertEquals(true, time(again, "21:00").getTag());
        assertEquals(true, time(again, "09:30").getTag());
        // Another day is unchanged by the save.
        assertEquals(true, time(openDay(dayIntent(daysFromToday(3))), "09:00").getTag());
    }
}
